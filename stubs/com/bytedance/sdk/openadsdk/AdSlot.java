// STAND-IN for the Pangle/TT ad SDK's AdSlot: the request of one ad load (code id, count, sizes).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    /** Template view size in dp; 0 means "take the container's" (width) or "fit the content" (height). */
    float expressWidth;
    float expressHeight;
    /** Image size in px; its ratio gives the height when only a width is asked for. */
    int imageWidth;
    int imageHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** Deep links need the real SDK; the stand-in opens nothing, so the flag is not kept. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidth = widthDp;
            slot.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageWidth = widthPx;
            slot.imageHeight = heightPx;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
