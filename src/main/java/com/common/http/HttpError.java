/*
 * Read-only pair of a server business error code and its message; toString returns only the
 * message, so it can be displayed as is.
 */
package com.common.http;

/**
 * 服务器返回的业务错误（result 为 101/102），带错误码和提示信息
 */
public class HttpError {
    private int code;
    private String massage;

    public HttpError(int code, String massage) {
        this.code = code;
        this.massage = massage;
    }

    public int getCode() {
        return code;
    }

    public String getMassage() {
        return massage;
    }

    @Override
    public String toString() {
        return massage;
    }
}
