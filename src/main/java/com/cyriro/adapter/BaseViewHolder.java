/*
 * One static lookup caches child views per item view, so a recycled row pays for findViewById only
 * once per id.
 */
package com.cyriro.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的View缓存：子View按id存在convertView的tag里，复用时不再findViewById
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Assumes the view's tag is either unused or already this cache; any other tag object
        // makes this cast throw ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
