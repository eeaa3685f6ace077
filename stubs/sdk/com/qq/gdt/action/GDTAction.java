// Stand-in for an analytics SDK: logs each call with its values and does nothing else.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    /**
     * Context and appSecretKey go unused here, unlike the SDK.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.i("GDTAction", "init " + userActionSetId + " " + channelId);
    }

    public static void logAction(String action) {
        Log.i("GDTAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i("GDTAction", action + " " + params);
    }
}
