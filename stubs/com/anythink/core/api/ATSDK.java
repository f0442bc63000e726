// Stand-in for the AnyThink ad SDK, which no registry serves: only what this project calls.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init app " + appId);
    }
}
