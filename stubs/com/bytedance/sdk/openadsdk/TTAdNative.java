// Stand-in for the Pangle ad SDK, which no registry serves: only what this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/** The ad loader. Every load answers on the main thread, through answer(). */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static final int LOAD_MILLIS = 500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /** The placeholder view of an ad: one solid colour, with the word "AD". */
    static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /**
     * Always answers with one locally built ad, whatever count the slot asked for, while Pangle
     * requests ads over the network and may return several.
     */
    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () ->
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, slot))));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            // Cached is reported right after load, with no download, unlike Pangle.
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    /** Reports onTimeout when timeout is shorter than the load takes. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // Only compares timeout with the fixed LOAD_MILLIS instead of a real request, so a timeout
        // of 300 gives onTimeout after 300 ms.
        if (timeout < LOAD_MILLIS) {
            mHandler.postDelayed(listener::onTimeout, timeout);
        } else {
            answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(mContext, slot)));
        }
    }

    /** The answer of every load, after LOAD_MILLIS: an error for an empty code id, else loaded. */
    private void answer(AdSlot slot, BiConsumer<Integer, String> onError, Runnable loaded) {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                onError.accept(-1, "empty code id");
            } else {
                loaded.run();
            }
        }, LOAD_MILLIS);
    }
}
