/*
 * Same single provider field as Auths, but Serializable, so it can be written into an object
 * stream.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class UserAuths implements Serializable {

    private String provider;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
