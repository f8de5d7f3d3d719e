/*
 * File helpers: a recursive delete of a folder's contents, a check that external storage is
 * mounted, and saving a bitmap as quality-100 JPEG in the cyriro folder of external storage, with
 * a toast for the result.
 */
package com.cyriro.util_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Deletes everything under path, and path itself when deleteThisPath is true.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are always removed themselves, so a folder is empty by the time its own
                // delete runs.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 保存图片到 /sdcard/cyriro/name (JPEG)
     */
    public static void savePhotoToSDCard(String name, Bitmap bitmap, Context context) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/cyriro");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            TostUtils.showShort(context, "图片已保存到 " + dir.getPath());
        } catch (IOException e) {
            TostUtils.showShort(context, "保存失败");
        }
    }
}
