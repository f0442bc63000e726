package com.brirenex.sdks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.brirenex.sdks.base.Plugins;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start: a game's activity, the host that loads a plug-in, run under Robolectric (Android's
 * stand-in here). main takes the plug-in's name (topon or ttadsdk) and reads lines
 * "<invoke name> <json>" from standard input; it prints each answer of invoke and each callback,
 * and lets the main looper run so that the ad SDK stand-ins answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /** The game's activity: gives the host app's meta-data, then makes and inits the plug-in. */
    public static class GameActivity extends Activity {

        public Plugins plugin;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle metaData = new Bundle();
            metaData.putString("TOPON_APPID", "topon-app");
            metaData.putString("TOPON_APPKEY", "topon-key");
            metaData.putString("TOPON_SPLASHID", "topon-splash");
            metaData.putString("TTADSDK_APPID", "ttadsdk-app");
            metaData.putString("TTADSDK_SPLASHID", "ttadsdk-splash");
            metaData.putString("MAIN_ACTIVITY", GameActivity.class.getName());
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData = metaData;
            plugin = "ttadsdk".equals(System.getProperty("plugin"))
                    ? new com.brirenex.sdks.ttadsdk.Plugins() : new com.brirenex.sdks.topon.Plugins();
            plugin.setListener((handler, code, params) ->
                    System.out.println("callback handler=" + handler + " code=" + code + " params=" + params));
            plugin.init(this);
        }
    }

    public static void main(String[] args) {
        System.setProperty("plugin", args[0]);
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        openStartedActivities();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            String answer = game.plugin.invoke(parts[0], new JSONObject(parts.length > 1 ? parts[1] : "{}"));
            System.out.println(parts[0] + " -> " + answer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            openStartedActivities();
        }
    }

    /**
     * Opens each activity that the code started, as Android would, grants the permissions that it
     * asks for as the user would, and runs it until it finishes.
     */
    private static void openStartedActivities() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // the permission dialog, answered below as the user would
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            for (int second = 0; second < 30 && !activity.isFinishing(); second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            controller.pause().stop().destroy();
        }
    }
}
