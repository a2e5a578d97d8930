/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the builder's values in package-private fields with no getters, so code outside this
 * package cannot read them back, unlike the Pangle AdSlot, which offers getters such as getCodeId.
 */
public class AdSlot {
    public static final int TYPE_BANNER = 1;

    String codeId;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    String rewardName;
    int rewardAmount = StandIn.DEFAULT_REWARD_AMOUNT;
    String userID;
    int orientation;
    int adCount = 1;
    int nativeAdType;

    AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            slot.nativeAdType = nativeAdType;
            return this;
        }

        public AdSlot build() {
            AdSlot built = new AdSlot();
            built.codeId = slot.codeId;
            built.supportDeepLink = slot.supportDeepLink;
            built.imageWidth = slot.imageWidth;
            built.imageHeight = slot.imageHeight;
            built.expressWidth = slot.expressWidth;
            built.expressHeight = slot.expressHeight;
            built.rewardName = slot.rewardName;
            built.rewardAmount = slot.rewardAmount;
            built.userID = slot.userID;
            built.orientation = slot.orientation;
            built.adCount = slot.adCount;
            built.nativeAdType = slot.nativeAdType;
            return built;
        }
    }
}
