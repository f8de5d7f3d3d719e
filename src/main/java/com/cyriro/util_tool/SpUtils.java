/*
 * Reads and writes typed values in the one private preferences file cyriro_sp. put chooses the
 * editor method from the runtime type of the value, and get chooses the getter from the type of
 * the default. A value must therefore be read back with a default of the type it was stored as.
 */
package com.cyriro.util_tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，全部数据存在同一个文件里
 */
public class SpUtils {

    private static final String FILE_NAME = "cyriro_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Float or Long by its type. null removes the key, so a
     * later get returns the default.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString text and must be read
            // with a String default.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, but a following get already sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value in the type of the default.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or String default falls through to getString; a default of any other type, such
        // as a Double, fails this cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
