// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Loads as soon as it is made. A loaded splash puts an orange placeholder "AD" view into the
 * container, ticks once a second for SHOW_SECONDS and is then dismissed.
 */
public class ATSplashAd {

    private static final int SHOW_SECONDS = 5;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ATSplashAd(Activity activity, ViewGroup container, View skipView, String placementId,
                      ATSplashAdListener listener, Object extra) {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onNoAdError(new AdError("no splash for an empty placement id"));
                return;
            }
            listener.onAdLoaded();
            TextView ad = new TextView(activity);
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(0xFFFFA000);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Log.i("ATSplashAd", "show splash " + placementId);
            ATAdInfo info = new ATAdInfo();
            listener.onAdShow(info);
            for (int second = 0; second <= SHOW_SECONDS; second++) {
                long millisLeft = (SHOW_SECONDS - second) * 1000L;
                mHandler.postDelayed(() -> {
                    if (millisLeft > 0) {
                        listener.onAdTick(millisLeft);
                    } else {
                        listener.onAdDismiss(info);
                    }
                }, second * 1000L);
            }
        }, 500);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
