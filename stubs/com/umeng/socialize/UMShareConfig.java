// Stand-in for Umeng share's UMShareConfig (com.umeng.socialize): sign-in options; no service reads them.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
