// Stand-in for an analytics SDK: logs each call with its values and does nothing else.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void setEnableLog(boolean enable) {
        Log.i("AppLog", "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init aid=" + config.aid + " channel=" + config.channel);
    }
}
