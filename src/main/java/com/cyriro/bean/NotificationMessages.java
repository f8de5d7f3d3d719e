package com.cyriro.bean;

/**
 * A map notification: the user it comes from, the map it is about and, for a reply, the marker
 * that user added to the map.
 */
public class NotificationMessages {

    private String id;
    private String created_at;
    private User user;
    private MyMapStatus map;
    private MyMarker marker;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MyMapStatus getMap() {
        return map;
    }

    public void setMap(MyMapStatus map) {
        this.map = map;
    }

    public MyMarker getMarker() {
        return marker;
    }

    public void setMarker(MyMarker marker) {
        this.marker = marker;
    }
}
