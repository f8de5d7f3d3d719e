/*
 * Holds a key, a value and a markerId, all text; it is Serializable like MyMarker, which keeps a
 * list of these in attributes.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class MarkerAttribute implements Serializable {

    private String key;
    private String value;
    private String markerId;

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

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }
}
