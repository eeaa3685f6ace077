// Stand-in for the ad service's SDK entry point: the real ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
