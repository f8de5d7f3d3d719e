/*
 * Shrinks an image size to three fifths, truncating, and again if the width stays above 600.
 */
package com.cyriro.util_tool;

import com.cyriro.bean.ImageSize;

public class UtilInt {

    public static ImageSize imageZoom(int width, int height) {
        int w = width * 3 / 5;
        int h = height * 3 / 5;
        // E.g. 1200x800 becomes 720x480, then 432x288.
        if (w > 600) {
            w = w * 3 / 5;
            h = h * 3 / 5;
        }
        ImageSize imageSize = new ImageSize();
        imageSize.width = w;
        imageSize.height = h;
        return imageSize;
    }
}
