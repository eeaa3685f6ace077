/*
 * Holds the settings for one banner ad. Its fields match the parameters of
 * BannerExpressView.showBannerExpressView in order, and position takes the 0/1/2 values that
 * setLayoutParams reads.
 */
package com.pritario.h5game.bean;

public class BannerAdItem {
    public String codeId;
    public float expressViewWidth;
    public float expressViewHeight;
    public int position;
    public int margin;
    public boolean isPreLoad;

    public BannerAdItem(String codeId, float expressViewWidth, float expressViewHeight, int position, int margin, boolean isPreLoad) {
        this.codeId = codeId;
        this.expressViewWidth = expressViewWidth;
        this.expressViewHeight = expressViewHeight;
        this.position = position;
        this.margin = margin;
        this.isPreLoad = isPreLoad;
    }
}
