/*
 * Asks for runtime permissions on behalf of subclasses and reports the outcome through one
 * PermissionListener. requestRunPermisssion drops the permissions already held, then either calls
 * back at once or asks the system. onRequestPermissionsResult later turns the system's answer into
 * onGranted or onDenied. The listener waits in a field between the two calls, so a second request
 * made before the first is answered replaces it.
 */
package com.pritario.h5game.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pritario.h5game.interfaceListener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class BaseActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private PermissionListener mListener;

    /**
     * onGranted at once when all are held; otherwise the system is asked for the missing ones.
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            listener.onGranted();
        } else {
            requestPermissions(permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers that carry another request code are ignored. So is a result that arrives before
        // any request, because the listener is still null then.
        if (requestCode != PERMISSION_REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            mListener.onGranted();
        } else {
            mListener.onDenied(deniedPermissions);
        }
    }
}
