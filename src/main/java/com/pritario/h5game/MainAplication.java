/*
 * Sets up process-wide SDKs once when the application starts. The X5 web engine, the device
 * identifier request, the ad SDK and action reporting all run on the main thread. The WebView
 * resource cache is then built on a background task. The static oaid field is filled later by a
 * callback and read by MainActivity when it builds its launch URL, so its value depends on whether
 * that callback has already fired.
 */
package com.pritario.h5game;

import android.app.Application;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pritario.h5game.utils.MiitHelper;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class MainAplication extends Application {

    /**
     * Starts empty and is only replaced by MiitHelper's callback. It is read without
     * synchronization, so a reader that runs before the callback sees the empty string.
     */
    public static String oaid = "";

    @Override
    public void onCreate() {
        super.onCreate();

        HashMap<String, Object> map = new HashMap();
        // Options are handed to X5 before its environment is initialized, so they are in place
        // when initialization reads them.
        map.put("use_speedy_classloader", true);

        QbSdk.initTbsSettings(map);
        // Passing null means nothing here is told when the X5 core finishes loading.
        QbSdk.initX5Environment(getApplicationContext(), null);
        // The library entry call and the OAID request share one try block, so an exception in
        // InitEntry skips the request and leaves oaid empty.
        try {
            JLibrary.InitEntry(this);
            MiitHelper.getOaid(this, new MiitHelper.AppIdsUpdater(){

				@Override
				public void OnIdsAvalid(@NonNull String ids) {
                    oaid = ids;
				}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTTAdSdk();


        GDTAction.init(this, BuildConfig.UserActionSetId, BuildConfig.AppSecretKey, BuildConfig.ChannelId);
        // Cache setup moves off the main thread, and onCreate returns without waiting for it to
        // finish.
        new InitAsyncTask().execute();
    }

    private void initTTAdSdk(){

        boolean TTAd_debug_mode = false;

        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId(BuildConfig.TTAdSdkAppid)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(getString(R.string.appName))
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(TTAd_debug_mode) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4,3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
    }

    private void initCacheWebView(){

        //初始化WebViewCacheInterceptor
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.setCachePath(getFilesDir())
                .setCacheSize(BuildConfig.CacheSize * 1024 * 1024);

        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // Registers these file extensions with the interceptor's extension config so responses of
        // these types are eligible for caching.
        cacheExtensionConfig.addExtension("json")
        .addExtension("fnt")
        .addExtension("cfg")
        .addExtension("data")
        .addExtension("mp3");
        builder.setCacheExtensionConfig(cacheExtensionConfig);

        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    /**
     * Exists only to run initCacheWebView on a background thread. The parameter and progress types
     * are unused, and the result is always null.
     */
    private class InitAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String[] objects) {
            initCacheWebView();
            return null;
        }
    }
}
