/*
 * Volley string request that sends a Referer header, read from the build configuration, on every
 * call. getHeaders returns a fresh map holding only that header instead of adding it to the
 * parent's map.
 */
package com.pritario.h5game.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pritario.h5game.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 带Referer请求头的StringRequest
 */
public class HeaderStringRequest extends StringRequest {

    public HeaderStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", BuildConfig.UrlHeadersReferer);
        return headers;
    }
}
