// Stand-in for the Baidu map SDK's offline city found by a search.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
}
