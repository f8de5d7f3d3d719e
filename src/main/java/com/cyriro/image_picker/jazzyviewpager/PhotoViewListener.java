/*
 * Callback fired when a displayed photo is tapped.
 */
package com.cyriro.image_picker.jazzyviewpager;

public interface PhotoViewListener {
	void onPhotoClicked();
}
