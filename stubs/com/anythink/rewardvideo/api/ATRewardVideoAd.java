// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * show plays a loaded video through to its end; before its load has answered it fails to play.
 */
public class ATRewardVideoAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mLoaded = false;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        mHandler.postDelayed(() -> {
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onRewardedVideoAdFailed(new AdError("no video for an empty placement id"));
                return;
            }
            mLoaded = true;
            mListener.onRewardedVideoAdLoaded();
        }, 500);
    }

    public boolean isAdReady() {
        return mLoaded;
    }

    public void show() {
        // In this stub, start, end and reward fire together with nothing played, unlike the
        // AnyThink SDK, which first plays a real video on screen.
        mHandler.post(() -> {
            ATAdInfo info = new ATAdInfo();
            if (mLoaded) {
                Log.i("ATRewardVideoAd", "play rewarded video " + mPlacementId);
                mListener.onRewardedVideoAdPlayStart(info);
                mListener.onRewardedVideoAdPlayEnd(info);
                mListener.onReward(info);
            } else {
                mListener.onRewardedVideoAdPlayFailed(new AdError("video " + mPlacementId + " is not loaded"), info);
            }
            mListener.onRewardedVideoAdClosed(info);
        });
    }
}
