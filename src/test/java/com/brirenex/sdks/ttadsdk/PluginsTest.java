/*
 * Checks the ttadsdk plug-in through the same harness as the topon tests. Each test starts the
 * game activity with "ttadsdk", which inits this plug-in and starts its splash, then drives invoke
 * and checks log lines, views and recorded callbacks. Most invoke calls idle the main looper 3 s
 * so the stub SDK's delayed answers have arrived. A few call game.plugin.invoke directly so that
 * the next step runs before the answer.
 */
package com.brirenex.sdks.ttadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brirenex.sdks.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends Harness {

    @Test
    public void initSetsUpSdkAndOpensSplashOnce() {
        start("ttadsdk");
        // init must both log the app id and set the static mTTAdNative that the splash loads
        // through.
        assertLogged("TTAdSdk", "init app ttadsdk-app (单挑篮球)");
        assertNotNull(SplashActivity.mTTAdNative);
        open(SplashActivity.class);
        new Plugins().init(game);
        assertNull(nextStarted());
    }

    @Test
    public void splashShowsTheAdAndLeavesOnTimeOver() {
        start("ttadsdk");
        SplashActivity splash = open(SplashActivity.class);
        // After 1 s the ad view is in the container; 3 s later its time-over ends the splash.
        idle(1000);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_ad_container)).getChildCount());
        assertFalse(splash.isFinishing());
        idle(3000);
        assertTrue(splash.isFinishing());
        // Nothing is started, which shows that backToMain saw MAIN_CREATE true after init.
        assertNull(nextStarted());
    }

    @Test
    public void splashLeavesWithoutSplashId() {
        start("ttadsdk");
        // The splash's toString on the missing value throws, and the catch finishes it at once.
        metaData().remove("TTADSDK_SPLASHID");
        assertTrue(open(SplashActivity.class).isFinishing());
    }

    @Test
    public void bannerShowsAtBottomAndHidesByAdId() throws Exception {
        start("ttadsdk");
        invoke("showBanner", BANNER);
        assertBannerAtBottomAndHiddenByAdId();
    }

    @Test
    @Config(qualifiers = "w640dp-h800dp-port-xxhdpi")
    public void bannerIsCentredAtItsWidthInDpOrFillsTheWidthWithoutOne() throws Exception {
        start("ttadsdk");
        invoke("showBanner", BANNER);
        View banner = parentView().getChildAt(0);
        assertEquals(960, banner.getWidth());
        // Equal gaps on the left and right show the banner is centred.
        assertEquals(parentView().getWidth() - banner.getRight(), banner.getLeft());
        // Without a width, the banner starts at 0 and spans the whole parent.
        invoke("showBanner", "{\"adId\":\"b1\"}");
        banner = parentView().getChildAt(0);
        assertEquals(0, banner.getLeft());
        assertEquals(parentView().getWidth(), banner.getWidth());
    }

    @Test
    public void bannerHiddenBeforeItsLoadAnswersIsNeverAdded() throws Exception {
        start("ttadsdk");
        // Not idled, so the hide below runs before the load answers; the later answer must add
        // nothing.
        game.plugin.invoke("showBanner", new JSONObject(BANNER));
        invoke("hideBanner", "{}");
        assertEquals(0, parentView().getChildCount());
    }

    @Test
    public void showInsertLoadsAndShowsAFullScreenVideo() throws Exception {
        start("ttadsdk");
        invoke("showInsert", "{\"adId\":\"i1\"}");
        // In this plug-in, showInsert plays a full-screen video, as the log tag shows.
        assertLogged("TTFullScreenVideoAd", "play full-screen video i1");
    }

    @Test
    public void videoCompleteReportsZeroOnce() throws Exception {
        start("ttadsdk");
        assertPlayedVideoReportsZeroOnce();
    }

    @Test
    public void videoFailuresReport3000() throws Exception {
        start("ttadsdk");
        invoke("showVideo", "{\"handler\":1}");
        // Show before any load gives 3000 with a message; load without an adId gives 3000 with an
        // empty message.
        invoke("loadVideo", "{\"handler\":2}");
        assertEquals(List.of("1 3000 当前没有可播放的视频", "2 3000 "), callbacks);
    }

    @Test
    public void invokeAnswersSuccessForKnownNamesOnly() throws Exception {
        start("ttadsdk");
        assertEquals("{\"success\":true}", invoke("hideInsert", "{}"));
        // Unlike topon, this plug-in does not know loadBanner, so it answers false.
        assertEquals("{\"success\":false}", invoke("loadBanner", "{}"));
    }
}
