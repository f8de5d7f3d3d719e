package com.cyriro.bean;

/**
 * A push message: its type and its text, and for the types that open a post, a map or a page,
 * that post, map or url.
 */
public class JiPushMessage {

    private String type;
    private String message;
    private Post post;
    private MyMapStatus map;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public MyMapStatus getMap() {
        return map;
    }

    public void setMap(MyMapStatus map) {
        this.map = map;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
