/*
 * The subscription kinds; SubscribeModel starts at NONE.
 */
package com.dalrelio.coloringgradientkawaii.subscribe;

public enum SubscribeType {
    MONTH,
    NONE
}
