/*
 * Static helpers for the activities: they read telephony and package facts, act on the device, and
 * talk to the game server. getPostBaseParams reuses getVersion and the chid stored in the userInfo
 * preferences. checkVerUpdate sends its request through the shared VolleySingleton queue as a
 * HeaderStringRequest, and its answer arrives later on Volley's callback. None of the methods keep
 * state of their own.
 */
package com.pritario.h5game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritario.h5game.BuildConfig;
import com.pritario.h5game.MainAplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

    /**
     * 是否插有可用的SIM卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Every other state counts as a present SIM, including locked or not-ready ones.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 运营商：1 中国移动，2 中国联通，3 中国电信，0 未知
     */
    public static int getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // The null test comes first so that startsWith and length never see null. Any code not
        // starting with 460, or shorter than five characters, gives 0.
        if (operator == null || !operator.startsWith("460") || operator.length() < 5) {
            return 0;
        }
        // The rest after the first three characters must match exactly. For example, 46001 leaves
        // 01 and returns 2, 46011 leaves 11 and returns 3, and a six-character 460001 leaves 001
        // and falls to 0.
        switch (operator.substring(3)) {
            case "00":
            case "02":
            case "04":
            case "07":
            case "08":
                return 1;
            case "01":
            case "06":
            case "09":
                return 2;
            case "03":
            case "05":
            case "11":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 发送短信
     */
    public static void sendSMS(String phoneNumber, String message) {
        // Sends through the default SmsManager with no sent or delivery intents, so the caller
        // learns nothing of the outcome. The SMS permission must already be held.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
    }

    /**
     * 截取当前画面，保存为相册中的PNG并通知媒体库
     */
    public static void GetAndSaveCurrentImage(Activity activity) throws IOException {
        View decorView = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out.
        // A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws the IOException the method declares.
        dir.mkdirs();
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compression fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan broadcast goes out only after the file is closed, so the media library indexes
        // a complete PNG.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 版本名
     */
    public static String getVersion(Context context) {
        try {
            // Any lookup exception yields an empty string. getPostBaseParams and checkVerUpdate
            // then send that empty string as the version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * OPPO异形屏（刘海屏）
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Only the package manager's feature list is consulted, so devices without that flag
        // report false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 上报公共参数：游戏地址中的设备参数和已保存的chid
     */
    public static Map<String, String> getPostBaseParams(Context context, Map<String, String> params) {
        // Fills and returns the caller's own map, overwriting any of these keys it already held.
        // chid falls back to an empty string until something stores it in userInfo.
        SharedPreferences userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        params.put("gameid", String.valueOf(BuildConfig.GameId));
        params.put("pkg", context.getPackageName());
        params.put("version", getVersion(context));
        params.put("sdkver", String.valueOf(BuildConfig.SdkVer));
        params.put("oaid", MainAplication.oaid);
        // String.valueOf turns a null ANDROID_ID into the text null instead of putting a null
        // value in the map.
        params.put("androidid", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.put("cid", BuildConfig.Cid);
        params.put("chid", userInfo.getString("chid", ""));
        return params;
    }

    /**
     * 检查新版本：服务器版本号更高时提示更新，打开下载地址
     */
    public static void checkVerUpdate(final Activity activity) {
        // The package name and version name go into the query unencoded. When getVersion falls
        // back, the query carries version= with no value.
        String url = "https://game.example/app/checkver?pkg=" + activity.getPackageName() + "&version=" + getVersion(activity);
        VolleySingleton.getVolleySingleton(activity.getApplicationContext()).addToRequestQueue(new HeaderStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String downloadUrl = jsonObject.getString("url");
                            // url is read before the comparison, so a reply without url shows
                            // nothing even when it is newer. A missing vercode or a non-JSON body
                            // also lands in the empty catch. The dialog appears only for a
                            // strictly higher vercode and an activity that is not finishing.
                            if (jsonObject.getInt("vercode") > BuildConfig.VERSION_CODE && !activity.isFinishing()) {
                                new AlertDialog.Builder(activity).setTitle("发现新版本")
                                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Hands the download address to whatever handles
                                                // ACTION_VIEW. The dialog offers only this one
                                                // button.
                                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are dropped, so no update check happens on that launch.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
