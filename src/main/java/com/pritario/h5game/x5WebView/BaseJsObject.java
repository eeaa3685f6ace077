/*
 * Gives the game page's JavaScript a set of @JavascriptInterface methods. Most of them parse a
 * JSON string and then do one of three things: post an EventParam on the default EventBus for
 * other subscribers (ads, SMS, screenshots, phone number, platform params), send events to the
 * analytics and reporting SDKs, or answer the page by loading a "javascript:" URL into the
 * WebView. Parse failures are mostly swallowed, so the page then gets no callback. Two methods
 * share the "userInfo" SharedPreferences file: getPlatformParams writes the user fields and
 * getAccoutList reads "aList".
 */
package com.pritario.h5game.x5WebView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.pritario.h5game.bean.BannerAdItem;
import com.pritario.h5game.bean.NativeExpressItem;
import com.pritario.h5game.bean.RewardVideoAdItem;
import com.pritario.h5game.bean.TTNativeExpressItem;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.common.EventParam.EventType;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * js交互逻辑
 */
public class BaseJsObject {
    /**
     * Used for toasts, SharedPreferences and starting activities.
     */
    private Context mContext;
    private Handler mHandler;
    private WebView x5WebView;

    public BaseJsObject(Context context, WebView x5WebView) {
        this.mContext = context;
        // The no-argument Handler binds to the Looper of the thread that runs the constructor.
        // getAndroidID relies on this to run its loadUrl on that thread and not on the JavaScript
        // bridge thread.
        mHandler = new Handler();
        this.x5WebView = x5WebView;
    }

    /**
     * 连接H5和原生代码的@JavascriptInterface
     */
    @JavascriptInterface
    public void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通知js原生的android id
     */
    @JavascriptInterface
    public void getAndroidID() {
        // Posts the work so the WebView call runs on the Handler's thread.
        mHandler.post(new Runnable() {
            public void run() {
                String pName = mContext.getApplicationContext().getPackageName();
                try {
                    // Calls androidIDCallBack with two single-quoted string arguments: the
                    // ANDROID_ID value and the package name. Any Throwable is swallowed, so the
                    // page gets no callback then.
                    x5WebView.loadUrl("javascript:androidIDCallBack(" + "'" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + "'" + "," + "'" + pName + "'" + ")");
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 获取手机号
     */
    @JavascriptInterface
    public void getTel(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "cb" gives an empty string, which is still posted.
            EventBus.getDefault().post(new EventParam(EventType.GetTel, jsonObject.optString("cb")));
        } catch (Exception e) {
        }
    }

    /**
     * 注册回调
     */
    @JavascriptInterface
    public void registerReport(String jsonStr) {
        // The register, fixed-argument purchase, GDTAction and TurboAgent reports run in this
        // order. An exception in any of them skips the ones after it.
        try {
            //头条注册上报
            GameReportHelper.onEventRegister("account", true);
            //头条支付上报
            GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, 1);
            //广点通注册上报
            JSONObject actionParam = new JSONObject();
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // If jsonStr is not valid JSON, only "value" is left out; the REGISTER action is
                // still logged with the name field.
                actionParam.put("value", obj.optString("uid"));
            } catch (Exception e) {
            }
            actionParam.put("name", "userId");
            GDTAction.logAction("REGISTER", actionParam);
            //快手注册上报
            TurboAgent.onRegister();

        } catch (Exception e) {
        }
    }

    /**
     * 登录回调
     */
    @JavascriptInterface
    public void login(String jsonStr) {
        // jsonStr is ignored; the login is always reported as "account" succeeding.
        try {
            //头条登录上报
            GameReportHelper.onEventLogin("account", true);
        } catch (Exception e) {
        }
    }

    /**
     * 充值成功回调
     */
    @JavascriptInterface
    public void paymentSuccess(String paymentJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(paymentJsonStr);
            // Missing fields become "" for strings, 0 for ints and false for success, and are
            // reported with those values.
            GameReportHelper.onEventPurchase(jsonObject.optString("type"), jsonObject.optString("goods"), jsonObject.optString("goodsid"),
                    jsonObject.optInt("num"), jsonObject.optString("paytype"), jsonObject.optString("currency"), jsonObject.optBoolean("success"), jsonObject.optInt("amount"));
            //广点通支付上报
            JSONObject actionParam = new JSONObject();
            // Converts to the smaller unit; for example, amount 6 is logged as 600.
            actionParam.put("value", jsonObject.optInt("amount") * 100);//单位为分
            actionParam.put("name", jsonObject.optString("goods"));
            GDTAction.logAction("PURCHASE", actionParam);
            //快手支付上报
            TurboAgent.onPay(jsonObject.optInt("amount"));

        } catch (Exception e) {
        }
    }

    /**
     * 发送短信
     */
    @JavascriptInterface
    public void sendSMS(String uuid, String simOperatorList) {
        // Two-argument form. The JSON overload below posts the same event, taking "id" and
        // "gateway".
        EventBus.getDefault().post(new EventParam(EventType.SendSMS, uuid, simOperatorList));
    }

    @JavascriptInterface
    public void sendSMS(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.SendSMS, jsonObject.optString("id"), jsonObject.optString("gateway")));
        } catch (Exception e) {
        }
    }

    /**
     * 控制缓存
     */
    @JavascriptInterface
    public void closeWebViewCache(String jsonStr) {
        String isCacheStr = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            isCacheStr = jsonObject.optString("cache");
        } catch (Exception e) {
        }

        // Forcing is enabled only when "cache" is exactly "true" on API 21 or higher. Invalid JSON
        // leaves the string empty and so disables it.
        if (isCacheStr.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebViewCacheInterceptorInst.getInstance().enableForce(true);
        } else {
            WebViewCacheInterceptorInst.getInstance().enableForce(false);
        }
    }

    /**
     * 截屏
     */
    @JavascriptInterface
    public void captureScreen(String funName, String url) {
        // Two-argument form. The JSON overload below posts the same event from "cb" and "url".
        EventBus.getDefault().post(new EventParam(EventType.CaptureScreen, funName, url));
    }

    @JavascriptInterface
    public void captureScreen(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.CaptureScreen, jsonObject.optString("cb"), jsonObject.optString("url")));
        } catch (Exception e) {
        }
    }

    /**
     * 启动一个新的显示窗口
     */
    @JavascriptInterface
    public void openPage(String jsonStr) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            url = jsonObject.optString("url");
        } catch (Exception e) {
        }
        // If parsing fails, url stays empty and is still parsed and used in the intent.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only ActivityNotFoundException is caught; any other exception from startActivity leaves
        // the method.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 获取账号列表
     */
    @JavascriptInterface
    public void getAccoutList(String jsonStr) {
        String funName = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            funName = jsonObject.optString("cb");
        } catch (Exception e) {
        }
        // Same preferences file that getPlatformParams writes to.
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String aList = sp.getString("aList", "");

        // The stored list is Base64-decoded, turned into a String with the platform default
        // charset and quoted by JSONObject.quote, so it reaches funName as a JavaScript string
        // literal. No Handler is used here, unlike getAndroidID.
        x5WebView.loadUrl("javascript:" + funName + "(" + JSONObject.quote(new String(Base64.decode(aList.getBytes(), Base64.DEFAULT))) + ")");
    }

    /**
     * banner广告预加载
     */
    @JavascriptInterface
    public void preLoadBannerAd(String jsonStr) {
        // Preload and show differ only in the final true or false flag. Only JSONException is
        // caught, so a NumberFormatException from a missing or non-numeric size leaves the method.
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowBannerAd, new BannerAdItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), jb.optInt("position"), jb.optInt("margin"), true)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * banner广告显示
     */
    @JavascriptInterface
    public void showBannerAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowBannerAd, new BannerAdItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), jb.optInt("position"), jb.optInt("margin"), false)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流广告预加载
     */
    @JavascriptInterface
    public void preLoadNativeExpressAd(String jsonStr) {
        // Same payload shape as the banner methods, but wrapped in a NativeExpressItem and posted
        // as ShowNativeExpressAd.
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowNativeExpressAd, new NativeExpressItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), jb.optInt("position"), jb.optInt("margin"), true)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息流广告显示
     */
    @JavascriptInterface
    public void showNativeExpressAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowNativeExpressAd, new NativeExpressItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), jb.optInt("position"), jb.optInt("margin"), false)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TT信息流广告预加载
     */
    @JavascriptInterface
    public void preLoadTTNativeExpressAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            // This item type takes no position or margin; only code id, width, height and the
            // preload flag.
            EventBus.getDefault().post(new EventParam(EventType.ShowTTNativeExpressAd, new TTNativeExpressItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), true)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TT信息流广告显示
     */
    @JavascriptInterface
    public void showTTNativeExpressAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowTTNativeExpressAd, new TTNativeExpressItem(jb.optString("codeId"), Float.parseFloat(jb.optString("expressViewWidth")), Float.parseFloat(jb.optString("expressViewHeight")), false)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频广告预加载
     */
    @JavascriptInterface
    public void preLoadRewardVideoAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            // rewardAmount and orientation default to 0 when missing. The flag true makes the
            // subscriber preload rather than show.
            EventBus.getDefault().post(new EventParam(EventType.ShowRewardVideoAd, new RewardVideoAdItem(jb.optString("codeId"), jb.optString("rewardName"), jb.optInt("rewardAmount"), jb.optString("userID"), jb.optString("mediaExtra"), jb.optInt("orientation"), true)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频广告显示
     */
    @JavascriptInterface
    public void showRewardVideoAd(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            EventBus.getDefault().post(new EventParam(EventType.ShowRewardVideoAd, new RewardVideoAdItem(jb.optString("codeId"), jb.optString("rewardName"), jb.optInt("rewardAmount"), jb.optString("userID"), jb.optString("mediaExtra"), jb.optInt("orientation"), false)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭BannerAd
     */
    @JavascriptInterface
    public void closeBannerAd() {
        // No payload is needed; the event type alone carries the request.
        EventBus.getDefault().post(new EventParam(EventType.CloseBannerAd, null));
    }

    /**
     * 获取平台参数
     */
    @JavascriptInterface
    public void getPlatformParams(String jsonStr) {
        try {
            JSONObject jb = new JSONObject(jsonStr);
            // The event is posted before the user fields are saved below.
            EventBus.getDefault().post(new EventParam(EventType.GetPlatformParams, jb.optString("funName")));

            SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = sp.edit();
            // Each field defaults to an empty string when missing, which overwrites any earlier
            // stored value.
            edit.putString("uid", jb.optString("uid"));
            edit.putString("regtime", jb.optString("regtime"));
            edit.putString("nickname", jb.optString("nickname"));
            edit.putString("thumb", jb.optString("thumb"));
            edit.putString("gender", jb.optString("gender"));
            // apply writes asynchronously and gives no result, so a failed write is not reported.
            edit.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
