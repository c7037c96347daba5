package com.cytavel.scancode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.cytavel.rentcar.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scan view's decode loop, on the main thread: one preview frame at a time is read by ZXing
 * on a decode thread (every code in it when batch scanning is on). A read code goes to the view
 * with the time the scan took, and the loop waits for the view's restart (R.id.restart_preview);
 * a frame without a code is followed by the next one, after the camera's decode delay.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int NOT_FOUND = 3;

    private final ScanCodeView view;
    private final HandlerThread decodeThread = new HandlerThread("scancode-decode");
    private final Handler decodeHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean multiScanEnabled;
    private boolean running = true;
    private boolean previewShown;
    private long scanStart;

    public CaptureActivityHandler(ScanCodeView view, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.view = view;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        restart();
    }

    /** Batch scanning: every code in a frame is read. */
    public void setMultiScanEnabled(boolean enabled) {
        multiScanEnabled = enabled;
    }

    private void restart() {
        scanStart = SystemClock.elapsedRealtime();
        view.getViewfinderView().drawViewfinder();
        CameraManager2.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** On the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Object found = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager2.get().buildLuminanceSource(data, width, height)));
            found = multiScanEnabled
                    ? new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints)
                    : reader.decodeWithState(bitmap);
        } catch (ReaderException ignored) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (found != null) {
            obtainMessage(DECODED, found).sendToTarget();
        } else {
            sendEmptyMessageDelayed(NOT_FOUND, CameraManager2.get().getDecodeDelay());
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            running = true;
            removeMessages(NOT_FOUND);
            restart();
            return;
        }
        if (!running) {
            return;
        }
        if (!previewShown) {
            previewShown = true;
            view.onPreviewReady();
        }
        if (message.what == DECODED) {
            running = false;
            long took = SystemClock.elapsedRealtime() - scanStart;
            if (message.obj instanceof Result[]) {
                view.handleMultiDecode((Result[]) message.obj, took);
            } else {
                view.handleDecode((Result) message.obj, took);
            }
        } else if (message.what == NOT_FOUND) {
            CameraManager2.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Ends the loop: no more frames are asked for or handed on. */
    public void quit() {
        running = false;
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
