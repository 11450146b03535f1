/*
 * Gives this package runtime-permission requests from the rxpermissions2 library, bound to one
 * FragmentActivity.
 */
package com.luck.picture.lib.permissions;

import androidx.fragment.app.FragmentActivity;

/**
 * 运行时权限申请，request 发出一次：是否全部授予
 */
public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {

    public RxPermissions(FragmentActivity activity) {
        super(activity);
    }
}
