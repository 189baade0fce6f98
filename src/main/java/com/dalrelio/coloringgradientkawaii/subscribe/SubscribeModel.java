/*
 * Holds the app's current subscription as a type and a product id. The type starts as NONE and the
 * id as null until the setters are called.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

public class SubscribeModel {

    private SubscribeType currentSubscribeType = SubscribeType.NONE;
    private String currentSubscribeId;

    public SubscribeType getCurrentSubscribeType() {
        return currentSubscribeType;
    }

    public void setCurrentSubscribeType(SubscribeType currentSubscribeType) {
        this.currentSubscribeType = currentSubscribeType;
    }

    public String getCurrentSubscribeId() {
        return currentSubscribeId;
    }

    public void setCurrentSubscribeId(String currentSubscribeId) {
        this.currentSubscribeId = currentSubscribeId;
    }
}
