/*
 * Checks that a monthly subscription core tells its listener about a purchase only when the
 * purchased product id is the one the test expects for that type, by calling the core's billing
 * listener directly.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeCoreTest {

    @Test
    public void onlyAPurchaseOfItsOwnProductIsReported() {
        // Collects every type passed to onSubscribedCallback, so the assertions can check how many
        // reports arrived and which types they carried.
        final List<SubscribeType> bought = new ArrayList<>();
        SubscribeCore core = SubscribeFactory.getSubscribe(SubscribeType.MONTH, RuntimeEnvironment.getApplication());
        core.init("", new SubscribeListener() {
            @Override
            public void checkSubscribedOnInitialized(boolean isSubscribe, SubscribeType subscribeType, String subscribeId) {
            }

            @Override
            public void onSubscribedCallback(SubscribeType subscribeType) {
                bought.add(subscribeType);
            }
        });
        core.getListener().onProductPurchased("another_product", null);
        // A purchase of a foreign product id must produce no report.
        assertEquals(0, bought.size());
        core.getListener().onProductPurchased("subscribe_no_ads_1month", null);
        // Exactly one report, MONTH, must follow the matching id.
        assertEquals(Collections.singletonList(SubscribeType.MONTH), bought);
    }
}
