/*
 * Connects calls from the cross-platform layer to an ad SDK for banner, interstitial and rewarded
 * video ads. invoke matches a function name, posts the matching handler to the UI thread, and
 * returns a JSON success flag at once; the flag says only whether the name was known. Fields keep
 * the current banner with its params, and the rewarded ad with its load and show params, between
 * calls, so a video has to be loaded before it can be shown. Video load and close results go to
 * the base class callback through _handlerCallback, keyed by the caller's handler id. init also
 * sets up the SDK and starts the splash activity, unless the splash has already been created.
 */
package com.brirenex.sdks.topon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import org.json.JSONObject;

public class Plugins extends com.brirenex.sdks.base.Plugins {

    private static final String TAG = "topon";
    private static final int BANNER_AD_MIN_WIDTH = 300;
    private static final int BANNER_AD_MIN_HEIGHT = 57;
    /**
     * Holds the only banner view; each load or show replaces it, and it becomes null once the
     * banner is closed.
     */
    private ATBannerView mATBanner = null;
    /**
     * Holds the params of the current banner; hideBanner checks the adId it is given against the
     * one stored here.
     */
    private JSONObject mBannerParams = null;
    private boolean mBannerClosed = false;
    private boolean mLoadBanner = false;
    /**
     * Holds the ad from the last loadVideo that has not been shown yet; showVideoAd sets it back
     * to null right after calling show.
     */
    private ATRewardVideoAd mRewardVideoAd = null;
    /**
     * The load params get the loaded or failed result; the show params get the close result.
     */
    private JSONObject mVideoLoadParams = null;
    /**
     * Each new load clears these, so closing an ad before any show reports nothing.
     */
    private JSONObject mVideoShowParmas = null;
    /**
     * Set when playback ends; cleared when playback fails or a new load starts. On close it
     * decides between code 0 and code 3000.
     */
    private boolean mVideoShowSuccess = false;


    public Plugins() {
        super("topon", 184);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        String appId = "";
        String appKey = "";
        ApplicationInfo appInfo;
        try {
            // Bundle.get returns the raw metadata value, and toString turns it into a string even
            // if the manifest stores it as a number. A missing bundle or key throws on toString,
            // which the catch below absorbs.
            appInfo = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
            appId = appInfo.metaData.get("TOPON_APPID").toString();
            appKey = appInfo.metaData.get("TOPON_APPKEY").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the app, its metadata or a key is not found, the SDK is initialised with the values
        // read before it, empty otherwise.
        ATSDK.init(context, appId, appKey);

        // SplashActivity sets SDK_INITED in its onCreate, so the splash is started here only if it
        // has not been created yet. MAIN_CREATE tells the splash that the main activity already
        // exists, so when it is done it only finishes.
        if (!SplashActivity.SDK_INITED) {
            SplashActivity.MAIN_CREATE = true;
            mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "prepare start splash activity ===========================");
                                            Intent intent = new Intent(mActivity, SplashActivity.class);
                                            mActivity.startActivity(intent);
                                        }
                                    }
            );
        }
    }

    /**
     * 跨平台接口调用
     *
     * @param fun    方法名
     * @param params 参数, json object
     * @return 方法名可识别时返回 {"success":true}, 否则返回 {"success":false}
     */
    @Override
    public String invoke(String fun, final JSONObject params) {
        Log.d(TAG, "call invoide with params==================" + fun + params.toString());
        // Stays false only when the name matches no case. A known name returns true before its
        // handler has run, so true means the call was accepted, not that it succeeded.
        Boolean result = false;
        switch (fun) {
            case "loadBanner": {
                // Each handler is posted to the UI thread, where the banner views are created and
                // changed. When invoke is called from another thread, the handler runs after
                // invoke has returned.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd(params);
                    }
                });
                result = true;
                break;
            }
            case "showBanner": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBannerAd(params);
                    }
                });
                result = true;
                break;
            }
            case "hideBanner": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBannerAd(params);
                    }
                });
                result = true;
                break;
            }
            case "showInsert": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd(params);
                    }
                });
                result = true;
                break;
            }
            case "hideInsert": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInterstitialAd(params);
                    }
                });
                result = true;
                break;
            }
            case "loadVideo": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAd(params);
                    }
                });
                result = true;
                break;
            }
            case "showVideo": {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideoAd(params);
                    }
                });
                result = true;
                break;
            }
        }

        JSONObject resultObject = null;
        try {
            // Produces {"success":true} or {"success":false}. If building the object fails, the
            // method returns an empty string instead.
            resultObject = new JSONObject(String.format("{\"%s\":%s}", "success", result ? "true" : "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "call back return result==================" + (resultObject != null ? resultObject.toString() : ""));
        return resultObject == null ? "" : resultObject.toString();
    }

    /**
     * Converts the dp size to pixels, pins the banner to the bottom of the parent, and centres it
     * with a left margin of half the spare width. Example: a 1080 px parent with 300 dp at density
     * 3 gives 900 px and a margin of (1080 - 900) / 2 = 90 px.
     */
    private RelativeLayout.LayoutParams getFrameLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(mActivity, width), dip2px(mActivity, height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = (getParentView().getWidth() - dip2px(mActivity, width)) / 2;
        return params;
    }

    /**
     * 加载Banner广告
     */
    private void loadBannerAd(final JSONObject params) {
        // The banner is loaded but stays invisible when its load completes.
        _loadBannerAd(params, View.INVISIBLE);
    }

    /**
     * 显示Banner广告
     */
    private void showBannerAd(final JSONObject params) {
        if (mATBanner != null) {
            mATBanner.setVisibility(View.VISIBLE);
        }
        // Builds a fresh banner, which turns visible when its load completes.
        _loadBannerAd(params, View.VISIBLE);
    }

    private void _loadBannerAd(final JSONObject params, final int visible) {
        // Only one banner exists at a time. Any earlier banner is detached and cleaned before the
        // new one is created.
        if (mATBanner != null) {
            _closeBanner();
        }
        mLoadBanner = true;
        mBannerClosed = false;
        // The params are kept so that hideBanner can match its adId against this banner's adId.
        mBannerParams = params;
        String adId = params.optString("adId");
        int width = params.optInt("width");
        int height = params.optInt("height");
        int align = params.optInt("align", -1);

        mATBanner = new ATBannerView(mActivity);
        mATBanner.setUnitId(mBannerParams.optString("adId"));
        mATBanner.loadAd();

        RelativeLayout.LayoutParams adLp = getFrameLayoutParams(width, height);
        getParentView().addView(mATBanner, adLp);
        mATBanner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "onBannerLoaded");

                // Reads the field, not a captured view, and checks it for null. _closeBanner
                // clears the field, so a load callback that arrives after the banner was closed
                // does nothing.
                if (mATBanner != null) {
                    mATBanner.setVisibility(visible);
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "onBannerFailed：" + adError.printStackTrace());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i(TAG, "onBannerClicked");
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i(TAG, "onBannerShow");
            }

            @Override
            public void onBannerClose() {
                Log.i(TAG, "onBannerClose");
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i(TAG, "onBannerAutoRefreshed");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "onBannerAutoRefreshFail");
            }
        });
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so positive values round
     * to the nearest pixel. Example: 57 dp at density 2.75 gives 156.75, plus 0.5 is 157.25, cast
     * to 157.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏Banner广告
     */
    private void hideBannerAd(final JSONObject params) {
        // These flags are reset even when no banner exists or the ids differ and nothing is
        // closed.
        mLoadBanner = false;
        mBannerClosed = true;
        if (mBannerParams == null) {
            return;
        }
        // A call without an adId gets null here and closes whatever banner is current. A call with
        // an adId closes the banner only if the ids are equal.
        String loadId = params.optString("adId", null);
        String bannerId = mBannerParams.optString("adId", null);
        if (loadId != null && !loadId.equals(bannerId)) {
            // 如果参数中有广告id，和当前广告对不上，则不处理
            return;
        }
        _closeBanner();
    }

    private void _closeBanner() {
        if (mATBanner != null) {
            // Detaches the view from whatever parent holds it before the SDK cleans the ad.
            ViewGroup parent = (ViewGroup) mATBanner.getParent();
            if (parent != null) {
                parent.removeView(mATBanner);
            }
            mATBanner.clean();
            _handlerBannerCallback(3006);
        }
        // Both fields are cleared even when there was no banner. A later hide then returns early
        // at the null params check.
        mBannerParams = null;
        mATBanner = null;
    }

    private void _handlerBannerCallback(final int code) {
    }

    /**
     * 显示插屏广告
     */
    private void showInterstitialAd(final JSONObject params) {
        // Creates a new interstitial object on every call. If the SDK already has an ad ready it
        // is shown at once; otherwise it is loaded and then shown from onInterstitialAdLoaded.
        String adId = params.optString("adId");
        final ATInterstitial interstitialAd = new ATInterstitial(mActivity, adId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // A failed load is only logged; interstitial calls never report back to the
                // caller.
                Log.d(TAG, "onAdError: " );
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart() {

            }

            @Override
            public void onInterstitialAdVideoEnd() {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
        if(interstitialAd.isAdReady()){
            interstitialAd.show();
        }else {
            interstitialAd.load();
        }
    }

    /**
     * 隐藏插屏广告
     */
    private void hideInterstitialAd(final JSONObject params) {
    }

    /**
     * 加载视频广告
     */
    private void loadVideoAd(final JSONObject params) {
        // A new load replaces the stored ad and params and resets the show state. Results from an
        // earlier ad that closes after this point are no longer reported.
        mVideoLoadParams = params;
        mVideoShowParmas = null;
        mVideoShowSuccess = false;

        String adId = mVideoLoadParams.optString("adId");
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(mActivity, adId);
        mRewardVideoAd = rewardVideoAd;
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Reports code 0 to the handler id in the load params; a failed load reports 3000
                // to the same handler.
                _handlerCallback(mVideoLoadParams, 0, null);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d(TAG, "onError: " + adError);
                _handlerCallback(mVideoLoadParams, 3000, null);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                mVideoShowSuccess = true;
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                mVideoShowSuccess = false;
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.d(TAG, "onAdClose: ");
                // Reports to the show caller's handler: code 0 if playback reached its end,
                // otherwise 3000 with a message that the video did not finish.
                if (!mVideoShowSuccess) {
                _handlerCallback(mVideoShowParmas, 3000, "视频未播放结束");
                }else {
                    _handlerCallback(mVideoShowParmas, 0, null);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {

            }
        });

        rewardVideoAd.load();
    }

    /**
     * 显示视频广告
     */
    private void showVideoAd(final JSONObject params) {
        // The ad reference is dropped after show, so each loaded video is shown once. A second
        // showVideo without a new loadVideo reports 3000, as does one before the load has
        // answered, which keeps the ad for a later show.
        mVideoShowParmas = params;
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdReady()) {
            _handlerCallback(mVideoShowParmas, 3000, "当前没有可播放的视频");
            return;
        }
        mRewardVideoAd.show();
        mRewardVideoAd = null;
    }

    /**
     * 删除视频广告
     */
    private void destroyVideoAd(final JSONObject params) {
    }


    /**
     * Passes the code and the params to the base callback, keyed by the params' handler id. Null
     * params, or a handler id that is 0, missing or negative, produce no callback. msg is written
     * into the caller's own params object, so it stays there for any later callback that uses the
     * same object.
     */
    private void _handlerCallback(JSONObject params, int code, String msg) {
        if (params == null) return;
        int handlerId = params.optInt("handler");
        if (handlerId > 0) {
            if (msg != null) {
                try {
                    params.put("msg", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback(handlerId, code, params);
        }
    }


}
