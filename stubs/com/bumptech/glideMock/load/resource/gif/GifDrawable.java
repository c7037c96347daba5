// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock.load.resource.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated GIF decoded by the served Glide, shown through this drawable. It plays its frames
 * the set number of loops (a(count); a count below 1 loops for ever) and tells its callbacks when
 * it starts and when it has stopped at its end.
 */
public class GifDrawable extends Drawable implements Animatable, Animatable2Compat, Drawable.Callback {

    public static final int LOOP_FOREVER = -1;

    private final com.bumptech.glide.load.resource.gif.GifDrawable gif;
    private final List<Animatable2Compat.AnimationCallback> callbacks = new ArrayList<>();
    private boolean running;

    public GifDrawable(com.bumptech.glide.load.resource.gif.GifDrawable gif) {
        this.gif = gif;
        gif.setCallback(this);
        setBounds(0, 0, gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
    }

    /** Sets how many times the animation plays (setLoopCount). */
    public void a(int loopCount) {
        gif.setLoopCount(loopCount);
    }

    /** Plays from the first frame again (startFromFirstFrame). */
    public void f() {
        gif.stop();
        gif.setVisible(true, true);
        start();
    }

    public int getFrameCount() {
        return gif.getFrameCount();
    }

    @Override
    public void start() {
        running = true;
        gif.start();
        for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
    }

    @Override
    public void stop() {
        running = false;
        gif.stop();
    }

    @Override
    public boolean isRunning() {
        return gif.isRunning();
    }

    @Override
    public void registerAnimationCallback(@NonNull Animatable2Compat.AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull Animatable2Compat.AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        gif.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        gif.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return gif.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return gif.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        gif.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        gif.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return gif.getOpacity();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        gif.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
        // The served GIF stops by itself after its last loop: that is the end of the animation.
        if (running && !gif.isRunning()) {
            running = false;
            for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) {
                callback.onAnimationEnd(this);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
