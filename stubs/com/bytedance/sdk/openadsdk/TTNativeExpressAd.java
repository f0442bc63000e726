// Stand-in for the Pangle ad SDK, which no registry serves: only what this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * An express (banner or interaction) ad: render answers with its green placeholder view at the
 * slot's express size.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private static final int INTERACTION_BROWSER = 2;
    private static final int SHOW_MILLIS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private final View mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = TTAdNative.placeholder(context, 0xFF2E7D32);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Fixed at 2 in this stub, whatever the ad, while Pangle reports each ad's own type.
     */
    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public View getExpressAdView() {
        return mView;
    }

    public void render() {
        mHandler.post(() -> {
            mListener.onRenderSuccess(mView, mSlot.mExpressWidth, mSlot.mExpressHeight);
            Log.i("TTNativeExpressAd", "show express ad " + mSlot.mCodeId);
            mListener.onAdShow(mView, INTERACTION_BROWSER);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        mHandler.post(() -> {
            Log.i("TTNativeExpressAd", "show interaction ad " + mSlot.mCodeId);
            mListener.onAdShow(mView, INTERACTION_BROWSER);
        });
        // Dismisses by itself after SHOW_MILLIS, while Pangle's interaction ad closes when the
        // user closes it.
        mHandler.postDelayed(((AdInteractionListener) mListener)::onAdDismiss, SHOW_MILLIS);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
