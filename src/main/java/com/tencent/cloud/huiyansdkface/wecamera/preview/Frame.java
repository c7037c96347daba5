/*
 * Holds one camera frame's bytes together with its size, width, height and pixel format. The byte
 * array is shared with whoever passed it in until copyData swaps in a private copy.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

import com.tencent.cloud.huiyansdkface.wecamera.config.feature.FeatureSize;
import com.tencent.cloud.huiyansdkface.wecamera.config.feature.PixelFormat;

public class Frame {
    private FeatureSize size;
    private byte[] data;
    private int width;
    private int height;
    private PixelFormat format;

    public Frame(FeatureSize size, byte[] data, int width, int height, PixelFormat format) {
        this.size = size;
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * Replaces the frame data with a private copy, so it no longer shares the original buffer.
     */
    public void copyData() {
        // Throws NullPointerException if data is null; otherwise copies every byte into a new
        // array of the same length.
        byte[] temp = new byte[data.length];
        System.arraycopy(data, 0, temp, 0, data.length);
        this.data = temp;
    }

    public byte[] getData() {
        // Returns the held array itself, so writes through it change the frame.
        return data;
    }
}
