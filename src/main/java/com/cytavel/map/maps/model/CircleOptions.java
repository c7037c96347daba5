package com.cytavel.map.maps.model;

/**
 * A circle's settings: Circle.backup keeps its state here before an animation, and a scale
 * animation scales the kept radius.
 */
public final class CircleOptions {

    private DottedLineType strokeDottedLineType;
    private int strokeColor;
    private int fillColor;
    private LatLng center;
    private float zIndex;
    private boolean visible = true;
    private double radius;
    private float strokeWidth;

    public void setStrokeDottedLineType(DottedLineType strokeDottedLineType) {
        this.strokeDottedLineType = strokeDottedLineType;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
