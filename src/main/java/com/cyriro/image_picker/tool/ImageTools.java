/*
 * Reads image file paths from the shared media store into ItemModel entries for the picker.
 */
package com.cyriro.image_picker.tool;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyriro.image_picker.models.ItemModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 图库工具
 */
public class ImageTools {

    /**
     * 读取系统图库里所有图片，最新的在前，路径为 "file://…"
     */
    public static Collection<ItemModel> getGalleryPhotos(ContentResolver resolver) {
        ArrayList<ItemModel> photos = new ArrayList<ItemModel>();
        // Queries only the DATA column, ordered with the newest added first.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // A null cursor returns an empty list rather than failing.
            return photos;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            ItemModel item = new ItemModel();
            item.mPath = "file://" + cursor.getString(dataIndex);
            photos.add(item);
        }
        cursor.close();
        return photos;
    }
}
