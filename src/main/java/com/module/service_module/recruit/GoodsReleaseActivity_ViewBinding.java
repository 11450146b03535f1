/*
 * Binds the activity's photo RecyclerView field from a view tree and clears it again later. The
 * one-argument constructor uses the window's decor view as the root, and a second unbind call
 * throws.
 */
package com.module.service_module.recruit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.hsxy.R;

public class GoodsReleaseActivity_ViewBinding implements Unbinder {
  private GoodsReleaseActivity target;

  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodsReleaseActivity_ViewBinding(GoodsReleaseActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_public_photo, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GoodsReleaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
