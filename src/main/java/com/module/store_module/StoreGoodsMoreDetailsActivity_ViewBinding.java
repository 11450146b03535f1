/*
 * Connects StoreGoodsMoreDetailsActivity's view fields to the views in its layout and sends clicks
 * on eight of them to the activity's onViewClicked, then undoes all of it in unbind. The
 * constructor finds each view by id under the given root, casts it to the field's type and stores
 * it in the activity. For clickable views it also keeps its own reference so unbind can detach the
 * listener later. The layout must be in place before construction, since any missing id fails at
 * once, and unbind may be called only once.
 */
package com.module.store_module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.CustomWebView;
import com.talnoro.ConvenientBanner;
import com.zc.hsxy.R;

public class StoreGoodsMoreDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    private StoreGoodsMoreDetailsActivity target;

    /**
     * Clickable views kept here, apart from the activity's fields, so unbind can still remove
     * their listeners after it has nulled the activity's references.
     */
    private View ivGoodsDetailsBackView;
    private View ivGoodsDetailsShoppingCarView;
    private View ivGoodsDetailsShareView;
    private View llGoodsDetailsChooseView;
    private View tvGoodsDetailsMoreEvaluateView;
    private View llGoodsDetailsStoreView;
    private View llGoodsDetailsCollectView;
    private View tvGoodsDetailsAddShoppingCarView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups fail.
     */
    public StoreGoodsMoreDetailsActivity_ViewBinding(StoreGoodsMoreDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The root can be any view that contains these layout ids. Every lookup below is required, so
     * a layout missing one of them, or holding it as a different view type, throws here instead of
     * leaving a null field.
     */
    public StoreGoodsMoreDetailsActivity_ViewBinding(StoreGoodsMoreDetailsActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the handler, and is used in the exception
        // thrown when the id is absent.
        view = Utils.findRequiredView(source, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack' and method 'onViewClicked'");
        target.mIvGoodsDetailsBack = Utils.castView(view, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack'", ImageView.class);
        ivGoodsDetailsBackView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has
        // been handled, so a double tap does not run onViewClicked twice. All eight listeners pass
        // the clicked view to the same method, which must tell them apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar' and method 'onViewClicked'");
        target.mIvGoodsDetailsShoppingCar = Utils.castView(view, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar'", ImageView.class);
        ivGoodsDetailsShoppingCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Display-only views are bound with findRequiredViewAsType, which finds and casts in one
        // step and keeps no separate reference because there is no listener to remove.
        target.mTvGoodsDetailsCount = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_count, "field 'mTvGoodsDetailsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare' and method 'onViewClicked'");
        target.mIvGoodsDetailsShare = Utils.castView(view, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare'", ImageView.class);
        ivGoodsDetailsShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRlGoodsDetailsTitle = Utils.findRequiredViewAsType(source, R.id.rl_goods_details_title, "field 'mRlGoodsDetailsTitle'", RelativeLayout.class);
        target.mCbGoodsDetails = Utils.findRequiredViewAsType(source, R.id.cb_goods_details, "field 'mCbGoodsDetails'", ConvenientBanner.class);
        target.mTvGoodsDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_name, "field 'mTvGoodsDetailsName'", TextView.class);
        target.mTvGoodsDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_price, "field 'mTvGoodsDetailsPrice'", TextView.class);
        target.mTvGoodsDetailsMarkPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_mark_price, "field 'mTvGoodsDetailsMarkPrice'", TextView.class);
        target.mTvGoodsDetailsStock = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_stock, "field 'mTvGoodsDetailsStock'", TextView.class);
        // Dividers are kept as plain View with no cast, so any view type in the layout is accepted
        // for them.
        target.mLineGoodsDetails = Utils.findRequiredView(source, R.id.line_goods_details, "field 'mLineGoodsDetails'");
        target.mGroupDeliver0 = Utils.findRequiredViewAsType(source, R.id.group_deliver_0, "field 'mGroupDeliver0'", LinearLayout.class);
        target.mGroupDeliver1 = Utils.findRequiredViewAsType(source, R.id.group_deliver_1, "field 'mGroupDeliver1'", LinearLayout.class);
        target.mLineGoodsDetails2 = Utils.findRequiredView(source, R.id.line_goods_details_2, "field 'mLineGoodsDetails2'");
        target.mTvGoodsDetailsChoose = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_choose, "field 'mTvGoodsDetailsChoose'", TextView.class);
        // Here the row container is the click target, while the text view inside it was bound on
        // its own just above without a listener.
        view = Utils.findRequiredView(source, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose' and method 'onViewClicked'");
        target.mLlGoodsDetailsChoose = Utils.castView(view, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose'", LinearLayout.class);
        llGoodsDetailsChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_evaluate, "field 'mTvGoodsDetailsEvaluate'", TextView.class);
        target.mLineGoodsDetails3 = Utils.findRequiredView(source, R.id.line_goods_details_3, "field 'mLineGoodsDetails3'");
        target.mTvGoodsDetailsNullEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_null_evaluate, "field 'mTvGoodsDetailsNullEvaluate'", TextView.class);
        target.mRvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.rv_goods_details_evaluate, "field 'mRvGoodsDetailsEvaluate'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate' and method 'onViewClicked'");
        target.mTvGoodsDetailsMoreEvaluate = Utils.castView(view, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate'", TextView.class);
        tvGoodsDetailsMoreEvaluateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLineGoodsDetails4 = Utils.findRequiredView(source, R.id.line_goods_details_4, "field 'mLineGoodsDetails4'");
        target.mTvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_show, "field 'mTvGoodsDetailsShow'", TextView.class);
        target.mWvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.wv_goods_details_show, "field 'mWvGoodsDetailsShow'", CustomWebView.class);
        target.mSvGoodsDetails = Utils.findRequiredViewAsType(source, R.id.sv_goods_details, "field 'mSvGoodsDetails'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore' and method 'onViewClicked'");
        target.mLlGoodsDetailsStore = Utils.castView(view, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore'", LinearLayout.class);
        llGoodsDetailsStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The collect row takes the click, and the icon inside it is bound separately at the next
        // line without a listener.
        view = Utils.findRequiredView(source, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect' and method 'onViewClicked'");
        target.mLlGoodsDetailsCollect = Utils.castView(view, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect'", LinearLayout.class);
        llGoodsDetailsCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mIvGoodsDetailsCollect = Utils.findRequiredViewAsType(source, R.id.iv_goods_details_collect, "field 'mIvGoodsDetailsCollect'", ImageView.class);
        // Last of the eight click targets; each has a matching field in this class so unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar' and method 'onViewClicked'");
        target.mTvGoodsDetailsAddShoppingCar = Utils.castView(view, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar'", TextView.class);
        tvGoodsDetailsAddShoppingCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is set
        // to null.
        StoreGoodsMoreDetailsActivity target = this.target;
        // Calling unbind a second time throws, because the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later use of them in the activity
        // throws NullPointerException.
        target.mIvGoodsDetailsBack = null;
        target.mIvGoodsDetailsShoppingCar = null;
        target.mTvGoodsDetailsCount = null;
        target.mIvGoodsDetailsShare = null;
        target.mRlGoodsDetailsTitle = null;
        target.mCbGoodsDetails = null;
        target.mTvGoodsDetailsName = null;
        target.mTvGoodsDetailsPrice = null;
        target.mTvGoodsDetailsMarkPrice = null;
        target.mTvGoodsDetailsStock = null;
        target.mLineGoodsDetails = null;
        target.mGroupDeliver0 = null;
        target.mGroupDeliver1 = null;
        target.mLineGoodsDetails2 = null;
        target.mTvGoodsDetailsChoose = null;
        target.mLlGoodsDetailsChoose = null;
        target.mTvGoodsDetailsEvaluate = null;
        target.mLineGoodsDetails3 = null;
        target.mTvGoodsDetailsNullEvaluate = null;
        target.mRvGoodsDetailsEvaluate = null;
        target.mTvGoodsDetailsMoreEvaluate = null;
        target.mLineGoodsDetails4 = null;
        target.mTvGoodsDetailsShow = null;
        target.mWvGoodsDetailsShow = null;
        target.mSvGoodsDetails = null;
        target.mLlGoodsDetailsStore = null;
        target.mLlGoodsDetailsCollect = null;
        target.mIvGoodsDetailsCollect = null;
        target.mTvGoodsDetailsAddShoppingCar = null;

        // Each anonymous listener holds the activity, so removing it breaks the link from the
        // still-existing views back to the activity; the saved view references are then dropped.
        ivGoodsDetailsBackView.setOnClickListener(null);
        ivGoodsDetailsBackView = null;
        ivGoodsDetailsShoppingCarView.setOnClickListener(null);
        ivGoodsDetailsShoppingCarView = null;
        ivGoodsDetailsShareView.setOnClickListener(null);
        ivGoodsDetailsShareView = null;
        llGoodsDetailsChooseView.setOnClickListener(null);
        llGoodsDetailsChooseView = null;
        tvGoodsDetailsMoreEvaluateView.setOnClickListener(null);
        tvGoodsDetailsMoreEvaluateView = null;
        llGoodsDetailsStoreView.setOnClickListener(null);
        llGoodsDetailsStoreView = null;
        llGoodsDetailsCollectView.setOnClickListener(null);
        llGoodsDetailsCollectView = null;
        tvGoodsDetailsAddShoppingCarView.setOnClickListener(null);
        tvGoodsDetailsAddShoppingCarView = null;
    }
}
