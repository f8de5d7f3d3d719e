// Stand-in for the Baidu map search SDK's geocoder: looks addresses and points up in the stand-in's places and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    /** Reverse geocoding lists the places within this distance. */
    private static final double NEAR_KM = 20;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Finds the place named in the address, whose city the address names or the option gives. */
    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        String address = option.address == null ? "" : option.address;
        for (Place place : Place.ALL) {
            // A match needs the address to hold one of the fixed place names and that place's
            // city, or else option.city must name the city, while Baidu's service geocodes any
            // address online.
            if (address.contains(place.name) && (address.contains(place.city.replace("市", "")) || place.inCity(option.city))) {
                result.location = place.location;
                result.error = SearchResult.ERRORNO.NO_ERROR;
                break;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    /** Lists the places near the point, nearest first. */
    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<Place> near = new ArrayList<>();
        for (Place place : Place.ALL) {
            // Only fixed places within 20 km are listed, and no address is filled in, while
            // Baidu's service describes the point from its own data.
            if (place.distanceKm(option.location) <= NEAR_KM) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.distanceKm(option.location), b.distanceKm(option.location));
            }
        });
        for (Place place : near) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = place.name;
            poiInfo.location = place.location;
            result.poiList.add(poiInfo);
        }
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
