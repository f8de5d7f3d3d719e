/*
 * A ViewPager for pages of zoomable photos whose touch interception swallows
 * IllegalArgumentException.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩图片用的ViewPager：PhotoView多指缩放时ViewPager可能抛IllegalArgumentException，吞掉它
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false does not intercept the event, so the child view keeps it and no page
            // drag starts.
            return false;
        }
    }
}
