/*
 * Holds a like notice whose message and reply fields are independent; nothing here keeps exactly
 * one of them set, so readers check each for null before use.
 */
package com.cyriro.bean;

/**
 * A like: like_user liked either a post (message) or a reply.
 */
public class MessageZan {

    private String id;
    private String created_at;
    private User like_user;
    private Post message;
    private Reply reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getLike_user() {
        return like_user;
    }

    public void setLike_user(User like_user) {
        this.like_user = like_user;
    }

    public Post getMessage() {
        return message;
    }

    public void setMessage(Post message) {
        this.message = message;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }
}
