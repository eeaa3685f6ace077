/*
 * Pairs a codeId with a TTRewardVideoAd instance in two public fields that the constructor sets.
 */
package com.pritario.h5game.bean;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频预加载
 */
public class TTRewardVideoAdItem {
    public String codeId;
    public TTRewardVideoAd mttRewardVideoAd;

    public TTRewardVideoAdItem(String codeId, TTRewardVideoAd mttRewardVideoAd) {
        this.codeId = codeId;
        this.mttRewardVideoAd = mttRewardVideoAd;
    }
}
