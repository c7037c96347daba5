/*
 * Holds one location sample in the model package with the same zero-initialized fields and the
 * same getters and setters as the entity in the parent ubt package. The two classes are separate
 * types, so an instance of one cannot be passed where the other is expected. Values are set one
 * field at a time, and a serializer reading these private fields would give the same JSON shape as
 * the other class.
 */
package com.cytavel.map.location.ubt.model;

/**
 * If a field is never set it stays at zero, so latitude 0 and longitude 0 look like a real point
 * unless the caller tracks which setters it called.
 */
public class LocationPromoteUbtEntity {
    /**
     * 纬度，范围：-90~90，单位：度
     */
    private double latitude = 0L;

    /**
     * 经度，范围：-180~180，单位：度
     */
    private double longitude = 0f;

    /**
     * 精度
     */
    private float accuracy = 0f;

    /**
     * 速度
     */
    private float speed = 0f;

    /**
     * 方向角度
     */
    private float bearing = 0f;

    /**
     * 方向角度准确性
     */
    private float bearingAccuracy = 0f;

    private long locTimestamp = 0L;

    private long timestamp = 0;

    /**
     * 定位结果类型
     */
    private int locationType = 0;

    /**
     * 错误码
     */
    private int errorCode = 0;

    /**
     * GPS定位状态
     */
    private int gpsAccuracyStatus = 0;

    /**
     * 当前时间
     */
    private long currentTime = 0L;

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Holds whatever epoch-millisecond value a caller stores; this class does not stamp the time
     * itself.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationType() {
        // Raw integer code with no checking or mapping here; its meaning comes from whoever sets
        // it.
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
