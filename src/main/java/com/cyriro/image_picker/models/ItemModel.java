/*
 * One picker grid entry: an image path and thumbnail with selection state, or a drawable-only
 * function item.
 */
package com.cyriro.image_picker.models;

import android.graphics.drawable.Drawable;

public class ItemModel {
    public String mPath;
    public int tag;
    public String mThumbnail = null;
    public boolean isSeleted = false;
    public boolean isFunctionItem = false;
    public Drawable functionItemDrawale = null;
}
