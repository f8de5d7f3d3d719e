/*
 * Holds one ad as three strings, a link url, a picture and a description, read and written through
 * plain getters and setters.
 */
package com.cyriro.bean;

public class Advertisements {

    private String url;
    private String picture;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
