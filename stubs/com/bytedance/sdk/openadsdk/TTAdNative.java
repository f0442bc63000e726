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

/**
 * The ad loader. Every load answers on the main thread after LOAD_MILLIS: an error for an empty
 * code id, else the ad.
 */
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

    static final int LOAD_MILLIS = 500;
    static final int NO_CODE_ID = -1;
    static final String NO_CODE_ID_MESSAGE = "empty code id";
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

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
                return;
            }
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, slot)));
        }, LOAD_MILLIS);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            listener.onFullScreenVideoCached();
        }, LOAD_MILLIS);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        }, LOAD_MILLIS);
    }

    /** Reports onTimeout when timeout is shorter than the load takes. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        mHandler.postDelayed(() -> {
            if (timeout < LOAD_MILLIS) {
                listener.onTimeout();
            } else if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(mContext, slot));
            }
        }, Math.min(timeout, LOAD_MILLIS));
    }
}
