/*
 * Holds at most one cached location plus a counter that rises on every change. A caller takes a
 * snapshot (a copy plus the counter), and consume later clears the cache only if nothing changed
 * in between. Example: a snapshot is taken at 4, then setLocation moves the counter to 5, so
 * consume with that snapshot returns false and keeps the new location.
 */
package com.amap.api.col.core;

import com.amap.api.location.AMapLocation;

public final class LocationCache {

    /**
     * 缓存定位对象
     */
    private AMapLocation location;

    private long sequence = 0;

    /**
     * 清空缓存
     */
    public synchronized void clear() {
        // 清空缓存数据
        this.location = null;
        sequence++;
    }

    /**
     * 设置缓存location的接口
     */
    public synchronized void setLocation(AMapLocation amapLocation) {
        this.location = amapLocation == null ? null : amapLocation.clone();
        sequence++;
    }

    public synchronized boolean consume(LocationSnapshot snapshot) {
        if(location == null || snapshot.sequence != sequence) {
            return false;
        }
        location = null;
        sequence++;
        return true;
    }

    public synchronized LocationSnapshot snapshot() {
        if(location == null) {
            return null;
        }
        return new LocationSnapshot(location.clone(), sequence);
    }

    public static final class LocationSnapshot {
        private final AMapLocation location;
        private final long sequence;

        private LocationSnapshot(AMapLocation location, long sequence) {
            this.location = location;
            this.sequence = sequence;
        }

        /**
         * 获取设置到缓存中的定位对象
         */
        public AMapLocation getLocation() {
            return location;
        }
    }
}
