/*
 * Loads map entries page by page from a caller-given URL for a fragment implementing
 * Fg_homeMapView. getMap sends page and per_page=30, and page 1 counts as a refresh that empties
 * myMapStatusesAll first. After a non-empty page, the view gets the whole list and page+1 through
 * setPage, and the caller passes that back as the next page. A failed request shows an error
 * message.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.ui_view.Fg_homeMapView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的地图 presenter
 */
public class Fg_myCrnterMap_Presenter {
	private static AsyncHttpClient client = new AsyncHttpClient();
	Context context;
	/**
	 * Every entry loaded since page 1, in arrival order; this instance is what the view receives.
	 */
	ArrayList<MyMapStatus> myMapStatusesAll = new ArrayList<MyMapStatus>();
	Fg_homeMapView fg_homeMapView;

	public Fg_myCrnterMap_Presenter(Context context, Fragment fragment) {
		this.context = context;
		// The fragment must implement Fg_homeMapView, or this cast throws ClassCastException.
		this.fg_homeMapView = (Fg_homeMapView) fragment;
	}

	/**
	 * 分页获取地图
	 * 
	 * @param url
	 * @param page
	 */
	public void getMap(String url, final int page) {
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("per_page", 30);
		HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				ArrayList<MyMapStatus> myMapStatuses = AnalysisJsonUtils
						.getMapStatus(responseString);
				if (page == 1)
					myMapStatusesAll.clear();
				if (myMapStatuses != null && myMapStatuses.size() != 0) {
					myMapStatusesAll.addAll(myMapStatuses);
					// Pages of 30, 30 and 4 leave 64 entries; the third page uses
					// setMapStatusLast, followed by setPage(4).
					if (myMapStatuses.size() == 30)
						fg_homeMapView.setMapStatus(myMapStatusesAll);
					else
						fg_homeMapView.setMapStatusLast(myMapStatusesAll);
					// The next page number is stored by the view and only advances after a
					// non-empty page.
					fg_homeMapView.setPage(page + 1);
				}
				// An empty or unreadable page ends the list, and a refresh shows that no map is left.
				else fg_homeMapView.setMapStatusLast(myMapStatusesAll);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				fg_homeMapView.showToastMessage(context
						.getString(R.string.error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only page 1, a refresh, resets the refreshing state and progress view, after
				// success or failure.
				if (page == 1) {
					fg_homeMapView.refreshingFalse();
					fg_homeMapView.hideProgress();
				}
			};
		});
	}
}
