/*
 * A mutable pair of int dimensions, width and height, in public fields.
 */
package com.cyriro.bean;

public class ImageSize {

    public int width;
    public int height;
}
