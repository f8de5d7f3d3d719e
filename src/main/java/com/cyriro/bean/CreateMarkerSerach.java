/*
 * Plain holder for a Baidu suggestion entry, a MyMarker and a type string. It does no checks, so
 * any of the three may be null or set together.
 */
package com.cyriro.bean;

import com.baidu.mapapi.search.sug.SuggestionResult;

public class CreateMarkerSerach {

    SuggestionResult.SuggestionInfo baiduPoi;

    MyMarker myMarker;

    String type;

    public SuggestionResult.SuggestionInfo getBaiduPoi() {
        return baiduPoi;
    }

    public void setBaiduPoi(SuggestionResult.SuggestionInfo baiduPoi) {
        this.baiduPoi = baiduPoi;
    }

    public MyMarker getMyMarker() {
        return myMarker;
    }

    public void setMyMarker(MyMarker myMarker) {
        this.myMarker = myMarker;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
