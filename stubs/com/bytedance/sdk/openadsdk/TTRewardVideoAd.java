/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves. An ad SDK is not rebuilt: this
 * plain stand-in holds only the members the reward-video loader calls; it serves no ads, so a load
 * never answers and init never reports back.
 */
package com.bytedance.sdk.openadsdk;

/** A reward video ad. */
public interface TTRewardVideoAd {

    /** Hears a shown reward video (none is shown here). */
    interface RewardAdInteractionListener {
    }
}
