package com.cyriro.bean;

/**
 * An @ mention: either a post (message) or a reply names the user.
 */
public class MessageAt {

    private String id;
    private Post message;
    private Reply reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
