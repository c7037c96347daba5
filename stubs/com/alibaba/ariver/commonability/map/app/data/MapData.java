// Stand-in for com.alibaba.ariver.commonability.map.app.data.MapData (mini-program engine (mPaaS/ariver) map), which no registry serves: only the members the app calls.
package com.alibaba.ariver.commonability.map.app.data;

/** A map component's data as the page sets it. */
public class MapData {
    public Setting setting;

    public static class Setting {
        public LogoPosition logoPosition;
    }

    public static class LogoPosition {
        public int centerX;
        public int centerY;
    }
}
