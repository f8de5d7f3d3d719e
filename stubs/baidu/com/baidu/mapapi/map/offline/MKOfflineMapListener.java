// Stand-in for the Baidu map SDK's listener of offline map events.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /** For MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state is the id of the city whose download moved on. */
    void onGetOfflineMapState(int type, int state);
}
