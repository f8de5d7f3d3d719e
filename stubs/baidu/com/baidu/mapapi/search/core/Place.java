// Stand-in for the Baidu map search service's place data: the named places that geocoding, reverse geocoding and suggestions look up.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class Place {
    public static final List<Place> ALL = Arrays.asList(
            new Place("天安门", "北京市", "东城区", 39.9087, 116.3975),
            new Place("故宫博物院", "北京市", "东城区", 39.9163, 116.3972),
            new Place("天坛公园", "北京市", "东城区", 39.8822, 116.4066),
            new Place("颐和园", "北京市", "海淀区", 39.9999, 116.2755),
            new Place("外滩", "上海市", "黄浦区", 31.2400, 121.4900),
            new Place("豫园", "上海市", "黄浦区", 31.2272, 121.4921),
            new Place("东方明珠", "上海市", "浦东新区", 31.2397, 121.4998),
            new Place("广州塔", "广州市", "海珠区", 23.1064, 113.3245),
            new Place("越秀公园", "广州市", "越秀区", 23.1399, 113.2659),
            new Place("世界之窗", "深圳市", "南山区", 22.5363, 113.9735),
            new Place("莲花山公园", "深圳市", "福田区", 22.5534, 114.0585),
            new Place("西湖", "杭州市", "西湖区", 30.2425, 120.1500),
            new Place("灵隐寺", "杭州市", "西湖区", 30.2408, 120.1010),
            new Place("宽窄巷子", "成都市", "青羊区", 30.6637, 104.0554),
            new Place("春熙路", "成都市", "锦江区", 30.6570, 104.0810));

    public final String name;
    public final String city;
    public final String district;
    public final LatLng location;

    Place(String name, String city, String district, double latitude, double longitude) {
        this.name = name;
        this.city = city;
        this.district = district;
        this.location = new LatLng(latitude, longitude);
    }

    /** True for a city given with or without its trailing 市, and for 全国 (any city). */
    public boolean inCity(String cityName) {
        return "全国".equals(cityName) || city.equals(cityName) || city.equals(cityName + "市");
    }

    /** Great-circle distance in km. */
    public double distanceKm(LatLng point) {
        double lat1 = Math.toRadians(location.latitude), lat2 = Math.toRadians(point.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(point.longitude - location.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
