// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.engine;

/** What a load keeps in the disk cache: the fetched data, the transformed result, both or none. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true, true);
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false, false);
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy(true, false);
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(false, true);
    public static final DiskCacheStrategy AUTOMATIC = RESOURCE;
    /** ALL, under the name the app uses. */
    public static final DiskCacheStrategy a = ALL;

    final boolean cacheData;
    final boolean cacheResource;

    private DiskCacheStrategy(boolean cacheData, boolean cacheResource) {
        this.cacheData = cacheData;
        this.cacheResource = cacheResource;
    }

    /** The served Glide's strategy that keeps the same things. */
    public com.bumptech.glide.load.engine.DiskCacheStrategy toServed() {
        if (cacheData && cacheResource) {
            return com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
        }
        if (cacheData) {
            return com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE;
        }
        return cacheResource ? com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT
                : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
    }
}
