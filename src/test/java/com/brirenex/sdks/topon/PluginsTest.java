/*
 * Checks the topon plug-in through the example's game activity, whose onCreate makes and inits the
 * plug-in. Each test calls start first, which builds that activity. It then looks at what
 * followed: stub log lines, activities started through the shadow application, views under the
 * parent view, and the callbacks the harness records as "handler code msg". open takes the next
 * started intent, so it must follow start. The harness's @Before resets the splash activities'
 * static flags and grants READ_PHONE_STATE before each test.
 */
package com.brirenex.sdks.topon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenex.sdks.Harness;
import com.brirenex.sdks.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends Harness {

    @Test
    public void initSetsUpSdkAndOpensSplashOnce() {
        start("topon");
        assertLogged("ATSDK", "init app topon-app");
        open(SplashActivity.class);
        // A second plug-in inited on the same activity after the splash has opened must start no
        // further activity.
        new Plugins().init(game);
        assertNull(nextStarted());
    }

    @Test
    public void splashCountsDownIgnoresBackAndLeavesOnDismiss() {
        start("topon");
        SplashActivity splash = open(SplashActivity.class);
        // By 1600 ms the splash ad is in the container and the skip label reads "4s".
        idle(1600);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_ad_container)).getChildCount());
        TextView skip = splash.findViewById(R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("4s", skip.getText().toString());
        // The back key is consumed and does not finish the splash; only the later 5000 ms of
        // idling does, and no main activity is started because the game already runs.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        idle(5000);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void splashAsksPhoneStateAndFetchesTheAdAfterTheAnswer() {
        // Denying the permission first makes the splash ask for it. The 1000 ms with an empty
        // container show that the fetch waits for the answer. The answer given is a denial, so the
        // reply itself, not a grant, releases the fetch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        start("topon");
        SplashActivity splash = open(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        idle(1000);
        assertEquals(0, container.getChildCount());
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(1000);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void splashLeavesWithoutSplashId() {
        start("topon");
        // metaData returns the same bundle the game filled in, so removing the key after start but
        // before open makes the splash's lookup miss, and it is finishing at once.
        metaData().remove("TOPON_SPLASHID");
        assertTrue(open(SplashActivity.class).isFinishing());
    }

    @Test
    public void splashOpenedAsFirstScreenStartsMainActivity() {
        start("topon");
        // Drains the splash intent that init started, so the last nextStarted sees only what this
        // splash starts.
        nextStarted();
        // Imitates the splash being the first screen, which is what makes it start GameActivity,
        // named by MAIN_ACTIVITY, when it finishes after 6000 ms.
        SplashActivity.MAIN_CREATE = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(6000);
        assertTrue(splash.isFinishing());
        assertEquals(Host.GameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsHiddenShowsAtBottomAndHidesByAdId() throws Exception {
        start("topon");
        // Each invoke idles 3 s, past the banner stub's 500 ms delay, so the banner has loaded
        // before the visibility checks.
        invoke("loadBanner", BANNER);
        assertEquals(View.INVISIBLE, parentView().getChildAt(0).getVisibility());
        invoke("showBanner", BANNER);
        assertEquals(View.VISIBLE, parentView().getChildAt(0).getVisibility());
        assertBannerAtBottomAndHiddenByAdId();
    }

    @Test
    public void showInsertLoadsThenShowsTheInterstitial() throws Exception {
        start("topon");
        // There was no earlier load, so the log line shows that showInsert loads and then shows
        // the interstitial.
        invoke("showInsert", "{\"adId\":\"i1\"}");
        assertLogged("ATInterstitial", "show interstitial i1");
    }

    @Test
    public void videoPlayedToItsEndReportsZeroOnce() throws Exception {
        start("topon");
        assertPlayedVideoReportsZeroOnce();
    }

    @Test
    public void videoFailuresReport3000() throws Exception {
        start("topon");
        // Trace: handler 1 shows before any load and gets 3000 with a message. Handler 2 loads
        // with no adId and fails with an empty message. Handlers 3 and 4 load and show and get 0
        // each.
        invoke("showVideo", "{\"handler\":1}");
        invoke("loadVideo", "{\"handler\":2}");
        invoke("loadVideo", "{\"adId\":\"v1\",\"handler\":3}");
        invoke("showVideo", "{\"handler\":4}");
        // Invoked without idling, so this load has not answered when show 6 runs; 6 reports 3000
        // first, and 5's 0 arrives during that idle.
        game.plugin.invoke("loadVideo", new org.json.JSONObject("{\"adId\":\"v1\",\"handler\":5}"));
        invoke("showVideo", "{\"handler\":6}");
        assertEquals(List.of("1 3000 当前没有可播放的视频", "2 3000 ", "3 0 ", "4 0 ",
                "6 3000 当前没有可播放的视频", "5 0 "), callbacks);
    }

    @Test
    public void invokeAnswersSuccessForKnownNamesOnly() throws Exception {
        start("topon");
        assertEquals("{\"success\":true}", invoke("hideInsert", "{}"));
        // closeAll is not a name the plug-in knows, so it answers false.
        assertEquals("{\"success\":false}", invoke("closeAll", "{}"));
    }
}
