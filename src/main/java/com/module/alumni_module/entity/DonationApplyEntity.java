/*
 * Holds one field of a donation form: its id, label, input type code, whether it is required, and
 * the entered value. The value is the only field with a setter.
 */
package com.module.alumni_module.entity;

/**
 * 捐赠表单的一项（服务端定义）：type 0 单行，1 多行，2 手机号，3 邮箱，4 金额，5 其他
 */
public class DonationApplyEntity {
    private String id;
    private String name;
    private int type;
    private boolean required;
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
