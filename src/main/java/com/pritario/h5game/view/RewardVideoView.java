/*
 * Loads reward video ads through the ad SDK for a web game and reports reward results back into
 * the page. showRewardVideoView either preloads an ad into a static cache keyed by code id, or
 * shows one. When showing, it uses the cached ad for that code id if there is one and drops it
 * from the cache; otherwise it loads a fresh ad and shows it as soon as it arrives. loadAd builds
 * the request from the arguments and the static reward fields, then attaches listeners that call
 * onRewardVerifyJS in the page with a JSON result. The static fields are shared by every instance.
 */
package com.pritario.h5game.view;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pritario.h5game.bean.TTRewardVideoAdItem;
import com.pritario.h5game.utils.HYSDK;
import com.pritario.h5game.x5WebView.X5WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoView {

    private TTAdNative mTTAdNative;
    private Activity mActivity;

    /**
     * Set true on the first active-download callback and reset on idle; nothing else in this class
     * reads it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Written by every showRewardVideoView call and read by loadAd when it builds the slot, which
     * happens right after they are set.
     */
    private static String mRewardName;
    private static int mRewardAmount;
    /**
     * Cache of preloaded ads, newest first, with at most one entry per code id because a new
     * preload replaces the old one; stays null until the first preload result arrives.
     */
    private static List<TTRewardVideoAdItem> list;

    public void showRewardVideoView(Activity activity, final X5WebView webView, final String codeId, String rewardName, int rewardAmount, String userID, String mediaExtra, int orientation, boolean isPreLoad) {
        mActivity = activity;
        // A new TTAdNative is created on every call and bound to the activity passed in now;
        // loadAd then loads through it.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;

        // Preloading passes isPreLoad true and isForceShow false, so the loaded ad goes into the
        // cache and is not shown.
        if (isPreLoad) {
            loadAd(webView, codeId, userID, mediaExtra, orientation, true, false);
        } else {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

            boolean isNeedForceShow = true;
            // Linear search for a cached ad with this code id. The first match is shown and
            // removed, so each cached ad is shown at most once. The break right after the remove
            // keeps the loop from reading shifted indexes.
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).codeId.equals(codeId)) {
                        list.get(i).mttRewardVideoAd.showRewardVideoAd(mActivity);
                        list.remove(i);
                        isNeedForceShow = false;
                        break;
                    }
                }
            }

            // No cached ad was found, so an ad is loaded and shown when it arrives; it is never
            // cached on this path.
            if (isNeedForceShow) {
                loadAd(webView, codeId, userID, mediaExtra, orientation, false, true);
            }
        }
    }

    private void loadAd(final X5WebView webView, final String codeId, String userID, String mediaExtra, int orientation, final boolean isPreLoad, final boolean isForceShow) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName(mRewardName)
                .setRewardAmount(mRewardAmount)
                .setUserID(userID)
                .setMediaExtra(mediaExtra)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listeners are attached before the ad is shown or cached, so an ad shown
                // later from the cache still reports its clicks and rewards.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // Reports through HYSDK with the same first arguments as the reward report
                        // but a different last argument, which tells the two events apart.
                        HYSDK.showVideoReport(mActivity, 1, 5);
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Example: verified true, amount 10, name "coin" gives
                        // onRewardVerifyJS({"rewardVerify":true,"rewardAmount":10,"rewardName":"coin"}).
                        // The JSON text is inserted as a JavaScript object literal, not as a
                        // string.
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("rewardVerify", rewardVerify);
                            jb.put("rewardAmount", rewardAmount);
                            jb.put("rewardName", rewardName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "javascript:onRewardVerifyJS(" + jb.toString() + ")";
                        webView.loadUrl(url);
                        HYSDK.showVideoReport(mActivity, 1, 3);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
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
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
                // Set only on the show path when no cached ad existed.
                if (isForceShow) {
                    ad.showRewardVideoAd(mActivity);
                }

                // Example: the cache holds [A(x), B(y)] and code id y is preloaded again, giving
                // [B'(y), A(x)]. A null or empty cache is replaced by a new list, and the new item
                // is inserted at the front.
                if (isPreLoad) {
                    TTRewardVideoAdItem ttRewardVideoAdItem = new TTRewardVideoAdItem(codeId, ad);
                    boolean isNeedAdd = true;
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).codeId.equals(codeId)) {
                                list.remove(i);
                                list.add(0, ttRewardVideoAdItem);
                                isNeedAdd = false;
                                break;
                            }
                        }
                    } else {
                        list = new ArrayList<>();
                    }

                    if (isNeedAdd) {
                        list.add(0, ttRewardVideoAdItem);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }
}
