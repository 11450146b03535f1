/*
 * Refund variant of the bill details screen; it only forces the isRefund extra to true before the
 * parent reads it.
 */
package com.module.pay_module;

/**
 * 退费详情（extras json 账单行，可选 isRefund、pay_show、dealNumber）：退款金额、状态、退款账户与时间
 */
public class GetMoney extends CostDetails {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra("isRefund", true);
        super.onCreate(savedInstanceState);
    }
}
