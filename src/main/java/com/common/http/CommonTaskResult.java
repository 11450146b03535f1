/*
 * Turns a task result into a success flag and toasts any failure message. Null, an Exception, an
 * Error or a String all count as failure, with no toast for null. Anything else, such as a
 * JSONObject, counts as success.
 */
package com.common.http;

import com.common.util.ToastUtils;

public class CommonTaskResult {
    public static boolean deal(Object result) {
        if (result == null) {
            return false;
        }
        try {
            if (result instanceof Exception) {
                ToastUtils.showShort(((Exception) result).getMessage());
                return false;
            }

            if (result instanceof Error) {
                ToastUtils.showShort(((Error) result).getMessage());
                return false;
            }
            // A String result is taken as an error message to show, not as data.
            if (result instanceof String){
                ToastUtils.showShort((String) result);
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
            return false;
        }

        return true;
    }
}
