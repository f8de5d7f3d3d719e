/*
 * One follower notice: its id, its created_at time as text, and the User who followed.
 */
package com.cyriro.bean;

public class MessageFan {

    private String id;
    private String created_at;
    private User follower;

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

    public User getFollower() {
        return follower;
    }

    public void setFollower(User follower) {
        this.follower = follower;
    }
}
