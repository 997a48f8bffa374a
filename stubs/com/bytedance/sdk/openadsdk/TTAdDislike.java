// STAND-IN for the TT ad SDK's TTAdDislike: only its callback, told when the user dismisses an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
