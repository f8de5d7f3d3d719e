/*
 * Four text fields, map_id, app, title and snapshot, each with a getter and setter; the class is
 * Serializable, so it can be passed as an Intent or Bundle extra.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class PostMap implements Serializable {

    private String map_id;
    private String app;
    private String title;
    private String snapshot;

    public String getMap_id() {
        return map_id;
    }

    public void setMap_id(String map_id) {
        this.map_id = map_id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }
}
