// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * A banner slot: loadAd answers on the main thread, with a blue placeholder "AD" view once loaded.
 */
public class ATBannerView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUnitId;
    private ATBannerListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // In this stub, the ad comes after a fixed 500 ms as a placeholder view, unlike the
        // AnyThink SDK, which fetches a real ad over the network.
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mListener.onBannerFailed(new AdError("no banner for an empty unit id"));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF1565C0);
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mListener.onBannerLoaded();
            Log.i("ATBannerView", "show banner " + mUnitId);
            mListener.onBannerShow(new ATAdInfo());
        }, 500);
    }

    public void clean() {
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
