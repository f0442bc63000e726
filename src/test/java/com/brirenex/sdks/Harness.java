package com.brirenex.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirenex.sdks.example.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives a plug-in as the host does: through the example's game activity. */
public abstract class Harness {

    protected static final String BANNER = "{\"adId\":\"b1\",\"width\":320,\"height\":50}";

    /** Each callback that the host got, as "handler code msg". */
    protected final List<String> callbacks = new ArrayList<>();
    protected Host.GameActivity game;

    @Before
    public void freshApp() {
        com.brirenex.sdks.topon.SplashActivity.SDK_INITED = false;
        com.brirenex.sdks.topon.SplashActivity.MAIN_CREATE = false;
        com.brirenex.sdks.ttadsdk.SplashActivity.SDK_INITED = false;
        com.brirenex.sdks.ttadsdk.SplashActivity.MAIN_CREATE = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    protected void start(String plugin) {
        System.setProperty("plugin", plugin);
        game = Robolectric.buildActivity(Host.GameActivity.class).setup().get();
        game.plugin.setListener((handler, code, params) ->
                callbacks.add(handler + " " + code + " " + params.optString("msg")));
    }

    /** invoke, then three seconds of the main looper for the SDK to answer. */
    protected String invoke(String name, String json) throws Exception {
        String answer = game.plugin.invoke(name, new JSONObject(json));
        idle(3000);
        return answer;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity that the code started last, as Android would. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Bundle metaData() {
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
    }

    /** The view that the plug-in laid over the game's content, which banners are added to. */
    protected ViewGroup parentView() {
        ViewGroup content = game.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The one banner in the parent view sits at the bottom of the screen; a hide with another
     * adId keeps it, one without an adId removes it.
     */
    protected void assertBannerAtBottomAndHiddenByAdId() throws Exception {
        assertEquals(1, parentView().getChildCount());
        View banner = parentView().getChildAt(0);
        assertTrue(banner.getHeight() > 0);
        assertEquals(((View) parentView().getParent()).getHeight(), banner.getBottom());
        invoke("hideBanner", "{\"adId\":\"b2\"}");
        assertEquals(1, parentView().getChildCount());
        invoke("hideBanner", "{}");
        assertEquals(0, parentView().getChildCount());
    }

    /** A loaded video played to its end reports 0 to the load handler, then 0 once to the show handler. */
    protected void assertPlayedVideoReportsZeroOnce() throws Exception {
        invoke("loadVideo", "{\"adId\":\"v1\",\"handler\":1}");
        invoke("showVideo", "{\"handler\":2}");
        assertEquals(List.of("1 0 ", "2 0 "), callbacks);
    }

    protected static void assertLogged(String tag, String msg) {
        assertTrue(tag + ": " + msg, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg)));
    }
}
