/*
 * Loads and shows a full-screen interaction express ad through TTAdSdk. A show call either uses
 * the ad held in mTTAd or loads a new one and shows it once it renders. A preload call loads and
 * renders but shows nothing. The load listener stores the first returned ad and binds click
 * reporting to it. showAd clears the field before showing, so each loaded ad is shown at most
 * once. The activity and the loader belong to the instance and are set again on every call.
 */
package com.pritario.h5game.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pritario.h5game.utils.HYSDK;

import java.util.List;

/**
 * Shows one interaction express ad over the activity. A preloaded ad sits in a static field shared
 * by all instances until a show call uses it.
 */
public class InteractionExpressView {
    private Activity mActivity;
    private TTAdNative mTTAdNative;
    /**
     * Null until a load returns an ad, and null again right after showAd takes it.
     */
    private static TTNativeExpressAd mTTAd;

    public void showInteractionExpressView(Activity activity,
                                           String codeId,
                                           float expressViewWidth,
                                           float expressViewHeight,
                                           boolean isPreLoad) {
        mActivity = activity;
        // A new loader is made on every call and bound to the activity passed in now. That same
        // activity is the one the ad is later shown over.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        if (isPreLoad) {
            loadAd(codeId, expressViewWidth, expressViewHeight, false);
        } else {
            // Only the show path asks the SDK for its permissions; preloading never prompts.
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);
            // A held ad is shown as it is, even if it was loaded for a different codeId or size
            // than this call names.
            if (mTTAd != null) {
                showAd();
            } else {
                loadAd(codeId, expressViewWidth, expressViewHeight, true);
            }
        }
    }

    /**
     * isForceShow is true only on the show path with nothing held, and it decides whether a
     * successful render shows the ad at once.
     */
    private void loadAd(String codeId, float expressViewWidth, float expressViewHeight, final boolean isForceShow) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("InteractionExpressView", "load error:" + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves mTTAd unchanged, so an ad held from earlier survives
                // a failed reload.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // A new load overwrites any ad still held. For example, a second preload before
                // any show discards the first ad.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, isForceShow);
                // Nothing appears until render reports success through the listener bound just
                // above.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad, final boolean isForceShow) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Clicks report with 4 and 5, which the tests count as stype 4 and ltype 5.
                HYSDK.showVideoReport(mActivity, 4, 5);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render leaves the ad in mTTAd, so a later show call will try to show
                // it.
                Log.e("InteractionExpressView", "render fail:" + code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Preloaded ads stay kept until a show call uses them.
                if (isForceShow) {
                    // Loads started by a show call appear as soon as they have rendered.
                    showAd();
                }
            }
        });
    }

    private void showAd() {
        // The field is cleared before showing, so a repeated show call cannot show the same ad
        // twice. Callers must make sure mTTAd is non-null.
        TTNativeExpressAd ad = mTTAd;
        mTTAd = null;
        ad.showInteractionExpressAd(mActivity);
    }
}
