/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves. An ad SDK is not rebuilt: this
 * plain stand-in holds only the members the reward-video loader calls; it serves no ads, so a load
 * never answers and init never reports back.
 */
package com.bytedance.sdk.openadsdk;

/** The ad position a load asks for. */
public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
