package com.cytavel.bundlelibrary.web.hybrid.model;

/**
 * One white-screen check of the config centre: pages whose url contains url get a snapshot
 * interval seconds after they open, scaled down by scale and cut into divide parts; count and
 * rate are the bright-area thresholds; upload 1 uploads the snapshot.
 */
public class WhiteScreenModel {
    public String url;
    public Settings settings;

    public static class Settings {
        public int interval;
        public int divide;
        public int count;
        public int scale;
        public int rate;
        public int upload;
    }
}
