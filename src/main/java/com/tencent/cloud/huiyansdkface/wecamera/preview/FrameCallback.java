/*
 * Receives camera preview frames, one Frame per onFrame call.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

/**
 * 相机frame回调
 */
public interface FrameCallback {
    void onFrame(Frame frame);
}
