/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves. An ad SDK is not rebuilt: this
 * plain stand-in holds only the members the reward-video loader calls; it serves no ads, so a load
 * never answers and init never reports back.
 */
package com.bytedance.sdk.openadsdk;

/** Loads ads for a context. */
public interface TTAdNative {

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    /** Hears a reward video load (no ad is served here). */
    interface RewardVideoAdListener {
    }
}
