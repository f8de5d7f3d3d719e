/*
 * Serializable data holder for one reply. Unlike Post, its object fields user, message and
 * reference_reply start as new empty objects, so their getters return non-null until a setter
 * stores null. reference_id starts null. has_liked has two getters, isHas_liked and getHas_liked,
 * which return the same field.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class Reply implements Serializable {

    private String id;
    private String body;
    private String source;
    private String floor;
    private String created_at;
    private String updated_at;

    private boolean has_liked;
    private User user = new User();
    /**
     * message holds a full Post. The default is a new Post whose strings are null and whose lists
     * are empty.
     */
    private Post message = new Post();

    private Reference_reply reference_reply = new Reference_reply();
    /**
     * reference_id and reference_reply are set separately; nothing here keeps the two consistent.
     */
    private String reference_id = null;

    public Post getMessage() {
        return message;
    }

    public void setMessage(Post message) {
        this.message = message;
    }

    public boolean isHas_liked() {
        return has_liked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setHas_liked(boolean has_liked) {
        this.has_liked = has_liked;
    }

    public boolean getHas_liked() {
        return has_liked;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public Reference_reply getReference_reply() {
        return reference_reply;
    }

    public void setReference_reply(Reference_reply reference_reply) {
        this.reference_reply = reference_reply;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }
}
