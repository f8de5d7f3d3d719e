/*
 * Shows a message as a short toast through the given context.
 */
package com.cyriro.util_tool;

import android.content.Context;
import android.widget.Toast;

public class TostUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
