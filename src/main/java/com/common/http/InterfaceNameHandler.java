/*
 * Removes PREFIX's length from type.name() without checking that it matches, so TaskOrMethod_Login
 * becomes Login.
 */
package com.common.http;

/**
 * 任务类型对应的接口名
 */
public class InterfaceNameHandler {

    private static final String PREFIX = "TaskOrMethod_";

    public static String getMethodName(TaskType type) {
        return type.name().substring(PREFIX.length());
    }
}
