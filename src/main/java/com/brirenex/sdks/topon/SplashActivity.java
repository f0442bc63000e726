/*
 * Shows a splash ad at start-up and then hands over to the app's main activity. Above API level 22
 * it first checks the phone state permission and asks for it if missing; the splash is fetched
 * whether or not it is granted. After that, the ad SDK drives the flow through the listener
 * methods. On dismissal or a no-ad error the activity finishes and, unless the main activity
 * already exists, starts the class named in the MAIN_ACTIVITY metadata. The static flags are
 * shared with Plugins, which starts this activity only before its first onCreate.
 */
package com.brirenex.sdks.topon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback, ATSplashAdListener {

    private static final String TAG = "topon";

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final int MSG_GO_MAIN = 1;

    ATSplashAd splashAd;
    FrameLayout container;
    TextView skipView;

    private boolean mCanJump = false;

    private List<String> mAllRequestPMList = new ArrayList<>();
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * Plugins.init sets this just before it starts the splash. It tells backToMain that the main
     * activity exists, so only this activity needs to finish.
     */
    public static boolean MAIN_CREATE = false;
    /**
     * Set on the first onCreate so that Plugins.init does not start the splash again. Being
     * static, it lasts for the life of the process.
     */
    public static boolean SDK_INITED = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK_INITED = true;
        Log.d(TAG, "open splash activity ===========================");
        setContentView(R.layout.splash_ad_show);
        container = this.findViewById(R.id.splash_ad_container);
        skipView = findViewById(R.id.splash_ad_skip);
        // Runtime permissions are requested only above API level 22; below that the splash is
        // fetched at once.
        if (Build.VERSION.SDK_INT > 22) {
            initAllPM();
            checkAndRequestPermissions();
        } else {
            fetchSplashAd();
        }
    }


    private void initAllPM() {
        mAllRequestPMList.add(Manifest.permission.READ_PHONE_STATE);
    }

    private void fetchSplashAd() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing metadata bundle or key throws on toString. That failure, like any failure
            // of the constructor, skips the ad and goes straight to backToMain.
            String splashId = applicationInfo.metaData.get("TOPON_SPLASHID").toString();
            // The ad is shown in the container with skipView as its skip control. The SDK reports
            // back through this activity's listener methods.
            splashAd = new ATSplashAd(this, container, skipView, splashId, this, null);
        } catch (Exception e) {
            Log.w(TAG, "faild open splash ad", e);
            backToMain();
        }
    }

    private void next() {
        if (mCanJump) {
            backToMain();
        } else {
            mCanJump = true;
        }
    }

    private void backToMain() {
        if (!MAIN_CREATE) {
            Class mainActivity = null;
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);

                // If the class named here cannot be found, the error is only logged and the splash
                // still finishes without starting another activity.
                String mainActivityStr = appInfo.metaData.getString("MAIN_ACTIVITY");
                mainActivity = Class.forName(mainActivityStr);
                Intent jumpIntent = new Intent(this, mainActivity);
                startActivity(jumpIntent);
            } catch (Exception e) {
                Log.e(TAG, "Can not find class: MainActivity");
            }
        }

        Log.d(TAG, "topon back to main acitivity");
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back and Home stops the default handling for those keys while the
        // splash is up.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onAdLoaded() {
        Log.i(TAG, "onSplashLoaded");
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "onSplashError:" + adError.printStackTrace());
        this.finish();
        backToMain();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Log.i(TAG, "onSplashShow");
    }


    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Log.i(TAG, "onSplashClick");
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo) {
        Log.i(TAG, "onSplashDismiss");
        this.finish();
        backToMain();
    }

    @Override
    public void onAdTick(long l) {
        skipView.setVisibility(View.VISIBLE);
        Log.i(TAG, "onSplashTick：" + l);
        // l is divided by 1000 with integer division before display, so 4500 shows as 4s and 999
        // shows as 0s.
        skipView.setText(String.valueOf((l / 1000)) + "s");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            // Lets the SDK release the splash ad. splashAd stays null if fetching failed, which is
            // why it is checked first.
            splashAd.onDestory();
        }
    }

    private void checkAndRequestPermissions() {
        // Collects only the permissions not yet granted. If none are left, the splash is fetched
        // at once; otherwise the answer comes back in onRequestPermissionsResult.
        for (int i = 0; i < mAllRequestPMList.size(); i++) {
            String permission = mAllRequestPMList.get(i);
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(permission);
            }
        }

        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Only answers to this activity's request code are handled; both outcomes lead to
        // fetchSplashAd.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd();
            } else {
                fetchSplashAd();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        boolean ret = true;
        for (int i = 0; i < mAllRequestPMList.size(); i++) {
            String permission = mAllRequestPMList.get(i);
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ret = false;
            }
        }
        return ret;
    }
}
