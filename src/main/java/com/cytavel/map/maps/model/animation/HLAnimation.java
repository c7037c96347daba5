package com.cytavel.map.maps.model.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An animation of an HL map overlay (BaseOverlay.setAnimation): its type, which tells the
 * overlay what each animated value means, and the animator that produces the values. An overlay
 * keeps a clone, adds its update listener to it and starts it.
 */
public class HLAnimation implements Cloneable {

    public enum Type {
        TYPE_ALPHA,
        TYPE_ROTATE,
        TYPE_SCALE,
        TYPE_TRANSLATE,
        TYPE_SET
    }

    private final Type type;
    private Animator animator;
    // What an alpha animation of a circle fades: its stroke, its fill, or both.
    private boolean changeStrokeColor = true;
    private boolean changeFillColor = true;

    public HLAnimation(@Nonnull Type type, @Nonnull Animator animator) {
        this.type = type;
        this.animator = animator;
    }

    public Type getType() {
        return type;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** A single animation runs a ValueAnimator; a set runs its children. */
    public boolean isValueAnimator() {
        return animator instanceof ValueAnimator;
    }

    public void addUpdateListener(@Nullable ValueAnimator.AnimatorUpdateListener listener) {
        if (listener != null && isValueAnimator()) {
            ((ValueAnimator) animator).addUpdateListener(listener);
        }
    }

    public boolean isChangeStrokeColor() {
        return changeStrokeColor;
    }

    public boolean isChangeFillColor() {
        return changeFillColor;
    }

    /** A copy with its own animator, so listeners added to the copy leave this one alone. */
    @Override
    public HLAnimation clone() {
        try {
            HLAnimation copy = (HLAnimation) super.clone();
            copy.animator = animator.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
