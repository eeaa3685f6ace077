// Stand-in for an analytics SDK: logs each call with its values and does nothing else.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Calls need no prior init here; each writes one line under tag TurboAgent and keeps no state.
 */
public class TurboAgent {
    public static void init(TurboConfig config) {
        Log.i("TurboAgent", "init appId=" + config.appId + " channel=" + config.appChannel);
    }

    public static void onAppActive() {
        Log.i("TurboAgent", "appActive");
    }

    public static void onPageResume(Activity activity) {
        Log.i("TurboAgent", "pageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        Log.i("TurboAgent", "pagePause " + activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        Log.i("TurboAgent", "register");
    }

    public static void onPay(double amount) {
        Log.i("TurboAgent", "pay " + amount);
    }
}
