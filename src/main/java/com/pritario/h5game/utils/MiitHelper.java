/*
 * Asks the mdid identifier SDK for the device OAID and passes it to an AppIdsUpdater. getOaid
 * builds a helper and calls getDeviceIds, which starts the SDK with this object as its listener.
 * The SDK later calls OnSupport, which forwards the OAID when a supplier is present.
 */
package com.pritario.h5game.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public static void getOaid(Context context, AppIdsUpdater callback) {
        MiitHelper miitHelper = new MiitHelper(callback);
        miitHelper.getDeviceIds(context);
    }

    public void getDeviceIds(Context cxt) {
        int nres = initMdidSdk(cxt);
        Log.d(getClass().getSimpleName(), "return value: " + nres);

    }

    /**
     * If InitSdk throws, the fixed code 1008615 is returned, and getDeviceIds only logs it.
     */
    private int initMdidSdk(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception ignored) { }
        return 1008615;

    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With a null supplier, the callback is never called.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
