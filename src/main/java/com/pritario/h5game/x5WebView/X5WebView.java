/*
 * Game WebView built on the X5 engine. Page scripts get a BaseJsObject bridge, and every resource
 * request passes through the cache interceptor. Whatever the interceptor returns is served to the
 * page; a null return lets the engine fetch the resource from the network as usual.
 */
package com.pritario.h5game.x5WebView;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 游戏页面：js交互对象注册为window.android，资源请求交给WebViewCacheInterceptorInst缓存
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // The bridge is added in the constructor, before any page loads, so scripts can reach it
        // from their first run. It receives both the context and this view.
        addJavascriptInterface(new BaseJsObject(context, this), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }
        });
    }
}
