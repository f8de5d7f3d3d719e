package com.cyriro.bean;

/**
 * weight holds the width.
 */
public class ImageSize {

    public int weight;
    public int height;
}
