/*
 * Callback that receives the permission names granted or denied after a runtime permission
 * request.
 */
package com.games.hywl.sdk.permission;

import android.support.annotation.NonNull;

public interface PermissionListener {//权限请求结果回调方法

    void permissionGranted(@NonNull String[] permissions);//允许

    void permissionDenied(@NonNull String[] permissions);

}
