/*
 * Serializable data holder for a user. Every scalar field, counts included, is a string starting
 * at null, and auths starts as an empty list, so it can be iterated before any setter runs. The
 * fields have package access rather than private, so other classes in com.cyriro.bean can read and
 * write them directly without the accessors.
 */
package com.cyriro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    String user_id = null;
    String login = null;
    String avatar = null;
    String tagline= null;
    String messages_count = null;
    String replies_count = null;
    String favorites_count = null;
    String followers_count = null;
    String followings_count = null;
    /**
     * relationship is a free string; no values are checked or limited here.
     */
    String relationship = null;
    String token = null;
    /**
     * token and temp_access_token are separate fields with their own accessors; nothing here
     * derives one from the other or clears either.
     */
    String temp_access_token = null;
    /**
     * groups_count, like the other counts, is text; callers that need a number must parse it and
     * handle null.
     */
    String groups_count = null;

    ArrayList<UserAuths> auths = new ArrayList<>();

    public String getGroups_count() {
        return groups_count;
    }

    public void setGroups_count(String groups_count) {
        this.groups_count = groups_count;
    }

    public String getTemp_access_token() {
        return temp_access_token;
    }

    public void setTemp_access_token(String temp_access_token) {
        this.temp_access_token = temp_access_token;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getTagline() {
        return tagline;
    }

    public void setMessages_count(String messages_count) {
        this.messages_count = messages_count;
    }

    public String getMessages_count() {
        return messages_count;
    }

    public void setReplies_count(String replies_count) {
        this.replies_count = replies_count;
    }

    public String getReplies_count() {
        return replies_count;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public void setFollowings_count(String followings_count) {
        this.followings_count = followings_count;
    }

    public String getFollowings_count() {
        return followings_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public ArrayList<UserAuths> getAuths() {
        return auths;
    }

    /**
     * Stores the given list itself, so later changes to it show through getAuths, and passing null
     * replaces the empty default with null.
     */
    public void setAuths(ArrayList<UserAuths> auths) {
        this.auths = auths;
    }


}
