/*
 * Process-wide holder for the images, frame list, video bytes, token and extra parameters of one
 * face capture, handed out by a lazily created singleton.
 */
package com.veldavan.face;

import java.util.List;
import java.util.Map;

public class FaceDataCache {
    private static volatile FaceDataCache instance = null;

    public String token;
    public Map<String, Object> extraParams;
    public String callbackTag;
    public byte[] imageA;
    public byte[] imageB;
    public byte[] imageC;
    public List<byte[]> frameList;
    public byte[] videoData;

    public static FaceDataCache getInstance() {
        if (instance == null) {
            synchronized (FaceDataCache.class) {
                if (instance == null) {
                    instance = new FaceDataCache();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        token = null;
        imageA = null;
        imageB = null;
        imageC = null;
        // Shared collections are emptied in place before being dropped. The singleton is then
        // discarded, so the next getInstance call builds a new, empty cache.
        if (frameList != null) {
            frameList.clear();
        }
        frameList = null;
        videoData = null;
        if (extraParams != null) {
            extraParams.clear();
        }
        synchronized (FaceDataCache.class) {
            instance = null;
        }
    }
}
