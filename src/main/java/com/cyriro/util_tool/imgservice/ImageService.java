/*
 * Keeps one shared image store. loadAllPicFromPhone queries the MediaStore for JPEG and PNG images
 * and appends their file paths to picPaths, while addChoosePic and removeChoosePic maintain an
 * insertion-ordered set of chosen ids. The getters hand out the live collections, so callers see
 * and can change the same state. The query uses whichever context was last passed to getInstance.
 */
package com.cyriro.util_tool.imgservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ImageService implements IImageService {

    static Context context;

    private ImageService() {
    }

    private static final ImageService instance = new ImageService();

    public static ImageService getInstance(Context context1) {
        context = context1;
        return instance;
    }

    private boolean isPicLoadFinish = false;

    public boolean isPicLoadFinish() {
        return isPicLoadFinish;
    }

    public void setPicLoadFinish(boolean isPicLoadFinish) {
        this.isPicLoadFinish = isPicLoadFinish;
    }

    LinkedList<String> picPaths = new LinkedList<String>();

    /**
     * Each id maps to itself; re-adding an id keeps its original position.
     */
    LinkedHashMap<String, String> choosedPicMap = new LinkedHashMap<String, String>();


    @Override
    public void addPicURI(String uri) {
        picPaths.add(uri);
    }

    @Override
    public LinkedList<String> getPicPaths() {
        return this.picPaths;
    }

    @Override
    public void loadAllPicFromPhone() {

        long start = System.currentTimeMillis();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        //获取查询列，查询对象和查询条件
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);


        // Paths arrive oldest-modified first, since the query sorts by DATE_MODIFIED ascending. A
        // second call appends every path again, and the finish flag is set only when the query
        // returned a cursor.
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                //获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                this.addPicURI(path);
            }
            mCursor.close();
            isPicLoadFinish = true;
        }

    }

    @Override
    public void addChoosePic(String askId) {
        choosedPicMap.put(askId, askId);
    }

    @Override
    public void removeChoosePic(String askId) {
        choosedPicMap.remove(askId);
    }

    @Override
    public LinkedHashMap<String, String> getChoosedPicMap() {
        return this.choosedPicMap;
    }

    @Override
    public void release() {
        // Only the chosen map is cleared; picPaths and the load flag keep their values.
        choosedPicMap.clear();
    }

}
