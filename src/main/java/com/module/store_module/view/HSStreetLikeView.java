/*
 * Shows a grid of goods from a JSONArray in which each entry wraps a "goods" object. Each cell
 * shows the goods image, name and a two-decimal price. A tap opens StoreGoodsMoreDetailsActivity
 * with that goods id. setGoodsList swaps in a new array and refreshes the adapter, and until then
 * the grid has no cells.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSStreetLikeView extends FrameLayout
{
  StaticGridView mGridView;
  JSONArray mGoodsList;
  Context mContext;
  View mGroupView;
  ContentAdapter mGridAdapter;

  /**
   * This constructor calls initView, so the grid and adapter are built as with the attribute
   * constructor.
   */
  public HSStreetLikeView(Context context)
  {
    super(context);
    initView(context);
  }

  public HSStreetLikeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context)
  {
    mContext = context;
    mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_like, null);
    // -1, -2 and 17 are MATCH_PARENT, WRAP_CONTENT and Gravity.CENTER.
    addView(mGroupView, new FrameLayout.LayoutParams(-1, -2, 17));
    mGridView = ((StaticGridView)mGroupView.findViewById(R.id.gridview));
    mGridAdapter=new ContentAdapter() {
      @Override
      public int getCount() {
        // The grid stays empty until setGoodsList stores a non-empty array.
        if((mGoodsList!=null)&&mGoodsList.length()>0)
          return mGoodsList.length();
        return 0;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        // The image height is set only when a cell is first inflated, and recycled cells keep it.
        if(convertView==null)
        {
          convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_hsstreet_like, null);
          // square image: half the screen width minus the margins
          View view = convertView.findViewById(R.id.group_img);
          // For example, a 1080 px screen with 30 dp at 90 px gives a 495 px image height.
          view.setLayoutParams(new LinearLayout.LayoutParams(-1, (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30))/2));
        };

        JSONObject obj=mGoodsList.optJSONObject(position);
        // Entries with no "goods" object leave the cell's views as they are.
        if((obj!=null)&&obj.has("goods"))
        {
          obj=obj.optJSONObject("goods");
          if(obj!=null)
          {
            // The shown price uses "price" when the goods has that key and "money" otherwise,
            // always to two decimals. For example, 9.5 shows as ¥9.50.
            ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView)convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
            ((TextView)convertView.findViewById(R.id.tv_name)).setText(obj.optString("name"));
            ((TextView)convertView.findViewById(R.id.tv_prices)).setText("¥"+(obj.has("price")?new DecimalFormat("0.00").format(obj.optDouble("price")):new DecimalFormat("0.00").format(obj.optDouble("money"))));
          }
        };
        return convertView;
      }
    };
    mGridView.setAdapter(mGridAdapter);
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards taps before any list is set or on entries without a "goods" object.
        if((mGoodsList==null)||mGoodsList.length() == 0)
          return;
        JSONObject obj=mGoodsList.optJSONObject(position);
        if(obj == null)
          return;
        obj=obj.optJSONObject("goods");
        if(obj == null)
          return;
        Intent intent = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
        // The goods id is sent as a string under the "shopId" key.
        intent.putExtra("shopId",obj.optString("id"));
        mContext.startActivity(intent);
      }
    });
  }

  public void setGoodsList(JSONArray list)
  {
    // A null or empty array is ignored, so this method can't clear the grid and the previous list
    // stays shown.
    if((list==null)||list.length()==0)
      return;
    mGoodsList=list;
    if(mGridAdapter!=null)
      mGridAdapter.notifyDataSetChanged();
  }
}
