/*
 * Holds a codeId, an express view width and height, and a preload flag. Unlike NativeExpressItem,
 * it has no position or margin.
 */
package com.pritario.h5game.bean;

public class TTNativeExpressItem {
    public String codeId;
    public float expressViewWidth;
    public float expressViewHeight;
    public boolean isPreLoad;

    public TTNativeExpressItem(String codeId, float expressViewWidth, float expressViewHeight, boolean isPreLoad) {
        this.codeId = codeId;
        this.expressViewWidth = expressViewWidth;
        this.expressViewHeight = expressViewHeight;
        this.isPreLoad = isPreLoad;
    }
}
