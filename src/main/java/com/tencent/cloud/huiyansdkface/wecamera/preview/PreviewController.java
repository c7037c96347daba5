/*
 * Starts and stops the preview and registers the FrameCallback.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

/**
 * 相机预览控制
 */
public interface PreviewController {
    void startPreview();

    void stopPreview();

    void setFrameCallback(FrameCallback frameCallback);
}
