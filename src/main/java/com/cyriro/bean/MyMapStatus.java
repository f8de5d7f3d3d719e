/*
 * Carries one map's metadata as strings plus a tag list and a MapLabelSettings object, with plain
 * getters and setters and no checks. It is Serializable, so every field value, MapLabelSettings
 * included, must be serializable for writing an instance out to succeed.
 */
package com.cyriro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * permission is pub, pri or pas (or a password set on this device), edit_permission owner, public or group.
 * user is the author's name, center "(lng,lat)", level the zoom as integer text.
 * tag and labelSettings start non-null: callers use them unchecked.
 */
public class MyMapStatus implements Serializable {

    private String id;
    private String title;
    private String title_key;
    private String description;
    private String user;
    private String user_id;
    private String created_at;
    private String app_name;
    private String permission;
    private String edit_permission;
    private String group_id;
    /**
     * view_count and like are counts kept as text, so callers parse them, e.g. "12" to 12, before
     * doing arithmetic.
     */
    private String view_count;
    private String like;
    private String snapshotURL;
    /**
     * Example: "(116.4,39.9)" means longitude 116.4 and latitude 39.9; the parentheses and comma
     * are part of the string, so callers strip them before parsing.
     */
    private String center;
    /**
     * Example: "15" is zoom 15 once parsed with Integer.parseInt; a non-integer string makes that
     * parse throw NumberFormatException.
     */
    private String level;
    private ArrayList<String> tag = new ArrayList<>();
    /**
     * A fresh MapLabelSettings per instance, so two maps share label settings only if a setter
     * hands both the same object.
     */
    private MapLabelSettings labelSettings = new MapLabelSettings();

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

    public String getTitle_key() {
        return title_key;
    }

    public void setTitle_key(String title_key) {
        this.title_key = title_key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getEdit_permission() {
        return edit_permission;
    }

    public void setEdit_permission(String edit_permission) {
        this.edit_permission = edit_permission;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getSnapshotURL() {
        return snapshotURL;
    }

    public void setSnapshotURL(String snapshotURL) {
        this.snapshotURL = snapshotURL;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    /**
     * Stores the given list itself, null included, so the non-null start holds only until a setter
     * passes null.
     */
    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public MapLabelSettings getLabelSettings() {
        return labelSettings;
    }

    /**
     * Like setTag, accepts null and stores the object itself rather than a copy.
     */
    public void setLabelSettings(MapLabelSettings labelSettings) {
        this.labelSettings = labelSettings;
    }
}
