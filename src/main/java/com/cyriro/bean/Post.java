/*
 * Serializable data holder for one post as the presenter and list use it. Counts and timestamps
 * are strings, so code that changes a count, such as FgRecPresenter, parses it with
 * Integer.valueOf and writes back decimal text. Every String field starts null, while pictures and
 * tags start as empty lists, so a Post filled by field setters alone still returns non-null lists
 * until setPictures or setTags replaces them. Post does not override equals, so list lookups such
 * as deletePost's contains and indexOf match by identity.
 */
package com.cyriro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {

    private String id = null;
    private String title = null;
    private String type = null;
    private String body = null;
    private String replies_count = null;
    private String source = null;
    /**
     * likes_count and favors_count must parse as integers before the presenter's toggle methods
     * can change them. Null or non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    private String likes_count = null;
    private String favors_count = null;
    private String shares_count = null;
    private String created_at = null;
    private String updated_at = null;
    private String last_actived_at = null;
    private String address = null;
    private String replied_at = null;

    /**
     * section and excellent are plain ints and read as 0 when never set.
     */
    private int section;
    private int excellent;


    /**
     * has_favored and has_liked start false. The presenter flips them before a request, and flips
     * them back if the request is not confirmed.
     */
    private boolean has_favored;
    private boolean has_liked;//标识是否赞过改地图


    /**
     * Both lists start empty so callers can iterate without a null check. setPictures and setTags
     * store the given list itself, so a null argument makes the matching getter return null, and
     * later edits to the caller's list show through.
     */
    private ArrayList<Picture> pictures = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * user and map start null, unlike the two lists.
     */
    private User user;
    private PostMap map;
    /**
     * Read through isSuggest, while the other two booleans use getHas_ getters.
     */
    private boolean suggest;

    public ArrayList<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public PostMap getMap() {
        return map;
    }

    public void setMap(PostMap map) {
        this.map = map;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setReplies_count(String replies_count) {
        this.replies_count = replies_count;
    }

    public String getReplies_count() {
        return replies_count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getSection() {
        return section;
    }

    public void setExcellent(int excellent) {
        this.excellent = excellent;
    }

    public int getExcellent() {
        return excellent;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setFavors_count(String favors_count) {
        this.favors_count = favors_count;
    }

    public String getFavors_count() {
        return favors_count;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getLast_actived_at() {
        return last_actived_at;
    }

    public void setLast_actived_at(String last_actived_at) {
        this.last_actived_at = last_actived_at;
    }

    public void setReplied_at(String replied_at) {
        this.replied_at = replied_at;
    }

    public String getReplied_at() {
        return replied_at;
    }

    public void setHas_favored(boolean has_favored) {
        this.has_favored = has_favored;
    }

    public boolean getHas_favored() {
        return has_favored;
    }


    public String getShares_count() {
        return shares_count;
    }

    public void setShares_count(String shares_count) {
        this.shares_count = shares_count;
    }

    public void setHas_liked(boolean has_liked) {
        this.has_liked = has_liked;
    }

    public boolean getHas_liked() {
        return has_liked;
    }

    public boolean isSuggest() {
        return suggest;
    }

    public void setSuggest(boolean suggest) {
        this.suggest = suggest;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
