/*
 * Shows a ttadsdk splash ad over the whole screen, then gets out of the way. onCreate reads
 * TTADSDK_SPLASHID from the app's meta-data and asks the static mTTAdNative for a splash ad sized
 * to the static viewWidth and viewHeight, with this activity as the load listener. A loaded ad's
 * view goes into the container, and this activity becomes its interaction listener. Every ending
 * goes through backToMain: a load error, a load timeout, a skip, time over, or an exception during
 * setup. backToMain starts the MAIN_ACTIVITY class only when MAIN_CREATE is false, and then
 * finishes. The static fields are shared with code outside this class, so they must hold their
 * values before the activity is created.
 */
package com.brirenex.sdks.ttadsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * A splash ad screen that covers the app at start-up. It finishes itself, and starts the
 * MAIN_ACTIVITY class from the manifest metadata only if the main activity did not launch it.
 */
public class SplashActivity extends Activity implements
        TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    private static final String TAG = "ttadsdk";

    /**
     * Milliseconds given to loadSplashAd; if no ad answers in that time, onTimeout ends the
     * splash.
     */
    private static final int AD_TIME_OUT = 3000;

    FrameLayout container;

    /**
     * Set by Plugins.init before it starts this activity. When true, backToMain only finishes.
     */
    public static boolean MAIN_CREATE = false;
    public static boolean SDK_INITED = false;
    /**
     * Must be set before this activity is created: if it is null, the load call below throws, the
     * catch sends the splash to backToMain, and no ad is asked for.
     */
    public static TTAdNative mTTAdNative;
    /**
     * Passed unchanged as the accepted image size; left unset, both are 0.
     */
    public static int viewWidth;
    public static int viewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK_INITED = true;
        Log.d(TAG, "open splash activity ===========================");
        setContentView(R.layout.splash_ad_show);
        container = this.findViewById(R.id.splash_ad_container);
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes get return null, so toString throws and the catch below ends the
            // splash at once.
            String codeId = applicationInfo.metaData.get("TTADSDK_SPLASHID").toString();
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(viewWidth, viewHeight)
                    .build();
            // The answer arrives through this activity's SplashAdListener methods: onSplashAdLoad,
            // onError or onTimeout.
            mTTAdNative.loadSplashAd(slot, this, AD_TIME_OUT);
        } catch (Exception e) {
            Log.w(TAG, "faild open splash ad", e);
            backToMain();
        }
    }

    private void backToMain() {
        if (!MAIN_CREATE) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                // A missing MAIN_ACTIVITY gives a null name and forName throws; the catch only
                // logs, so nothing starts, but the splash still finishes below.
                Class mainActivity = Class.forName(appInfo.metaData.getString("MAIN_ACTIVITY"));
                startActivity(new Intent(this, mainActivity));
            } catch (Exception e) {
                Log.e(TAG, "Can not find class: MainActivity");
            }
        }

        Log.d(TAG, "ttadsdk back to main acitivity");
        // Reached on every path, so the splash never stays open after an ending, whether or not
        // the main activity was started.
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key events are consumed so the splash screen cannot be closed with them.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onSplashError:" + code + " " + message);
        backToMain();
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onSplashTimeout");
        backToMain();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.i(TAG, "onSplashLoaded");
        container.addView(ad.getSplashView());
        // Makes onAdSkip and onAdTimeOver arrive here; onAdShow only logs, so once an ad is shown,
        // only those two end the splash.
        ad.setSplashInteractionListener(this);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.i(TAG, "onSplashShow");
    }

    @Override
    public void onAdSkip() {
        Log.i(TAG, "onSplashSkip");
        backToMain();
    }

    @Override
    public void onAdTimeOver() {
        Log.i(TAG, "onSplashTimeOver");
        backToMain();
    }
}
