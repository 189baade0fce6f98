/*
 * Creates the SubscribeCore for a SubscribeType. Every value, NONE included, yields a
 * SubscribeMonth.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

import android.content.Context;

public class SubscribeFactory {

    public static SubscribeCore getSubscribe(SubscribeType type, Context context) {
        switch (type) {
            case MONTH:
                return new SubscribeMonth(context);
        }
        return new SubscribeMonth(context);
    }
}
