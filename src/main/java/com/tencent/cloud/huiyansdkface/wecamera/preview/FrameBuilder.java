/*
 * Mutable holder for frame settings whose setters return this so calls can chain, e.g. new
 * FrameBuilder().setWidth(640).setHeight(480).setFps(30). Values are stored without checks, and
 * unset fields stay 0 or null.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;
import com.tencent.cloud.huiyansdkface.wecamera.config.feature.PixelFormat;

public class FrameBuilder {
    private FeatureSize size;
    private int fps;
    private int width;
    private int height;
    /**
     * Stored as given; no range such as 0 to 359 is enforced.
     */
    private int rotation;
    private PixelFormat format;

    public FrameBuilder setFps(int fps) {
        this.fps = fps;
        return this;
    }

    public FrameBuilder setFormat(PixelFormat format) {
        this.format = format;
        return this;
    }

    public FrameBuilder setSize(FeatureSize size) {
        this.size = size;
        return this;
    }

    public PixelFormat getFormat() {
        return format;
    }

    public FrameBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public FeatureSize getSize() {
        return size;
    }

    public int getFps() {
        return fps;
    }

    public FrameBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public FrameBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
