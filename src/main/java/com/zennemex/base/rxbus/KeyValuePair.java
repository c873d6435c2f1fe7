/*
 * Mutable pair of two strings with a no-argument constructor, getters and setters; nothing checks
 * either field, so both may be null.
 */
package com.zennemex.base.rxbus;

public class KeyValuePair {
    String key;
    String value;

    public KeyValuePair() {

    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
