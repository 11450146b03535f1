/*
 * Activity that only hands creation to BaseActivity and sets no layout or data.
 */
package com.module.store_module;

import android.os.Bundle;

import com.common.base.BaseActivity;

public class StorePaymentfOrotherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
