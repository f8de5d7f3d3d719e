/*
 * Holds one entry of a recommended feed: a Post, a type string and a list of Advertisements that
 * starts empty. No code here checks which fields go with which type.
 */
package com.cyriro.bean;

import java.util.ArrayList;

public class RecomendPost {

    Post post;
    String type;
    ArrayList<Advertisements> advertisementses = new ArrayList<>();

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public ArrayList<Advertisements> getAdvertisementses() {
        return advertisementses;
    }

    public void setAdvertisementses(ArrayList<Advertisements> advertisementses) {
        this.advertisementses = advertisementses;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
