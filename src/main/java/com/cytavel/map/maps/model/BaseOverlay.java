/*
 * BaseOverlay ties a map overlay model to the wrapper that draws it and runs property animations
 * on it. setAnimation validates and clones an animation, then attaches per-frame listeners
 * supplied by the subclass. startAnimation cancels any running animator, lets the subclass
 * snapshot its state through backup, and starts the stored animation, which pause, resume, end and
 * cancel then control. Identity is the overlay id.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.model.animation.HLAnimationSet;
import com.cytavel.map.maps.overlay.OverlayCallback;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 基础覆盖物
 */
public abstract class BaseOverlay<T extends BaseOverlay<T, E>, E extends OverlayCallback<T>> {
    protected final E wrapper;
    /**
     * 源动画，当再次调用 {@link #startAnimation} 会执行该动画
     */
    protected HLAnimation mAnimation;
    /**
     * 运行中的动画
     */
    protected HLAnimation mRunningAnimation;

    protected BaseOverlay(E wrapper) {
        this.wrapper = wrapper;
        // Registers this instance with the wrapper before the subclass constructor body runs, so
        // subclass fields are still unset at that moment.
        this.wrapper.accept((T) this);
    }

    protected void appendUpdateListenerForIt(@Nullable HLAnimation animation) {
        if (animation == null) {
            return;
        }
        HLAnimation.Type type = animation.getType();
        if (!isValidateAnimation(type)) {
            return;
        }
        // Anything that is not a single value animator is treated as an HLAnimationSet, and each
        // child is handled recursively. Children of a type the subclass rejects get no listener.
        if (animation.isValueAnimator()) {
            animation.addUpdateListener(generateUpdateListener(type));
        } else {
            HLAnimationSet animationSet = (HLAnimationSet) animation;
            for (HLAnimation a : animationSet.getAnimations()) {
                appendUpdateListenerForIt(a);
            }
        }
    }

    /**
     * 备份
     */
    protected abstract void backup();

    /**
     * 取消
     */
    public void cancelAnimation() {
        if (mRunningAnimation != null) {
            mRunningAnimation.getAnimator().cancel();
        }
    }

    /**
     * 结束
     */
    public void endAnimation() {
        if (mRunningAnimation != null) {
            mRunningAnimation.getAnimator().end();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Requires the exact same runtime class, so a Circle and an Arc with the same id are never
        // equal. hashCode uses the same id to match.
        if (obj != null && obj.getClass() == this.getClass()) {
            BaseOverlay<?, ?> one = (BaseOverlay<?, ?>) obj;
            return Objects.equals(one.getId(), getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }

    @Nullable
    protected abstract ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type);

    /**
     * 获取id
     *
     * @return id
     */
    public abstract String getId();

    /**
     * 获取覆盖物类型
     *
     * @return {@link OverlayType}
     */
    public abstract OverlayType getOverlayType();

    protected abstract boolean isValidateAnimation(@Nonnull HLAnimation.Type type);

    /**
     * 暂停
     */
    public void pauseAnimation() {
        if (mRunningAnimation != null) {
            mRunningAnimation.getAnimator().pause();
        }
    }


    /**
     * 恢复
     */
    public void resumeAnimation() {
        if (mRunningAnimation != null) {
            mRunningAnimation.getAnimator().resume();
        }
    }

    /**
     * 设置动画
     *
     * @param animation 动画
     */
    public void setAnimation(@Nullable HLAnimation animation) {
        if (animation != null && isValidateAnimation(animation.getType())) {
            // Listeners go on the object returned by clone(), not on the caller's argument. A null
            // or unsupported animation clears the stored one.
            mAnimation = animation.clone();
            appendUpdateListenerForIt(mAnimation);
        } else {
            mAnimation = null;
        }
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        if (mRunningAnimation != null) {
            mRunningAnimation.getAnimator().cancel();
        }
        if (mAnimation != null && isValidateAnimation(mAnimation.getType())) {
            // backup runs before start so that update callbacks scaling from a snapshot can read
            // it on the first frame.
            backup();
            // The running animation is the stored object itself, so calling startAnimation again
            // restarts that same animator.
            mRunningAnimation = mAnimation;
            mRunningAnimation.getAnimator().start();
        }
    }
}
