/*
 * HeatMapItem is a plain mutable holder for one heat map data point: a coordinate, an intensity
 * and an index array.
 */
package com.cytavel.map.maps.model;

/**
 * 数据点，热力图数据单位。
 * 包含 {@link #setCenter(LatLng)}、{@link #setIntensity(double)}和 {@link #setIndexes(int[])}。
 */
public class HeatMapItem {
    private int[] indexes;  // < 热力图数据的索引

    private LatLng center; // < 热力图上传入的数据的坐标点

    private double intensity; // < 热力图上传入的数据中的intensity值

    public LatLng getCenter() {
        return this.center;
    }

    /**
     * Returns the stored array itself, not a copy, and setIndexes stores the caller's array the
     * same way.
     */
    public int[] getIndexes() {
        return indexes;
    }

    public double getIntensity() {
        return this.intensity;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }
}
