/*
 * Shows hot shops in a grid whose cells are sized for three per row, filtered by a row of category
 * tabs built at runtime. On create it requests the hot shop category list, and taskFinished
 * handles the reply. It stores the categories in mItemsArr, adds one tab per category and fills
 * mAllShopsList with the first category's shops. The grid adapter reads mAllShopsList directly, so
 * every refill ends with notifyDataSetChanged. Tapping a tab recolours the tabs and refills the
 * list for that index, tapping a cell opens that shop, and the header offers search and back.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//购物模块的热门商铺界面
public class StoreHotListActivity extends BaseActivity {
    private GridView mGrideview;
    private ContentAdapter mAdapter;
    /**
     * Category array from the server reply; each entry has a name shown on its tab and may carry a
     * shop array.
     */
    private JSONArray mItemsArr;
    private List<JSONObject> mClassifyList;
    /**
     * Backing list of the grid adapter; it stays null until the first category result arrives,
     * which getCount treats as an empty grid.
     */
    private ArrayList<JSONObject> mAllShopsList;
    private ArrayList<JSONObject> mItemsObjList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar(true);
        setContentView(R.layout.store_hotlist_activity);
        initView();
        // This activity is passed as the callback, so the reply comes back through taskFinished
        // below.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetHotShopTypeList, null, StoreHotListActivity.this);
    }

    private void initView() {
        mGrideview = findViewById(R.id.grideview);

        mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mAllShopsList == null? 0:mAllShopsList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView ==null){
                    convertView = View.inflate(StoreHotListActivity.this,R.layout.gridviewcell_store_hotlist,null);
                }
                ImageView photo = (ImageView) convertView.findViewById(R.id.shop_img);
                TextView type = (TextView) convertView.findViewById(R.id.shop_name);
                LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) photo.getLayoutParams();
                // Cell width is a third of the screen after 36 dp are taken off, and the image
                // height is two thirds of that width. For example, a 1080 px screen where 36 dp
                // comes to 108 px gives (1080 - 108) / 3 = 324 px wide and 324 / 3 * 2 = 216 px
                // high, with integer division at each step.
                int width = (Utils.getScreenWidth(StoreHotListActivity.this) - com.common.util.Utils.dipToPixels(StoreHotListActivity.this,36)) / 3;
                layoutParams.width = width;
                layoutParams.height = width/3*2;
                photo.setLayoutParams(layoutParams);
                type.setText(mAllShopsList.get(position).optString("name"));
                ImageLoad.displayImage(context, mAllShopsList.get(position).optString("image"), photo, ImageLoad.Type.Normal);
                return convertView;
            }
        };
        mGrideview.setAdapter(mAdapter);
        mGrideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(StoreHotListActivity.this,StorePersonActivity.class);
                // The position indexes mAllShopsList, so it refers to the category currently
                // shown; the shop's id is sent as the shopId extra.
                mIntent.putExtra("shopId", mAllShopsList.get(position).optString("id"));
                startActivity(mIntent);
            }
        });
        findViewById(R.id.search_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreHotListActivity.this,StoreSearchActivity.class);
                // Tells the search screen to search for shops.
                intent.putExtra("isShop", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.store_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory){
        super.taskFinished(type, result, isHistory);
        // A null result is ignored and an Error result only shows its message, so the tabs and
        // grid stay as they were.
        if(result == null){
            return;
        }
        if(result instanceof Error){
            Toast.makeText(this,((Error)result).getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }
        switch (type){
            //获取所有热门商铺分类
            case TaskOrMethod_GetHotShopTypeList:
                if (result instanceof JSONObject) {
                    if (((JSONObject)result).has("items")){
                        mItemsArr = ((JSONObject)result).optJSONArray("items");
                        // An empty category array hides the tab bar and shows a dialog saying
                        // there are no hot shop recommendations.
                        if (mItemsArr.length()<1){
                            findViewById(R.id.ll_classify).setVisibility(View.GONE);
                            DialogUtils.showFinishDialog(this,"暂无热门商铺推荐");
                        }else {
                            findViewById(R.id.ll_classify).setVisibility(View.VISIBLE);
                            for (int i=0;i<mItemsArr.length();i++){
                                TextView textView = new TextView(this);
                                // The tab's index is stored as its tag, and the click handler
                                // below matches it against child positions.
                                textView.setTag(i);
                                textView.setText(mItemsArr.optJSONObject(i).optString("name"));
                                textView.setTextSize(16);
                                textView.setSingleLine();
                                // The first tab starts highlighted to match the first category,
                                // which is loaded after the loop.
                                if (i==0){
                                    textView.setTextColor(getResources().getColor(R.color.title_background));
                                }else {
                                    textView.setTextColor(Color.parseColor("#333333"));
                                }
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.CENTER;
                                // Only the first tab gets a left margin, and every tab has a 10 dp
                                // right margin, so the tabs sit 10 dp apart.
                                if (i==0){
                                    layoutParams.leftMargin = com.common.util.Utils.dipToPixels(this,10);
                                }
                                layoutParams.rightMargin = com.common.util.Utils.dipToPixels(this,10);
                                textView.setLayoutParams(layoutParams);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getTag() instanceof Integer){
                                            // Walks every child of the tab bar and highlights only
                                            // the one whose position equals the tapped tab's tag.
                                            // This assumes the bar holds only these tabs, in the
                                            // order they were added.
                                            for (int i=0;i<((LinearLayout) findViewById(R.id.ll_classify)).getChildCount();i++){
                                                if ((Integer) v.getTag() == i){
                                                    ((TextView) ((LinearLayout) findViewById(R.id.ll_classify)).getChildAt(i)).setTextColor(getResources().getColor(R.color.title_background));
                                                }else {
                                                    ((TextView) ((LinearLayout) findViewById(R.id.ll_classify)).getChildAt(i)).setTextColor(Color.parseColor("#333333"));
                                                }
                                            }
                                            getSelectShopList((int)v.getTag());
                                        }
                                    }
                                });
                                ((LinearLayout) findViewById(R.id.ll_classify)).addView(textView);
                            }
                            // The list is created before the first selection because
                            // getSelectShopList clears and refills it but does not create it.
                            mAllShopsList = new ArrayList<>();
                            getSelectShopList((int)0);
                        }
                    }
                }
                break;
        }
    }

    //得到所有热门商铺推荐列表->即 所有列表
    private void getAllShopList(){
        // Appends the shops of every category to mAllShopsList without clearing it first; for
        // example, categories with 2 and 3 shops add 5 entries. Categories without a non-empty
        // shop array are skipped.
        if (mItemsArr==null || mItemsArr.length()<1){
            return;
        }
        for (int i=0;i<mItemsArr.length();i++){
            if (mItemsArr.optJSONObject(i).has("shop") && mItemsArr.optJSONObject(i).optJSONArray("shop")!=null && mItemsArr.optJSONObject(i).optJSONArray("shop").length()>0){
                for (int j=0;j<mItemsArr.optJSONObject(i).optJSONArray("shop").length();j++){
                    mAllShopsList.add(mItemsArr.optJSONObject(i).optJSONArray("shop").optJSONObject(j));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    //得到选定分类的商铺列表
    private void getSelectShopList(int key){
        if (mItemsArr==null || mItemsArr.length()<1){
            return;
        }
        // An index past the end leaves the current list untouched; with 3 categories, key 3 gives
        // 2 < 3 and returns.
        if (mItemsArr.length()-1<key){
            return;
        }
        // Clearing first means a category with no shops shows an empty grid instead of the
        // previous category's shops.
        mAllShopsList.clear();
        if (mItemsArr.optJSONObject(key).has("shop") && mItemsArr.optJSONObject(key).optJSONArray("shop")!=null && mItemsArr.optJSONObject(key).optJSONArray("shop").length()>0){
            for (int j=0;j<mItemsArr.optJSONObject(key).optJSONArray("shop").length();j++){
                mAllShopsList.add(mItemsArr.optJSONObject(key).optJSONArray("shop").optJSONObject(j));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
