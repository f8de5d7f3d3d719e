/*
 * Holds one map marker: text fields for identity, title, position and creator, an optional icon,
 * and lists of images and attributes. It is Serializable, and MarkerIconInfo, MarkerImg and
 * MarkerAttribute are too, so a whole marker, lists included, can be written to an object stream.
 */
package com.cyriro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * x is the longitude and y the latitude, as decimal text. img and attributes start as empty lists.
 */
public class MyMarker implements Serializable {

    private String id;
    private String title;
    /**
     * Example: x "116.40" and y "39.90" parse with Double.parseDouble to longitude 116.4 and
     * latitude 39.9.
     */
    private String x;
    private String y;
    private String creator_id;
    private String creator;
    private String created_at;
    /**
     * Unlike img and attributes it has no initial value, so it stays null until setIcon_info runs.
     */
    private MarkerIconInfo icon_info;
    private ArrayList<MarkerImg> img = new ArrayList<>();
    private ArrayList<MarkerAttribute> attributes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public MarkerIconInfo getIcon_info() {
        return icon_info;
    }

    public void setIcon_info(MarkerIconInfo icon_info) {
        this.icon_info = icon_info;
    }

    public ArrayList<MarkerImg> getImg() {
        return img;
    }

    /**
     * Stores the caller's list, not a copy, and accepts null.
     */
    public void setImg(ArrayList<MarkerImg> img) {
        this.img = img;
    }

    public ArrayList<MarkerAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<MarkerAttribute> attributes) {
        this.attributes = attributes;
    }
}
