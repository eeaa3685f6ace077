// Stand-in for the ad service's reward video: shown as a placeholder in a dialog, the video ends at
// once and the reward is verified; tapping it is a click on the ad's bar, closing it closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class TTRewardVideoAd {
    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        View view = TTAdNative.placeholder(activity, 320, 180, 0xFF8E24AA);
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        Dialog dialog = TTAdNative.showOver(activity, view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        // Show, completion and reward verification all fire at once inside this call, whereas the
        // real SDK reports them as the video plays.
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, rewardAmount, rewardName);
    }
}
