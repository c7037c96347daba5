/*
 * Holds a custom map style id, empty by default, which MapManager applies when it is non-empty.
 */
package com.cytavel.mapbundle;

/**
 * 自定义地图样式配置类
 */
public class MapStyleConfig {

    private String styleId="";

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
