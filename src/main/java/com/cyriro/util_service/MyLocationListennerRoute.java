/*
 * On the first good location fix, opens a driving route from the current position to a marker. The
 * target is chosen by the BTN_CHOICEMAP preference. The package com.autonavi.minimap gets an
 * androidamap URI with both points converted by bd09ToGcj02. com.baidu.BaiduMap gets a baidumap
 * URI with the raw coordinates. Any other value, including the empty default, opens a web URL.
 * Failed fixes show a toast and keep waiting.
 */
package com.cyriro.util_service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyriro.R;
import com.cyriro.bean.MyMarker;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;

/**
 * 路线规划的定位监听：第一次定位成功后，用 SP 中 BTN_CHOICEMAP 选中的地图应用（高德、百度）或浏览器
 * 打开从当前位置到标注的路线
 */
public class MyLocationListennerRoute implements BDLocationListener {
    Activity activity;
    boolean isFirstLoc;
    MyMarker marker;

    public MyLocationListennerRoute(Activity activity, boolean isFirstLoc, MyMarker marker) {
        this.activity = activity;
        this.isFirstLoc = isFirstLoc;
        this.marker = marker;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 62/63: 定位失败
        if (location == null || location.getLocType() == 62 || location.getLocType() == 63) {
            TostUtils.showShort(activity, activity.getString(R.string.error_locate));
            return;
        }
        // Only the first accepted fix starts navigation, so the route opens once.
        if (!isFirstLoc) {
            return;
        }
        isFirstLoc = false;
        double lat = location.getLatitude(), lng = location.getLongitude();
        // The marker holds latitude in Y and longitude in X as strings; a non-numeric value throws
        // NumberFormatException here.
        double dlat = Double.parseDouble(marker.getY()), dlng = Double.parseDouble(marker.getX());
        // The title is URI-encoded so spaces and symbols in it don't break the query string.
        String title = Uri.encode(marker.getTitle());
        String choice = (String) SpUtils.get(activity, "BTN_CHOICEMAP", "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (choice.equals("com.autonavi.minimap")) {
            // 高德地图使用国测局坐标（gcj02），百度坐标（bd09ll）先转换
            double[] s = bd09ToGcj02(lat, lng), d = bd09ToGcj02(dlat, dlng);
            intent.setData(Uri.parse("androidamap://route?sourceApplication=cyriro&slat=" + s[0] + "&slon=" + s[1]
                    + "&dlat=" + d[0] + "&dlon=" + d[1] + "&dname=" + title + "&dev=0&t=0"));
            // setPackage limits the intent to that app; if the app is not installed, startActivity
            // throws ActivityNotFoundException.
            intent.setPackage(choice);
        } else if (choice.equals("com.baidu.BaiduMap")) {
            intent.setData(Uri.parse("baidumap://map/direction?origin=" + lat + "," + lng
                    + "&destination=latlng:" + dlat + "," + dlng + "|name:" + title + "&mode=driving"));
            intent.setPackage(choice);
        } else {
            intent.setData(Uri.parse("http://api.map.baidu.com/direction?origin=latlng:" + lat + "," + lng + "|name:"
                    + Uri.encode(activity.getString(R.string.current_locate)) + "&destination=latlng:" + dlat + "," + dlng
                    + "|name:" + title + "&mode=driving&region=" + Uri.encode("全国") + "&output=html&src=cyriro"));
        }
        activity.startActivity(intent);
    }

    /** 百度坐标转国测局坐标，返回 {纬度, 经度} */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // Worked case: lat 0.006 and lng 0.0065 give x = y = 0, so z = 0 and the result is {0, 0}.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        // The polar form is rebuilt as {z·sin θ, z·cos θ}, latitude first, matching how s[0] and
        // s[1] are used above.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
