/*
 * Records each reported event name and its parameter map in two parallel static lists, so index i
 * of events matches index i of params. The one-argument form records an empty map, and the
 * resetter clears both lists between tests.
 */
package com.dalrelio.coloringgradientkawaii;

import com.yandex.metrica.YandexMetrica;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the analytics events the app reports (robolectric.properties installs it), so tests can
 * read them.
 */
@Implements(YandexMetrica.class)
public class ShadowYandexMetrica {

    static final List<String> events = new ArrayList<>();
    static final List<Map<String, Object>> params = new ArrayList<>();

    @Implementation
    protected static void reportEvent(String event) {
        reportEvent(event, new HashMap<String, Object>());
    }

    @Implementation
    protected static void reportEvent(String event, Map<String, Object> eventParams) {
        events.add(event);
        params.add(eventParams);
    }

    @Resetter
    public static void reset() {
        events.clear();
        params.clear();
    }
}
