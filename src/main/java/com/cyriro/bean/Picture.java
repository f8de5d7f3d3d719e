/*
 * Describes one picture by id, url and size, with width and height kept as strings that callers
 * must parse before arithmetic, e.g. "640" to 640.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class Picture implements Serializable {

    private String id;
    private String url;
    private String width;
    private String height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
