/*
 * Callback for a permission request: either all were granted, or the denied names are listed.
 */
package com.pritario.h5game.interfaceListener;

import java.util.List;

/**
 * 运行时权限申请结果
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
