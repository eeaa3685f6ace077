/*
 * Pairs a codeId with a TTNativeExpressAd object in two public fields set by the constructor.
 */
package com.pritario.h5game.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TTNativeExpressAdItem {
    public String codeId;
    public TTNativeExpressAd mTTAd;

    public TTNativeExpressAdItem(String codeId, TTNativeExpressAd mTTAd) {
        this.codeId = codeId;
        this.mTTAd = mTTAd;
    }
}
