// Stand-in for the Pangle ad SDK, which no registry serves: only what this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A loaded splash ad: a purple placeholder view that shows for SHOW_MILLIS once its listener is set.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final int SHOW_MILLIS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private final View mView;

    TTSplashAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = TTAdNative.placeholder(context, 0xFF6A1B9A);
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mHandler.post(() -> {
            Log.i("TTSplashAd", "show splash " + mSlot.mCodeId);
            listener.onAdShow(mView, 0);
        });
        mHandler.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
    }
}
