/*
 * Hosts the H5 game in an X5 WebView and bridges it to native features. onCreate asks for phone
 * and storage permissions, and init runs on either outcome. init registers the device with the
 * server once per channel, stores the returned chid in SharedPreferences, and loads the game URL
 * with that chid appended. Requests from the page arrive as EventBus events on the main thread and
 * are dispatched by type in onMessageEvent. Replies go back by loading a javascript: URL that
 * calls the function named in the event. The layout is also scrolled when the soft keyboard would
 * cover the last touch point.
 */
package com.pritario.h5game.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.leon.channel.helper.ChannelReaderUtil;
import com.pritario.h5game.BuildConfig;
import com.pritario.h5game.MainAplication;
import com.pritario.h5game.R;
import com.pritario.h5game.bean.BannerAdItem;
import com.pritario.h5game.bean.NativeExpressItem;
import com.pritario.h5game.bean.RewardVideoAdItem;
import com.pritario.h5game.bean.TTNativeExpressItem;
import com.pritario.h5game.common.BaseActivity;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.common.EventParam.EventType;
import com.pritario.h5game.interfaceListener.PermissionListener;
import com.pritario.h5game.utils.GetSystemInfoUtil;
import com.pritario.h5game.utils.HYSDK;
import com.pritario.h5game.utils.HeaderStringRequest;
import com.pritario.h5game.utils.InputManagerUtils;
import com.pritario.h5game.utils.Utils;
import com.pritario.h5game.utils.VolleySingleton;
import com.pritario.h5game.view.BannerExpressView;
import com.pritario.h5game.view.InteractionExpressView;
import com.pritario.h5game.view.NativeExpressView;
import com.pritario.h5game.view.RewardVideoView;
import com.pritario.h5game.x5WebView.X5WebView;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.DownloadListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends BaseActivity implements DownloadListener {

    /**
     * Assigned in init, which runs from the permission callback rather than directly in onCreate.
     * It is destroyed and set back to null in onDestroy.
     */
    private X5WebView webView;
    // 是否要隐藏软键盘
    private boolean shouldHideSoftKeyboard = false;
    /**
     * Target for banner ads. CloseBannerAd empties it together with nativeExpressContainer.
     */
    private FrameLayout expressBannerContainer;
    private FrameLayout nativeExpressContainer;

    /**
     * Channel read from the installed package, with null replaced by "". It is compared with the
     * stored channel to decide whether registration must run again.
     */
    private String channel;
    /**
     * Display height captured once in onCreate. It serves as the reference bottom when measuring
     * how much of the screen the keyboard hides.
     */
    private int mScreenHeight;
    /**
     * Y of the most recent ACTION_DOWN on the WebView, in the WebView's own coordinates.
     */
    private int touchPosition;

    /**
     * ThreadMode.MAIN delivers every EventParam on the UI thread, so views and the WebView are
     * used directly. For event types that answer the page, getArgs carries the JavaScript callback
     * name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventParam event) {
        // 发送短信
        if (event.getType() == EventType.SendSMS) {
            // getArgs2 holds a comma-separated list of numbers and getArgs holds the message body,
            // which is the reverse of the order sendSMS takes them.
            requestRunPermisssion(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}, new PermissionListener() {
                @Override
                public void onGranted() {
                    sendSMS((String) event.getArgs2(), (String) event.getArgs());
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    Toast.makeText(MainActivity.this, "授权失败，请用已有账号登录或注册账号", Toast.LENGTH_LONG).show();
                }
            });
        }
        // 获取本机号码
        if (event.getType() == EventType.GetTel) {
            if (Utils.hasSimCard(this)) {
                requestRunPermisssion(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            // The number is placed inside single quotes in the call. A null from
                            // getLine1Number becomes the text "null" through string concatenation,
                            // and any exception sends an empty string instead.
                            webView.loadUrl("javascript:" + event.getArgs() + "('" + phoneMgr.getLine1Number() + "')");
                        } catch (SecurityException e) {
                            webView.loadUrl("javascript:" + event.getArgs() + "('')");
                        } catch (Exception e) {
                            webView.loadUrl("javascript:" + event.getArgs() + "('')");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(MainActivity.this, "授权失败，请用已有账号登录或注册账号", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(this, "无SIM卡，请用已有账号登录或注册账号", Toast.LENGTH_LONG).show();
            }
        }
        // 保存当前画面
        if (event.getType() == EventType.CaptureScreen) {
            try {
                Utils.GetAndSaveCurrentImage(this);
                // The image is saved first, then the page gets getArgs2 back unchanged. If saving
                // throws, the page callback is never called.
                webView.loadUrl("javascript:" + event.getArgs() + "('" + event.getArgs2() + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 隐藏软键盘
        if (event.getType() == EventType.HideSoftKeyboard) {
              // Only sets a flag. The keyboard is actually hidden in the next onResume.
              shouldHideSoftKeyboard = true;
        }
        // Banner广告
        if (event.getType() == EventType.ShowBannerAd) {
            final BannerAdItem bannerAdItem = (BannerAdItem) event.getArgs();
            if (bannerAdItem != null) {
                new BannerExpressView().showBannerExpressView(this, expressBannerContainer, bannerAdItem.codeId, bannerAdItem.expressViewWidth, bannerAdItem.expressViewHeight, bannerAdItem.position, bannerAdItem.margin, bannerAdItem.isPreLoad);
                //预加载时不计报表数据
                if(!bannerAdItem.isPreLoad){
                    // Preloads are not reported. This handler reports kind 3 for banners, while
                    // the handlers below use 2 for native, 4 for interstitial and 1 for rewarded
                    // video.
                    HYSDK.showVideoReport(this, 3, 1);
                }
            }
        }
        // 原生模板广告
        if (event.getType() == EventType.ShowNativeExpressAd) {
            final NativeExpressItem nativeExpressItem = (NativeExpressItem) event.getArgs();
            if(nativeExpressItem!= null){
                new NativeExpressView().showNativeExpressView(this, nativeExpressContainer, nativeExpressItem.codeId, nativeExpressItem.expressViewWidth, nativeExpressItem.expressViewHeight, nativeExpressItem.position, nativeExpressItem.margin, nativeExpressItem.isPreLoad);
                //预加载时不计报表数据
                if(!nativeExpressItem.isPreLoad){
                    HYSDK.showVideoReport(this, 2, 1);
                }
            }
        }
        // 插屏模板广告
        if (event.getType() == EventType.ShowTTNativeExpressAd) {
            final TTNativeExpressItem ttNativeExpressItem = (TTNativeExpressItem) event.getArgs();
            if(ttNativeExpressItem!= null){
                new InteractionExpressView().showInteractionExpressView(this, ttNativeExpressItem.codeId, ttNativeExpressItem.expressViewWidth, ttNativeExpressItem.expressViewHeight, ttNativeExpressItem.isPreLoad);
                //预加载时不计报表数据
                if(!ttNativeExpressItem.isPreLoad){
                    HYSDK.showVideoReport(this, 4, 1);
                }
            }
        }
        // 激励视频广告
        if (event.getType() == EventType.ShowRewardVideoAd) {
            final RewardVideoAdItem rewardVideoAdItem = (RewardVideoAdItem) event.getArgs();
            if(rewardVideoAdItem!= null){
                // The only ad view that is handed the WebView as well as the activity.
                new RewardVideoView().showRewardVideoView(this, webView, rewardVideoAdItem.codeId, rewardVideoAdItem.rewardName, rewardVideoAdItem.rewardAmount, rewardVideoAdItem.userID, rewardVideoAdItem.mediaExtra, rewardVideoAdItem.orientation, rewardVideoAdItem.isPreLoad);
                //预加载时不计报表数据
                if(!rewardVideoAdItem.isPreLoad){
                    HYSDK.showVideoReport(this, 1, 1);
                }
            }
        }
        // 移除所有广告
        if (event.getType() == EventType.CloseBannerAd) {
            // Despite the event name, both the banner and the native containers are cleared.
            expressBannerContainer.removeAllViews();
            nativeExpressContainer.removeAllViews();
        }
        // 返回平台信息
        if(event.getType() == EventType.GetPlatformParams){
            JSONObject jb = new JSONObject();
            try {
                jb.put("pfname", BuildConfig.pfname);
                jb.put("pfid", BuildConfig.pfid);
                jb.put("chid", BuildConfig.chid);
                jb.put("pkg", getPackageName());
                // The JSON object is inserted without quotes, so the page function receives an
                // object literal rather than a string.
                webView.loadUrl("javascript:"
                        + event.getArgs() + "(" + jb.toString() + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the content view is set. addLayoutListener later compares this height with
        // the visible frame.
        mScreenHeight = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // Registered before init so events can be received from the start. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // Both outcomes call init, so the game loads whether or not the permissions are given.
        requestRunPermisssion(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                init();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                init();
            }

        });
        // Runs right away and does not wait for the permission result.
        Utils.checkVerUpdate(this);
    }

    private void init() {
        if(Utils.hasNotchAtOPPO(this)){
            findViewById(R.id.header).setVisibility(View.VISIBLE);
        }
        expressBannerContainer = findViewById(R.id.express_banner_container);
        nativeExpressContainer = findViewById(R.id.native_express_container);
        webView = findViewById(R.id.wv);

        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        initAppLog();
        initTurbo();
        TurboAgent.onAppActive();

        // Only the device model is URI-encoded. getIMEI's result is appended with no key or
        // separator of its own.
        String parms = "rfapp=1" + "&exmodel=" +Uri.encode(android.os.Build.MODEL) + "&gameid=" + BuildConfig.GameId + "&pkg=" + getPackageName()
                + "&version=" + Utils.getVersion(this) + GetSystemInfoUtil.getIMEI(this)
                + "&sdkver=" + BuildConfig.SdkVer + "&oaid=" + MainAplication.oaid;
        final String urlParms =  parms + "&androidid=" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&cid=" + BuildConfig.Cid;
        // mainUrl has no chid yet. It is appended either from the registration reply or from the
        // stored value.
        final String mainUrl = "https://game.example/gapplogincallback?" + urlParms;
        SharedPreferences userInfo =getSharedPreferences("userInfo",MODE_PRIVATE);

        channel = ChannelReaderUtil.getChannel(getApplicationContext());

        if(channel==null){
            channel = "";
        }

        // The stored value is null on first launch, and the non-null channel never equals null, so
        // registration runs. A later launch with the same channel takes the else branch and reuses
        // the saved chid without any network call.
        if(!channel.equals(userInfo.getString("channel",null))){
            try {
                String channelParam = "";
                if(!TextUtils.isEmpty(channel)){
                    // The channel is added as a bare "&" + channel segment with no key.
                    channelParam  =  "&" + channel;
                }
                StringRequest stringRequest = new HeaderStringRequest(Request.Method.GET, "https://game.example/app/repact?" + urlParms + channelParam,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String res) {
                                try
                                {
                                    // optString returns "" when chid is absent, so such a reply is
                                    // still saved and loaded with an empty chid. A non-JSON reply
                                    // throws before anything is saved, so the next launch repeats
                                    // the registration.
                                    JSONObject jsonObject = new JSONObject(res);
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.putString("channel",channel);
                                    editor.putString("chid",jsonObject.optString("chid"));
                                    editor.apply();
                                    String url = mainUrl + "&chid=" + jsonObject.optString("chid");
                                    webView.loadUrl(url);
                                    // Passes the same URL and user agent to the cache interceptor
                                    // as well.
                                    WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "激活失败，网络错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing is stored on failure, so registration is attempted again on the
                        // next launch.
                        Toast.makeText(MainActivity.this, "激活失败，网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
                // Uses a 20 s timeout with one retry. The backoff multiplier of 1.0 keeps the
                // retry at the same timeout.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                VolleySingleton.getVolleySingleton(getApplicationContext()).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "激活失败，网络错误", Toast.LENGTH_SHORT).show();
            }

        }
        else{
            String url = mainUrl + "&chid=" + userInfo.getString("chid","");
            webView.loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Records only the touch-down position. Returning false lets the WebView still
                // handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPosition = (int) event.getY();

                }
                return false;
            }
         });

        // File downloads started by the page are routed to onDownloadStart.
        webView.setDownloadListener(this);
        addLayoutListener(findViewById(R.id.activity_main));
    }

    private void initAppLog() {
        final InitConfig config = new InitConfig(String.valueOf(BuildConfig.AppLogAid), BuildConfig.AppLogChannel);

    //该参数用于切换国内版/海外版数据上报地址,0 为国内版,1 为海外版
        config.setUriConfig(0);

        // Log output follows the DEBUG build flag.
        AppLog.setEnableLog(BuildConfig.DEBUG);

        config.setEnablePlay(true);
        AppLog.init(this, config);
    }

    private void initTurbo() {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(this)
                .setAppId(BuildConfig.TurboAppId)
                .setAppName(BuildConfig.TurboAppName)
                .setAppChannel(BuildConfig.TurboAppChannel)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        // Always returns an empty string to the Turbo SDK.
                        return "";
                    }
                })
                .setEnableDebug(BuildConfig.DEBUG)
                .build());
    }

    /**
     * The operator type picks which comma-separated number is used, counting from 1. For example,
     * "a,b,c" with type 2 sends to "b". A type larger than the list length throws inside the try
     * block and shows the failure toast. An empty phoneNumber silently sends nothing.
     */
    private void sendSMS(String phoneNumber, String message) {
        int operatorsType = Utils.getOperators(this);
        if (operatorsType > 0) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                String[] simOperatorArray = phoneNumber.split(",");
                if (simOperatorArray != null && simOperatorArray.length > 0) {

                    try {
                        Utils.sendSMS(simOperatorArray[operatorsType - 1], message);
                    } catch (Exception e) {
                        Toast.makeText(this, "发送短信失败，请用已有账号登录或注册账号", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else
        Toast.makeText(this, "发送短信失败：未知运营商，请用已有账号登录或注册账号", Toast.LENGTH_LONG).show();
    }

    /**
     * 下载链接的地址
     *
     * @param url           下载链接
     * @param userAgent     浏览器请求标识
     * @param contentDisposition contentDisposition
     * @param mimetype      下载类型
     * @param contentLength 下载长度
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 下载
        Uri uri = Uri.parse(url);
        // The URL is handed to whichever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts
        // that app in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Worked example: screen 2000 and visible bottom 1200 give hiddenHeight 800. A touch at 1500
     * gives releaseY 500, which is below 800, so the view scrolls by 800-500+115=415. A touch at
     * 600 gives releaseY 1400, so the scroll resets to 0.
     */
    public void addLayoutListener(View main) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int visibleBottom = r.bottom;
                int hiddenHeight = mScreenHeight - visibleBottom;
                int releaseY = mScreenHeight - touchPosition;

                if (releaseY < hiddenHeight) {
                    main.scrollTo(0, hiddenHeight - releaseY + 115);
                } else {
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed. The game closes only through the dialog's positive button, and
        // the negative button just dismisses the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("确定退出游戏吗?")
                    .setNegativeButton("再玩一会", null)
                    .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).show();
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldHideSoftKeyboard) {
            InputManagerUtils.hideSoftKeyboard(this);
            // Cleared after hiding so later resumes do not hide the keyboard again.
            shouldHideSoftKeyboard = false;
        }
        if (webView != null)
            webView.onResume();
        // START_APP is logged on every resume, not only on the first launch.
        GDTAction.logAction("START_APP");
        TurboAgent.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
        TurboAgent.onPagePause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no events are delivered while the WebView is being torn down.
        EventBus.getDefault().unregister(this);

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
