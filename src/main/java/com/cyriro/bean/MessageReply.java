/*
 * One reply notice: its id, its created_at time as text, and the Reply it points to.
 */
package com.cyriro.bean;

public class MessageReply {

    private String id;
    private String created_at;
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

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }
}
