// STAND-IN for the TT ad SDK's entry point: hands out a TTAdNative for a Context. Its ads are
// plain placeholders (see PlaceholderAd); no ad network is asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TTAdSdk {
    private TTAdSdk() {
    }

    public static TTAdNative createAdNative(Context context) {
        return new PlaceholderAdNative(context);
    }

    /** Answers every load, a moment later on the main thread as a network answer would come, with
     * the slot's count of placeholder ads (at least one). */
    private static class PlaceholderAdNative implements TTAdNative {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        PlaceholderAdNative(Context context) {
            this.context = context;
        }

        private void load(AdSlot slot, NativeExpressAdListener listener) {
            main.post(() -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new PlaceholderAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            load(slot, listener);
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
            load(slot, listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            load(slot, listener);
        }
    }
}
