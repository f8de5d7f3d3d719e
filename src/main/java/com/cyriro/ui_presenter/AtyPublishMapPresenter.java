/*
 * Keeps the context cast to the map-publishing view; it sends no requests itself.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.ui_view.AtyPublishMapView;

public class AtyPublishMapPresenter {

	Context context;
	AtyPublishMapView publishMapAty;
	public AtyPublishMapPresenter(Context context){
		this.context = context;
		publishMapAty = (AtyPublishMapView) context;
	}
}
