// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.interstitial.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private boolean mReady = false;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void load() {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onInterstitialAdLoadFail(new AdError("no interstitial for an empty placement id"));
                return;
            }
            mReady = true;
            mListener.onInterstitialAdLoaded();
        }, 500);
    }

    public void show() {
        // In this stub, all four callbacks fire together with no screen shown, unlike the AnyThink
        // SDK, where close follows the user closing the ad.
        mHandler.post(() -> {
            Log.i("ATInterstitial", "show interstitial " + mPlacementId);
            ATAdInfo info = new ATAdInfo();
            mListener.onInterstitialAdShow(info);
            mListener.onInterstitialAdVideoStart();
            mListener.onInterstitialAdVideoEnd();
            mListener.onInterstitialAdClose(info);
        });
    }
}
