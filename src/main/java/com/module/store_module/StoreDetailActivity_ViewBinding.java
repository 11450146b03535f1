/*
 * Connects the store detail activity's fields to the views in its layout and sends taps on eight
 * of those views to the activity's single onViewClicked handler. The constructor looks up each
 * view by resource id, casts it to the field's declared type and stores it on the activity. For
 * each clickable view it also keeps its own reference so that unbind can later remove the listener
 * from that same view. unbind may run only once: it clears the activity's view fields, detaches
 * every listener and drops the stored references.
 */
package com.module.store_module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

/**
 * Holds the activity and the clickable views between binding and unbinding; non-clickable views
 * are stored only on the activity.
 */
public class StoreDetailActivity_ViewBinding implements Unbinder {
  private StoreDetailActivity target;

  /**
   * Each of these view fields is the same object assigned to the matching activity field, retained
   * so unbind can clear its click listener even after the activity's field is set to null.
   */
  private View flStoreDetailsBackView;

  private View llStoreDetailsTypeListView;

  private View llStoreDetailsSearchView;

  private View ivStoreDetailsStyleView;

  private View tvStoreDetailsAllsView;

  private View tvStoreDetailsNewsView;

  private View tvStoreDetailsSalesView;

  private View llStoreDetailsPriceView;

  /**
   * Uses the window's decor view as the search root, so every id in the whole window can be found;
   * setContentView must already have run or the required lookups fail.
   */
  public StoreDetailActivity_ViewBinding(StoreDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent from source, and its description string names the field
   * (and method) in the error message.
   */
  public StoreDetailActivity_ViewBinding(final StoreDetailActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views take two steps, a lookup and then castView, because the untyped view is
    // needed for both the field and the listener; castView throws if the view is not a
    // FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack' and method 'onViewClicked'");
    target.mFlStoreDetailsBack = Utils.castView(view, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack'", FrameLayout.class);
    flStoreDetailsBackView = view;
    // The debouncing listener merges rapid repeated taps into one call, so onViewClicked is not
    // invoked twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views share this handler, so the activity has to tell them apart by
        // the id of p0.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in a single call and need no retained
    // reference.
    target.mTvStoreDetialsType = Utils.findRequiredViewAsType(source, R.id.tv_store_detials_type, "field 'mTvStoreDetialsType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList' and method 'onViewClicked'");
    target.mLlStoreDetailsTypeList = Utils.castView(view, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList'", LinearLayout.class);
    llStoreDetailsTypeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStoreDetailsSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_store_details_search_result, "field 'mTvStoreDetailsSearchResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch' and method 'onViewClicked'");
    target.mLlStoreDetailsSearch = Utils.castView(view, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch'", LinearLayout.class);
    llStoreDetailsSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle' and method 'onViewClicked'");
    target.mIvStoreDetailsStyle = Utils.castView(view, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle'", ImageView.class);
    ivStoreDetailsStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Neither this container nor the title row gets a listener; only their fields on the activity
    // are filled.
    target.mFlStoreDetialsChangeStyle = Utils.findRequiredViewAsType(source, R.id.fl_store_detials_changeStyle, "field 'mFlStoreDetialsChangeStyle'", FrameLayout.class);
    target.mLlStoreDetailsTitle = Utils.findRequiredViewAsType(source, R.id.ll_store_details_title, "field 'mLlStoreDetailsTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls' and method 'onViewClicked'");
    target.mTvStoreDetailsAlls = Utils.castView(view, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls'", TextView.class);
    tvStoreDetailsAllsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews' and method 'onViewClicked'");
    target.mTvStoreDetailsNews = Utils.castView(view, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews'", TextView.class);
    tvStoreDetailsNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales' and method 'onViewClicked'");
    target.mTvStoreDetailsSales = Utils.castView(view, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales'", TextView.class);
    tvStoreDetailsSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the surrounding price row gets a listener; a tap on the price text or arrow inside it
    // is handled by that row.
    target.mTvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_store_details_price, "field 'mTvStoreDetailsPrice'", TextView.class);
    target.mIvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.iv_store_details_price, "field 'mIvStoreDetailsPrice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice' and method 'onViewClicked'");
    target.mLlStoreDetailsPrice = Utils.castView(view, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice'", LinearLayout.class);
    llStoreDetailsPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list view is bound last, and like the other non-clickable views it is released only
    // through the activity field.
    target.mSrvStoreDetails = Utils.findRequiredViewAsType(source, R.id.srv_store_details, "field 'mSrvStoreDetails'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field is cleared before any other work, so a second call
    // to unbind fails the check below.
    StoreDetailActivity target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer refers to its views after unbinding.
    target.mFlStoreDetailsBack = null;
    target.mTvStoreDetialsType = null;
    target.mLlStoreDetailsTypeList = null;
    target.mTvStoreDetailsSearchResult = null;
    target.mLlStoreDetailsSearch = null;
    target.mIvStoreDetailsStyle = null;
    target.mFlStoreDetialsChangeStyle = null;
    target.mLlStoreDetailsTitle = null;
    target.mTvStoreDetailsAlls = null;
    target.mTvStoreDetailsNews = null;
    target.mTvStoreDetailsSales = null;
    target.mTvStoreDetailsPrice = null;
    target.mIvStoreDetailsPrice = null;
    target.mLlStoreDetailsPrice = null;
    target.mSrvStoreDetails = null;

    // The listeners capture target, so removing them stops the view tree from keeping the activity
    // reachable; the stored view is then dropped as well.
    flStoreDetailsBackView.setOnClickListener(null);
    flStoreDetailsBackView = null;
    llStoreDetailsTypeListView.setOnClickListener(null);
    llStoreDetailsTypeListView = null;
    llStoreDetailsSearchView.setOnClickListener(null);
    llStoreDetailsSearchView = null;
    ivStoreDetailsStyleView.setOnClickListener(null);
    ivStoreDetailsStyleView = null;
    tvStoreDetailsAllsView.setOnClickListener(null);
    tvStoreDetailsAllsView = null;
    tvStoreDetailsNewsView.setOnClickListener(null);
    tvStoreDetailsNewsView = null;
    tvStoreDetailsSalesView.setOnClickListener(null);
    tvStoreDetailsSalesView = null;
    llStoreDetailsPriceView.setOnClickListener(null);
    llStoreDetailsPriceView = null;
  }
}
