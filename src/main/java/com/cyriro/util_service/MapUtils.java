/*
 * Moves a Baidu map's camera and adds markers to it. The camera is set either from a MyMapStatus,
 * whose center is text like "(x,y)" and whose level is an integer string, or from raw coordinates.
 * setMapMarkers adds a marker list asynchronously, one entry per step. It loads each icon with
 * Universal Image Loader and then adds an optional text-label overlay plus the icon marker. It
 * records the icon Marker in the static mapBaiduMarkers, then posts the next step on a Handler.
 * The static map is shared by all callers for the life of the class and is cleared only when a run
 * starts at count 0. setMapCreateMarkers adds a single marker with a fixed icon.
 */
package com.cyriro.util_service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.ScreenUtils;
import com.cyriro.util_tool.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MapUtils {

    /**
     * Raw map from MyMarker id to the Baidu Marker added for it. A duplicate id replaces the
     * earlier entry. Entries from earlier runs remain until a new run starts at count 0.
     */
    static HashMap mapBaiduMarkers = new HashMap();

    /**
     * 新建地图
     *
     * @param mapstatu
     * @param baiduMap
     */
    public static void setMapOpitionsCreate(MyMapStatus mapstatu, BaiduMap baiduMap) {
        // The center text is split by position. For "(116.40,39.91)" the text after the comma,
        // 39.91, becomes y (latitude) and the text after "(", 116.40, becomes x (longitude).
        // LatLng takes latitude first.
        String center = mapstatu.getCenter();
        double y = Double.parseDouble(StringUtils.substringBetween(center, ",", ")"));
        double x = Double.parseDouble(StringUtils.substringBetween(center, "(", ","));
        LatLng cenpt = new LatLng(y, x);
        // The level must be a whole-number string such as "15". A value like "15.5" makes parseInt
        // throw NumberFormatException, which nothing here catches. The int is later widened to
        // zoom's float.
        Integer scale = Integer.parseInt(mapstatu.getLevel());
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(scale)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 打开已经存在的地图
     *
     * @param mapstatu
     * @param baiduMap
     */
    public static void setMapOpitionsShow(MyMapStatus mapstatu, BaiduMap baiduMap) {
        // Same parsing as setMapOpitionsCreate. Parsing errors still propagate, because only the
        // setMapStatus call below is guarded.
        String center = mapstatu.getCenter();
        double y = Double.parseDouble(StringUtils.substringBetween(center, ",", ")"));
        double x = Double.parseDouble(StringUtils.substringBetween(center, "(", ","));
        LatLng cenpt = new LatLng(y, x);
        Integer level = Integer.parseInt(mapstatu.getLevel());
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(level)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Any exception from applying the status is swallowed, so the map silently keeps its
        // previous center and zoom.
        try {
            baiduMap.setMapStatus(mMapStatusUpdate);
        } catch (Exception e) {

        }
    }

    /**
     * 更改地图的中心点和缩放级别
     *
     * @param y
     * @param x
     * @param level
     * @param baiduMap
     */
    public static void setMapOpitions(double y, double x, float level, BaiduMap baiduMap) {
        // Here y is latitude and x is longitude, matching the order the two setters above derive
        // from the center text.
        LatLng cenpt = new LatLng(y, x);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(level)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 更改地图中心点
     */
    public static void setMapCenter(BaiduMap baiduMap, double y, double x) {
        LatLng cenpt = new LatLng(y, x);
        // Only the target is set on the builder. Unlike setMapOpitions, no zoom value is passed.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 设置标注物，图片加载完成后添加。根据给定的计数值自调用
     *
     * @param mapMarkers
     * @param count
     * @param baiduMap
     */
    public static void setMapMarkers(final Context context, final ArrayList<MyMarker> mapMarkers, final int count, final BaiduMap baiduMap, final MyMapStatus myMapStatus) {
        // Markers are added one per step: mapMarkers[count] is added only after its icon loads,
        // then count + 1 is scheduled; a marker whose icon fails is skipped. A run must start at 0
        // so the id map is reset.
        if (count == 0) {
            mapBaiduMarkers.clear();
        }
        if (count < mapMarkers.size()) {
            final MyMarker myMarker = mapMarkers.get(count);
            // A marker is skipped only when both coordinates are null. If just one is null,
            // parseDouble throws NullPointerException. The skip recurses synchronously, so a long
            // run of such markers deepens the call stack.
            if (mapMarkers.get(count).getX() == null && mapMarkers.get(count).getY() == null) {
                setMapMarkers(context, mapMarkers, count + 1, baiduMap, myMapStatus);
            } else {
                // x is treated as longitude and y as latitude, the same as in the center text.
                double x = Double.parseDouble(myMarker.getX());
                double y = Double.parseDouble(myMarker.getY());
                final LatLng point = new LatLng(y, x);
                final String imageUrl = myMarker.getIcon_info().getUrl();
                // Icon width and height arrive as strings and must be integer text, or parseInt
                // throws before any image load starts.
                ImageSize targetSize = new ImageSize(Integer.parseInt(myMarker.getIcon_info().getWidth()), Integer.parseInt(myMarker.getIcon_info().getHeight()));
                // If the image fails or is cancelled, the chain goes on with the next marker.
                ImageLoader.getInstance().loadImage(imageUrl, targetSize, ImageLoaderUtils.getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setMapMarkers(context, mapMarkers, count + 1, baiduMap, myMapStatus);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setMapMarkers(context, mapMarkers, count + 1, baiduMap, myMapStatus);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // The width is taken before ScreenUtils.getScaleBitmap scales the image,
                        // so the label offset uses the unscaled width.
                        int iconWidth=loadedImage.getWidth();
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(ScreenUtils.getScaleBitmap(
                                context, loadedImage));
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                        // Labels are drawn only when the whole list has fewer than 100 markers and
                        // the label settings enable them. With 100 or more markers, none get a
                        // label.
                        boolean showLabel = (
                                (mapMarkers.size() < 100 && myMapStatus.getLabelSettings().is_show_label())
                        ) ? true : false;
                        OverlayOptions optionText = null;
                        if (showLabel) {
                            String content = myMarker.getTitle();
                            // The label text defaults to the title. It is replaced by the value of
                            // the first attribute whose key equals the configured label key and
                            // whose value is non-empty. Later matches are ignored because of the
                            // break.
                            if (!(myMarker.getAttributes() == null || myMarker.getAttributes().size() == 0) && !(myMapStatus.getLabelSettings().getLabel() == null)) {
                                for (int i = 0; i < myMarker.getAttributes().size(); i++) {
                                    if (!(myMarker.getAttributes().get(i).getKey() == null) && myMarker.getAttributes().get(i).getKey().equals(myMapStatus.getLabelSettings().getLabel())) {
                                        if (!(myMarker.getAttributes().get(i).getValue() == null) && !myMarker.getAttributes().get(i).getValue().equals("")) {
                                            content = myMarker.getAttributes().get(i).getValue();
                                            break;
                                        }
                                    }
                                }
                            }

                            LinearLayout llbg = new LinearLayout(context);
                            TextView te = new TextView(context);
                            // Text longer than 16 characters keeps its first 15 plus "...". A
                            // 20-character title becomes 18 characters, while exactly 16 stays
                            // unchanged.
                            if (content.length() > 16) {
                                content = content.substring(0, 15) + "...";
                            }
                            te.setText(content);
                            te.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                                    R.dimen.text_size_4));
                            te.setBackgroundResource(R.drawable.text_background);
                            te.setPadding((int) DensityUtils.px2dp(context, 5), 0,
                                    (int) DensityUtils.px2dp(context, 5), 0);
                            TextPaint paint = te.getPaint();
                            // This is the pixel width the text needs with the TextView's paint,
                            // and it feeds the left padding below. For example, text 60 px wide
                            // and an icon 40 px wide give 60 + 40 + 15 = 115 px of padding.
                            int width = (int) Layout.getDesiredWidth(content, 0, content.length(), paint);
                            // 左侧留出文字和图标的宽度，使文字显示在图标右边
                            llbg.setPadding(width
                                            + iconWidth + 15, 0, 0, 0);
                            llbg.addView(te);
                            // The LinearLayout and TextView are rendered to a bitmap here. They
                            // are never attached to a window.
                            BitmapDescriptor text= BitmapDescriptorFactory.fromView(llbg);
                            optionText = new MarkerOptions().position(point)
                                    .icon(text);
                        }
                        // If adding an overlay throws, the catch swallows it and count + 1 is
                        // never posted, so the markers after this one are not added.
                        try {
                            // Only the icon Marker is kept in mapBaiduMarkers. The label
                            // overlay is not tracked.
                            if (showLabel&&optionText!=null)
                                baiduMap.addOverlay(optionText);
                            // The label overlay is added first, so it is drawn beneath the icon
                            // marker at the same point.
                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            mapBaiduMarkers.put(myMarker.getId(), marker);
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so that thread must have one. The 2 ms delay returns to
                            // the message loop between markers instead of recursing directly.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setMapMarkers(context, mapMarkers, count + 1, baiduMap, myMapStatus);
                                }
                            }, 2);

                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }


    /**
     * 设置标注物
     *
     * @param y
     * @param x
     * @param baiduMap
     */
    public static Marker setMapCreateMarkers(double y, double x, BaiduMap baiduMap) {
        // This always uses the add_marker drawable. The marker is returned to the caller and is
        // not recorded in mapBaiduMarkers.
        LatLng point = new LatLng(y, x);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.add_marker);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // addOverlay returns an Overlay, and the cast relies on MarkerOptions producing a Marker.
        Marker mMarker = (Marker) baiduMap.addOverlay(option);
        return mMarker;
    }
}
