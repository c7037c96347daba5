package com.cytavel.map.test.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the map debug screen; a row's position is the "type" HLNaviTestActivity opens with.
 */
public final class MapDemoData {

    public static final List<MapDemoItem> items = Collections.unmodifiableList(Arrays.asList(
            new MapDemoItem("0", "导航"),
            new MapDemoItem("1", "逆地理编码"),
            new MapDemoItem("2", "地理编码"),
            new MapDemoItem("3", "缓存配置"),
            new MapDemoItem("4", "定位"),
            new MapDemoItem("5", "缓存定位"),
            new MapDemoItem("6", "POI 检索"),
            new MapDemoItem("7", "路线规划"),
            new MapDemoItem("8", "天气"),
            new MapDemoItem("9", "轨迹"),
            new MapDemoItem("10", "推荐上车点")));

    private MapDemoData() {
    }

    public static final class MapDemoItem {
        public final String number;
        public final String content;

        public MapDemoItem(String number, String content) {
            this.number = number;
            this.content = content;
        }
    }
}
