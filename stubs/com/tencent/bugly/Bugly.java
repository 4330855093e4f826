// Stand-in for the Bugly crash-reporting SDK's start-up call. Crash reporting is not part of this
// build: init only logs that reporting is off.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "crash reporting is not included in this build (app id " + appId + ")");
    }
}
