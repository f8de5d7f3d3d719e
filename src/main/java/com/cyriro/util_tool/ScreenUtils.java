package com.cyriro.util_tool;

import android.content.Context;
import android.graphics.Bitmap;

public class ScreenUtils {

    /**
     * Scales an icon whose size is given in dp to the screen's pixels.
     */
    public static Bitmap getScaleBitmap(Context context, Bitmap bitmap) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.max(1, Math.round(bitmap.getWidth() * density));
        int height = Math.max(1, Math.round(bitmap.getHeight() * density));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
