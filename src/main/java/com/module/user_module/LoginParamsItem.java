/*
 * Holds the values needed to log in again, either by account or by a third-party type.
 */
package com.module.user_module;

/**
 * 自动登录参数（账号登录或第三方登录）
 */
public class LoginParamsItem {
    public String unionid;
    public String thirdType;
    public String userAccount;
    public String userPassword;
    public int userType;
}
