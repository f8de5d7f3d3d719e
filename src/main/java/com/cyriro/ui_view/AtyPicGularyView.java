package com.cyriro.ui_view;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Single callback that receives the GifDrawable decoded from img_url, to display on that url's page.
 */
public interface AtyPicGularyView {

	public void setGifImageView(String img_url, GifDrawable gifDrawable);
}
