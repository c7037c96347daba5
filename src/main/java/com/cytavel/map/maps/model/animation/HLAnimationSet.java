package com.cytavel.map.maps.model.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Animations of one overlay that run together (type TYPE_SET): the overlay adds its listener to
 * each child, and the set's animator plays the children's animators.
 */
public class HLAnimationSet extends HLAnimation {

    private final List<HLAnimation> animations;

    public HLAnimationSet(@Nonnull List<HLAnimation> animations) {
        super(Type.TYPE_SET, playTogether(animations));
        this.animations = new ArrayList<>(animations);
    }

    private static AnimatorSet playTogether(List<HLAnimation> animations) {
        List<Animator> animators = new ArrayList<>();
        for (HLAnimation animation : animations) {
            animators.add(animation.getAnimator());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public List<HLAnimation> getAnimations() {
        return animations;
    }

    /** Clones each child and plays the clones in a new set. */
    @Override
    public HLAnimationSet clone() {
        List<HLAnimation> copies = new ArrayList<>();
        for (HLAnimation animation : animations) {
            copies.add(animation.clone());
        }
        return new HLAnimationSet(copies);
    }
}
