/*
 * Loads one native express ad from the ad SDK and shows it in a FrameLayout from the caller,
 * either right away or after an earlier preload. showNativeExpressView stores the activity and
 * container, then either starts loadAd or reattaches the ad cached in the static mTTAd. loadAd
 * requests one ad, caches it, wires up the click, render and dislike listeners, then renders it.
 * The container is filled on render success only for forced loads, after setLayoutParams positions
 * it. The cache is separate from BannerExpressView's, so banner and native ads never share it.
 */
package com.pritario.h5game.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pritario.h5game.utils.HYSDK;

import java.util.List;

public class NativeExpressView {
    private Activity mActivity;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    /**
     * Shared by every NativeExpressView instance. It is overwritten on each non-empty load and
     * never reset here, so it survives dislikes and failed loads.
     */
    private static TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;

    /**
     * Example: a preload call renders the ad without attaching it. A later show call with
     * isPreLoad false reuses the cached view immediately. A show call that arrives before the load
     * callback finds mTTAd null and makes its own forced load.
     */
    public void showNativeExpressView(Activity activity,
                                      FrameLayout expressContainer,
                                      String codeId,
                                      float expressViewWidth,
                                      float expressViewHeight,
                                      int bannerPosition,
                                      int bannerMargin,
                                      boolean isPreLoad) {
        mActivity = activity;
        mExpressContainer = expressContainer;
        // These window flags are added on every call, and nothing here removes them.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Each call creates its own TTAdNative for the given activity, and loadAd uses it.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        if (isPreLoad) {
            loadAd(codeId, expressViewWidth, expressViewHeight, bannerPosition, bannerMargin, false);
        } else {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);
            // The cached ad is attached as it is, with no new load or render; it leaves a container
            // that another instance put it in.
            if (mTTAd != null && mTTAd.getExpressAdView() != null) {
                setLayoutParams(bannerPosition, bannerMargin);
                // The cached view is pulled out of any earlier parent before addView, which would
                // otherwise throw IllegalStateException.
                mExpressContainer.removeAllViews();
                if (mTTAd.getExpressAdView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) mTTAd.getExpressAdView().getParent()).removeView(mTTAd.getExpressAdView());
                }
                mExpressContainer.addView(mTTAd.getExpressAdView());
            } else {
                loadAd(codeId, expressViewWidth, expressViewHeight, bannerPosition, bannerMargin, true);
            }
        }
    }

    /**
     * Requests a single native express ad at the given accepted size. The position, margin and
     * force flag are only stored in the listeners until rendering finishes.
     */
    private void loadAd(final String codeId, float expressViewWidth, float expressViewHeight,
                        final int bannerPosition, final int bannerMargin, final boolean isForceShow){
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error, the container is cleared while the previously cached ad stays
                // in mTTAd.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Keeps only the first ad of the list and binds its listeners before render()
                // begins.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, codeId, bannerPosition, bannerMargin, isForceShow);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private long startTime = 0;
    private void bindAdListener(TTNativeExpressAd ad, final String codeId, final int bannerPosition, final int bannerMargin, final boolean isForceShow) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click sends the report with stype 2 and ltype 5.
                HYSDK.showVideoReport(mActivity, 2, 5);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // Unforced loads return here without touching the container, leaving the ad cached
                // for a later show call.
                if (isForceShow) {
                    setLayoutParams(bannerPosition, bannerMargin);
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView(view);
                }
            }
        });
        bindDislike(ad, false);
        // 下载类广告
        if (ad.getInteractionType() == 4) {
            // Download callbacks are registered only for interaction type 4. Only onDownloadActive
            // does anything: it sets mHasShowDownloadActive the first time.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }
            });
        }
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //屏蔽广告
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The container gets full width and wrapped height. Position 0 pins it to the top with a top
     * margin, 1 pins it to the bottom with a bottom margin, 2 centres it with no margin, and other
     * values give no rule. The rules apply only inside a RelativeLayout parent. Example: position
     * 0 with margin 30 puts the ad 30 px below the parent's top.
     */
    private void setLayoutParams(int bannerPosition, int bannerMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (bannerPosition) {
            case 0: // 顶部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = bannerMargin;
                break;
            case 1: // 底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = bannerMargin;
                break;
            case 2: // 居中
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        mExpressContainer.setLayoutParams(layoutParams);
    }
}
