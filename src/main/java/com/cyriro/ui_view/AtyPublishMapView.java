package com.cyriro.ui_view;

/**
 * AtyPublishMapView:接口规范
 */
public interface AtyPublishMapView {
}
