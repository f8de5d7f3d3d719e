/*
 * Serializable wrapper around one MapBaseLayer, stored in base_layer but reached through
 * getBaseLayer.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class MapLayers implements Serializable {

    private MapBaseLayer base_layer;

    public MapBaseLayer getBaseLayer() {
        return base_layer;
    }

    public void setBaseLayer(MapBaseLayer baseLayer) {
        this.base_layer = baseLayer;
    }

}
