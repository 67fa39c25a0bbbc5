// Stand-in for the Pangle ad SDK, which no registry serves: the request for an ad. No ad service
// stands behind it.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the reward name and amount; every other setter ignores its argument, while Pangle's
 * real builder stores each value for the ad request.
 */
public class AdSlot {
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
