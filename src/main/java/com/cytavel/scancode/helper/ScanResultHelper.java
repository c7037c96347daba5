package com.cytavel.scancode.helper;

import android.graphics.Point;
import android.text.TextUtils;

import com.cytavel.scancode.entity.ScanResult;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoded code as the scan view shows it: its text and its centre on the screen. The camera's
 * frame is landscape and shown turned a quarter clockwise (portrait), so a frame point (x, y)
 * shows at the fractions (1 - y / height, x / width) of the screen's preview. Null when the
 * code has no text, no located points, or the camera's size is unknown.
 */
public final class ScanResultHelper {

    private ScanResultHelper() {
    }

    /** The centre as the mean of the code's located points (finder patterns). */
    public static ScanResult parse(Result result, Point cameraResolution) {
        ResultPoint[] points = located(result, cameraResolution);
        if (points == null) {
            return null;
        }
        float x = 0;
        float y = 0;
        for (ResultPoint point : points) {
            x += point.getX();
            y += point.getY();
        }
        return onScreen(result.getText(), x / points.length, y / points.length, cameraResolution);
    }

    /** The centre as the middle of the box round the code's located points. */
    public static ScanResult parseAlternative(Result result, Point cameraResolution) {
        ResultPoint[] points = located(result, cameraResolution);
        if (points == null) {
            return null;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            left = Math.min(left, point.getX());
            right = Math.max(right, point.getX());
            top = Math.min(top, point.getY());
            bottom = Math.max(bottom, point.getY());
        }
        return onScreen(result.getText(), (left + right) / 2, (top + bottom) / 2, cameraResolution);
    }

    private static ResultPoint[] located(Result result, Point cameraResolution) {
        if (result == null || TextUtils.isEmpty(result.getText()) || cameraResolution == null
                || result.getResultPoints() == null) {
            return null;
        }
        List<ResultPoint> found = new ArrayList<>();
        for (ResultPoint point : result.getResultPoints()) {
            if (point != null) {
                found.add(point);
            }
        }
        return found.isEmpty() ? null : found.toArray(new ResultPoint[0]);
    }

    private static ScanResult onScreen(String text, float frameX, float frameY, Point cameraResolution) {
        return new ScanResult(text, 1f - frameY / cameraResolution.y, frameX / cameraResolution.x);
    }
}
