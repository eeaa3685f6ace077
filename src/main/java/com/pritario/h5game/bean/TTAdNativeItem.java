/*
 * Pairs a codeId with a View, both public and mutable.
 */
package com.pritario.h5game.bean;

import android.view.View;

public class TTAdNativeItem {
    public String codeId;
    public View view;

    public TTAdNativeItem(String codeId, View view) {
        this.codeId = codeId;
        this.view = view;
    }
}
