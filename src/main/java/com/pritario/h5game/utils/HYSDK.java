/*
 * Sends a fire-and-forget POST report built from stored user info, the game id and two type codes
 * from the caller. The request is queued on the shared Volley queue. Both response listeners are
 * empty, so the caller never learns whether the report succeeded or failed.
 */
package com.pritario.h5game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritario.h5game.BuildConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HYSDK {
    /**
     * Callers in this code pass stype 3 for banner clicks and 2 for native express clicks, with
     * ltype 5 for both.
     */
    public static void showVideoReport(final Context context, final int stype, final int ltype) {
        StringRequest stringRequest = new HeaderStringRequest(Request.Method.POST,
                "https://game.example/report?appv=1.0&counter=movie",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Volley calls this to build the form body. Missing uid or regtime preferences become
            // empty strings. The JSON goes out as a single field named data, after passing through
            // Utils.getPostBaseParams. If anything throws, the map built so far is returned; for
            // example, only data is sent if getPostBaseParams fails.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                try {
                    JSONObject data = new JSONObject();
                    SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    data.put("uid", sp.getString("uid", ""));
                    data.put("instime", sp.getString("regtime", ""));
                    data.put("gid", BuildConfig.GameId);
                    data.put("stype", stype);
                    data.put("ltype", ltype);

                    params.put("data", data.toString());
                    params = Utils.getPostBaseParams(context, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        VolleySingleton.getVolleySingleton(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
