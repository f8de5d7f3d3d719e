/*
 * Holds only the name of an account provider, as a string.
 */
package com.cyriro.bean;

public class Auths {

    private String provider;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
