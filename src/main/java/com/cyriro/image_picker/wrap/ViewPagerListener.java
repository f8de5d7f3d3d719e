/*
 * Callbacks for closing a pager, where done reports the current position.
 */
package com.cyriro.image_picker.wrap;

public interface ViewPagerListener {
    void onDismiss();
    void onDone(int curPosition);
}
