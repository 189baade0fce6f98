/*
 * Callbacks a SubscribeCore uses to report subscription state when billing starts and after a
 * purchase.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

public interface SubscribeListener {
    void checkSubscribedOnInitialized(boolean isSubscribe, SubscribeType subscribeType, String subscribeId);

    void onSubscribedCallback(SubscribeType subscribeType);
}
