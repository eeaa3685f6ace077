/*
 * Gives callers a ready-made URL fragment built from the telephony service's device id. An
 * exception, a null id or an empty id all fall through to the empty result, so the caller can
 * always concatenate what comes back.
 */
package com.pritario.h5game.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class GetSystemInfoUtil {
    /**
     * 设备IMEI，作为"&imei=<id>"参数；读不到时返回""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return "&imei=" + imei;
            }
        } catch (Exception e) {
        }
        return "";
    }
}
