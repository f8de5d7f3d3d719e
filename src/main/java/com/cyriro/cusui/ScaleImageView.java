/*
 * An ImageView whose measured height follows the image's aspect ratio once both image dimensions
 * have been set.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片原宽高比例决定高度的ImageView（瀑布流里用）
 */
public class ScaleImageView extends ImageView {

    /**
     * Both this and imageHeight must be positive for the ratio to apply; until then normal
     * ImageView measuring is used.
     */
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int w) {
        imageWidth = w;
    }

    public void setImageHeight(int h) {
        imageHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (imageWidth > 0 && imageHeight > 0) {
            // Uses integer math. For example, width 300 with an 800x600 image gives 300*600/800 =
            // 225 pixels of height.
            setMeasuredDimension(width, width * imageHeight / imageWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
