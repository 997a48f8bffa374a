// STAND-IN for an ad of the TT ad SDK: a coloured block saying "广告", sized to its slot. A tap on
// it reports onAdClicked, the "×" in its corner reports the dislike callback's onSelected, and its
// showing on screen reports onAdShow. It has no video and downloads nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class PlaceholderAd implements TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private View view;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    PlaceholderAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Width and height in px: the slot's dp size; a height of 0 follows the image ratio; with no
     * size at all the ad fills its container. */
    private int[] sizePx() {
        int width = slot.expressWidth > 0 ? Math.round(slot.expressWidth * density()) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = slot.expressHeight > 0 ? Math.round(slot.expressHeight * density())
                : width > 0 && slot.imageWidth > 0 && slot.imageHeight > 0 ? width * slot.imageHeight / slot.imageWidth
                : width > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        return new int[]{width, height};
    }

    private View makeView() {
        FrameLayout block = new FrameLayout(context);
        block.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x80));
        int pad = Math.round(12 * density());
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(18);
        label.setTextColor(Color.rgb(0x5D, 0x40, 0x37));
        label.setPadding(pad, pad, pad, pad);
        block.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(18);
        close.setTextColor(Color.DKGRAY);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "不感兴趣");
            }
        });
        block.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        block.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, 0);
            }
        });
        block.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        int[] size = sizePx();
        block.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        return block;
    }

    /** Each render makes a fresh view (an earlier one may still sit in a recycled row). */
    @Override
    public void render() {
        view = makeView();
        if (interactionListener != null) {
            int[] size = sizePx();
            interactionListener.onRenderSuccess(view, size[0] > 0 ? size[0] / density() : slot.expressWidth,
                    size[1] > 0 ? size[1] / density() : slot.expressHeight);
        }
    }

    @Override
    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        interactionListener = null;
        dislikeCallback = null;
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            view = makeView();
        }
        return view;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** The real SDK shows its reasons dialog over the activity; here the "×" picks the one reason. */
    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The placeholder has no video, so there is nothing to report to this listener. */
    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** A banner of several ads would turn every intervalMs; a placeholder banner has one. */
    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** The placeholder downloads no app, so there is nothing to report to this listener. */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
