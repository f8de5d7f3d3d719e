/*
 * Holds only the body text of a referenced reply, and is Serializable.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class Reference_reply implements Serializable {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
