/*
 * Takes a keyword and opens the matching result screen, then closes itself. The "isShop" extra
 * chooses both the hint and the target. Shop searches go to StoreCategoryActivity with "keyword".
 * Goods searches go to StoreDetailActivity with "SearchResult" plus any "shopId" given by the
 * caller. The keyboard's search action and the search button both run search.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

/**
 * 商城搜索：isShop为true时搜商家（商家列表），否则搜商品（shopId不为空时只搜该商家的商品）
 */
public class StoreSearchActivity extends BaseActivity {

    private EditText mEtSearch;
    /**
     * Read once in onCreate; false when the extra is absent, so goods search is the default.
     */
    private boolean mIsShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_search);
        mIsShop = getIntent().getBooleanExtra("isShop", false);
        mEtSearch = (EditText) findViewById(R.id.et_store_search);
        mEtSearch.setHint(mIsShop ? R.string.store_search_shop : R.string.goods_search_product);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; any other editor action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_store_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.fl_store_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search() {
        // Trimmed first, so input made only of spaces counts as empty and shows a toast instead of
        // searching.
        String keyword = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            toast(getString(R.string.store_search_empty));
            return;
        }
        Intent intent;
        if (mIsShop) {
            intent = new Intent(this, StoreCategoryActivity.class);
            intent.putExtra("keyword", keyword);
        } else {
            intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("SearchResult", keyword);
            // Forwards the caller's shopId unchanged; it is null when this screen was opened
            // without one.
            intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
        }
        startActivity(intent);
        // Finishing here means Back from the results skips the search screen.
        finish();
    }
}
