package com.cyriro.ui_view;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Single callback that receives a GifDrawable to display.
 */
public interface AtyPicGularyView {

	public void setGifImageView(GifDrawable gifDrawable);
}
