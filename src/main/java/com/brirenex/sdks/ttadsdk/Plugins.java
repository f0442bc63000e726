/*
 * Bridges string-named calls from the base plugin layer to the TTAdSdk ad library for banner,
 * full-screen video and rewarded video ads. init reads the app id from manifest metadata,
 * initialises the SDK and builds the shared TTAdNative loader. Unless SplashActivity.SDK_INITED is
 * already set, init then passes that loader and the parent view size to SplashActivity and starts
 * it. invoke turns each method name into a handler posted to the UI thread and returns only
 * whether the name was recognised. Ads and request params are kept in fields so that later SDK
 * callbacks and hide or show calls can find them, and results return through the base callback
 * using the request's handler value.
 */
package com.brirenex.sdks.ttadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

import org.json.JSONObject;

/**
 * mActivity, getParentView and callback are not declared here and come from the base class, which
 * every method below relies on.
 */
public class Plugins extends com.brirenex.sdks.base.Plugins {

    private static final String TAG = "ttadsdk";
    /**
     * Floors in dp applied in onRenderSuccess; the width floor is applied before the value is
     * converted to pixels.
     */
    private static final int BANNER_AD_MIN_WIDTH = 300;
    private static final int BANNER_AD_MIN_HEIGHT = 57;
    /**
     * Created in init and also handed to SplashActivity; every load method below needs init to
     * have run first.
     */
    private TTAdNative mTTAdNative = null;
    /**
     * Holds the current banner, but showInterstitialAd also stores its ad here, so both kinds of
     * ad share this one slot.
     */
    private TTNativeExpressAd mTTAd = null;

    /**
     * Params of the last showBanner request; hideBannerAd matches its adId against this, and
     * _closeBanner clears it.
     */
    private JSONObject mBannerParams = null;
    /**
     * Set by hideBannerAd so that a banner load still in flight stops before rendering; each new
     * showBanner resets it.
     */
    private boolean  mBannerClosed = false;

    private TTNativeExpressAd mInterstitialAd = null;
    /**
     * hideInterstitialAd does nothing while this is null.
     */
    private JSONObject mInterstitialParams = null;

    private TTFullScreenVideoAd mttFullVideoAd = null;
    /**
     * Loaded rewarded video waiting for showVideoAd, which clears it after showing, so each load
     * plays at most once.
     */
    private TTRewardVideoAd mRewardVideoAd = null;
    /**
     * Params of the latest loadVideo and showVideo calls; their handler values decide which caller
     * receives load and playback results.
     */
    private JSONObject mVideoLoadParams = null;
    private JSONObject mVideoShowParmas = null;

    public Plugins() {
        super(TAG,184);
    }

    @Override
    public void init(Context activity) {
        // The base init runs before mActivity is read below.
        super.init(activity);
        String appId = "";
        String appName = "";
        // Any failure reading the TTADSDK_APPID entry, such as a missing metadata bundle or key,
        // is caught and logged, and the SDK is still initialised with the initial values; appName
        // is set only after appId is read.
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            appId = appInfo.metaData.get("TTADSDK_APPID").toString();
            appName = "单挑篮球";
        } catch (Exception e) {
            e.printStackTrace();
        }
        TTAdSdk.init(activity,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //不使用TextureView控件播放视频
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //输出调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());

        // Rebuilt on every init call, even when the splash handoff below is skipped.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        if (SplashActivity.SDK_INITED) {
            return;
        }
        // Values pass to SplashActivity through its static fields before it starts, so they must
        // be set first; getWidth and getHeight return 0 if the parent view has not been laid out
        // yet.
        SplashActivity.MAIN_CREATE = true;
        SplashActivity.mTTAdNative = mTTAdNative;
        SplashActivity.viewWidth = getParentView().getWidth();
        SplashActivity.viewHeight = getParentView().getHeight();
        // startActivity is posted to the UI thread, so when init runs off that thread the activity
        // starts after init returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"prepare start splash activity ===========================");
                Intent intent = new Intent(mActivity, SplashActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public String invoke(String methodName, final JSONObject params) {
        Log.d(TAG,"call invoide with params==================" + methodName + params.toString());
        boolean result = false;
        int methodCode = -1;
        // Lookup and dispatch are split: the name first becomes a code, then each code posts its
        // handler; an unknown name keeps -1 and leaves result false.
        switch (methodName) {
            case "showBanner":
                methodCode = 0;
                break;
            case "hideBanner":
                methodCode = 1;
                break;
            // showInsert and hideInsert are routed to the full-screen video handlers.
            case "showInsert":
                methodCode = 2;
                break;
            case "hideInsert":
                methodCode = 3;
                break;
            case "loadVideo" :
                methodCode = 4;
                break;
            case "showVideo" :
                methodCode = 5;
                break;
            default:
                break;
        }
        // The handlers run later on the UI thread, so result only says the name was accepted, not
        // that any ad loaded or showed; outcomes come back through callback.
        switch (methodCode) {
            case 0:
                result = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBannerAd(params);
                    }
                });
                break;
            case 1:
                result = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBannerAd(params);
                    }
                });
                break;
            case 2:
                result = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFullVideo(params);
                    }
                });
                break;
            case 3:
                result = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideFullVideo(params);
                    }
                });
                break;
            case 4:
                result = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAd(params);
                    }
                });
                break;
            case 5:
                result =true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideoAd(params);
                    }
                });
                break;
            default:
                break;
        }

        JSONObject resultObject = null;
        try {
            // Yields {"success":true} or {"success":false}; if building the object fails, an empty
            // string is returned instead.
            resultObject = new JSONObject(String.format("{\"%s\":%s}","success",result?"true":"false"));
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"call back return result==================" + (resultObject != null?resultObject.toString():""));
        return resultObject != null?resultObject.toString():"";
    }

    /**
     * Replaces any current banner, loads one express banner sized from params and renders it once
     * loaded; the view itself is attached in onRenderSuccess.
     */
    private void showBannerAd(JSONObject params) {
        if (mTTAd != null) {
            // Closing also clears mBannerParams, which is set again right below, so the order of
            // these steps matters.
            _closeBanner();
        }
        mBannerClosed = false;
        mBannerParams = params;
        String codeId = params.optString("adId");
        // optInt returns 0 for a missing key, so a request without a size passes 0 x 0 as the
        // accepted express size.
        int width = params.optInt("width");
        int height = params.optInt("height");
        int align = params.optInt("align",-1);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "onError: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is dropped without any callback to the caller.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The ad is stored and its listener bound even when the banner was hidden during
                // loading, so a later close can still destroy it; only the render is skipped.
                mTTAd = list.get(0);
                bindBannerAdListener(mTTAd);
                if (mBannerClosed) {
                    return;
                }
                mTTAd.render();
            }
        });
    }

    /**
     * The SDK passes the rendered view and its size to onRenderSuccess, which adds the view at the
     * bottom of the parent view; the other events are only logged.
     */
    private void bindBannerAdListener(TTNativeExpressAd ttBannerAd) {
        ttBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG,"onAdClicked: ");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG,"onAdShow: ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:");
                int orientation = mActivity.getResources().getConfiguration().orientation;
                float expectedAdWidth = 0;
                float expectedAdHeight = 0;
                // The reported width in dp is raised to at least 300 and turned into pixels. With
                // no positive width the ad fills the parent in portrait and wraps its content in
                // landscape.
                if (width > 0) {
                    expectedAdWidth  = dip2px(mActivity, Math.max(BANNER_AD_MIN_WIDTH, width));
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        expectedAdWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        expectedAdWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                if (height > 0) {
                    expectedAdHeight = Math.max(BANNER_AD_MIN_HEIGHT, height);
                }

                // Width is either a pixel value or a layout constant, and the height always wraps
                // the content.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) expectedAdWidth,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ViewGroup group = getParentView();
                // Centres the ad by its width in pixels, e.g. a 1080 px parent and a 300 dp ad at
                // density 3 gives (1080 - 900) / 2 = 90 px. A layout constant gets no margin.
                params.leftMargin = expectedAdWidth > 0 ? (group.getWidth() - (int) expectedAdWidth) / 2 : 0;
                // _closeBanner removes the view through its own getParent, so removal does not
                // depend on the group used here.
                group.addView(view,params);
                Log.d(TAG,String.format("parent view size width = %d, height = %d",group.getWidth(),group.getHeight()));
            }
        });
        if(ttBannerAd.getInteractionType() != 4) {
            return;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 301 dp at density 2.75
     * gives 827.75 + 0.5 = 828.25, then 828.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hides only when a banner has been requested and the given adId, if present, matches it; a
     * request without adId closes the current banner.
     */
    private void hideBannerAd(JSONObject params) {
        if (mBannerParams == null) {
            return;
        }
        String mustAdId = params.optString("adId",null);
        String adId = mBannerParams.optString("adId",null);
        if (mustAdId != null && !mustAdId.equals(adId)) {
            return;
        }
        // Set only for the banner being closed, so that a hide sent before it has loaded still
        // stops the pending load from rendering.
        mBannerClosed = true;
        _closeBanner();
    }

    /**
     * Removes the banner view from its parent, destroys the ad and reports 3006 only when an ad
     * exists; the params and ad are cleared in every case, so a call with no banner just resets
     * the fields.
     */
    private void _closeBanner() {
        if (mTTAd != null) {
            View v = mTTAd.getExpressAdView();
            if (v != null && v.getParent() != null) {
                ViewGroup parent = (ViewGroup) v.getParent();
                parent.removeView(v);
            }
            mTTAd.destroy();
            _handlerBannerCallback(3006);
        }
        mBannerParams = null;
        mTTAd = null;
    }


    /**
     * Loads one interaction express ad at a fixed 640 x 320 size and renders it;
     * bindInterAdListener shows it once rendering succeeds.
     */
    private void showInterstitialAd(JSONObject params) {
        String codeId = params.optString("adId");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 320)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "onError: ");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
                    return;
                }
                mTTAd = ttNativeExpressAds.get(0);
                bindInterAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindInterAdListener(TTNativeExpressAd ttInterAd) {
        // The activity is captured when the listener is bound, and the show call later uses that
        // one.
        final Activity activity = mActivity;
        ttInterAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.d(TAG,"onAdDismiss: ");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG,"onAdClicked: ");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG,"onAdShow: ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:");
                // Shows the ad held in mTTAd at the moment rendering succeeds, not the view passed
                // to this callback.
                mTTAd.showInteractionExpressAd(activity);
            }
        });
    }

    /**
     * Uses the same adId matching as hideBannerAd, here against mInterstitialParams; without an
     * adId it closes unconditionally.
     */
    private void hideInterstitialAd(JSONObject params) {
        if (mInterstitialParams == null) {
            return;
        }
        String mustAdId = params.optString("adId",null);
        if (mustAdId != null && !mustAdId.equals(mInterstitialParams.optString("adId"))) {
            return;
        }
        _closeInterstitial();
    }

    /**
     * Destroys the stored ad and reports 3006 only when one exists; params and ad are cleared
     * regardless.
     */
    private void _closeInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            _handlerInterstitialCallback(3006);
        }
        mInterstitialParams = null;
        mInterstitialAd = null;
    }

    /**
     * Loads a full-screen video for the current screen orientation and shows it as soon as it
     * loads; nothing is reported back to the caller.
     */
    private void showFullVideo(JSONObject params) {
        int orientation = mActivity.getResources().getConfiguration().orientation;
        // 1: 竖屏, 2: 横屏
        int mOrientation = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        String codeId = params.optString("adId");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(mOrientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG,"onError: " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG,"onFullScreenVideoAdLoad");
                mttFullVideoAd = ad;
                mttFullVideoAd.showFullScreenVideoAd(mActivity);
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"FullVideoAd onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"FullVideoAd close");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG,"FullVideoAd skipped");
                    }

                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG,"FullVideoAd video cached");
            }
        });
    }

    private void hideFullVideo(JSONObject params) {

    }

    /**
     * Starts loading a landscape rewarded video; the loadVideo caller hears 0 on load or 3000 on
     * error, and playback events go to whichever showVideo params are current when they fire.
     */
    private void loadVideoAd(JSONObject params){
        mVideoLoadParams = params;
        // Clearing the show params detaches any earlier showVideo caller, so events from a
        // previously shown ad no longer reach it.
        mVideoShowParmas = null;
        String codeId = mVideoLoadParams.optString("adId");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("guest1")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(2)//视频播放方向：横屏
                .build();
        mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG,"onError: " + message);
                // Reads the field when the error arrives, so the report goes to the most recent
                // loadVideo caller.
                _handlerCallback(mVideoLoadParams,3000,null);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG,"onRewardVideoCached: ");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG,"onRewardVideoAdLoad: ");
                // The ad is stored for showVideoAd and success is reported before the interaction
                // listener is attached.
                mRewardVideoAd = ad;
                _handlerCallback(mVideoLoadParams,0,null);
                mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"onAdShow: ");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"onAdVideoBarClick: ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"onAdClose: ");
                        // Reports 3000 only when the video did not complete: onVideoComplete
                        // clears the show params after it has reported 0.
                        _handlerCallback(mVideoShowParmas,3000,"视频未播放结束");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"onVideoComplete: ");
                        _handlerCallback(mVideoShowParmas,0,null);
                        mVideoShowParmas = null;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG,"onVideoError: ");
                        // The show params stay set here, so an onAdClose that follows sends a
                        // second 3000 to the same handler.
                        _handlerCallback(mVideoShowParmas,3000,"");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG,"onSkippedVideo: ");
                    }
                });
            }
        });
    }

    /**
     * The caller is recorded first, so both the no-ad report and later playback events reach it;
     * the ad is cleared after showing, so a second showVideo without a new loadVideo reports 3000.
     */
    private void showVideoAd(JSONObject params) {
        mVideoShowParmas = params;
        if (mRewardVideoAd == null) {
            _handlerCallback(mVideoShowParmas, 3000,"当前没有可播放的视频");
            return;
        }
        mRewardVideoAd.showRewardVideoAd(mActivity);
        mRewardVideoAd = null;
    }

    private void destroyVideoAd(JSONObject params) {

    }

    /**
     * Sends a result only when params is non-null and holds a positive handler, and a missing
     * handler reads as 0 and sends nothing. A non-null desc is written into params as msg, e.g.
     * {"handler":5} with error 3000 and desc "x" goes out as callback(5, 3000,
     * {"handler":5,"msg":"x"}), changing the stored params object as well.
     */
    private void _handlerCallback(JSONObject params, int error ,String desc) {
        if (params == null) {
            return;
        }
        int handle = params.optInt("handler");
        if (handle > 0) {
            if (desc != null) {
                try {
                    params.put("msg", desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback(handle, error, params);
        }
    }

    private void _handlerBannerCallback(int error) {

    }

    private void _handlerInterstitialCallback(int error) {

    }

}
