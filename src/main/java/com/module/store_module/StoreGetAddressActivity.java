/*
 * Lets the user choose an address region from a single list in two steps, province first and then
 * city, and returns the choice to the caller as a result intent. The list starts with provinces;
 * tapping one swaps the adapter's data for that province's cities. If only one entry comes back,
 * the screen finishes at once. Otherwise a second tap on a city finishes it with the province, the
 * city and a code looked up for the chosen name.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.GetAddressUtil;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.List;

public class StoreGetAddressActivity extends NavbarActivity{
	private ListView mListView;
	private ContentAdapter mAdapter;
	/**
	 * The adapter reads this field on every call, so reassigning it and then calling
	 * notifyDataSetChanged switches the shown rows.
	 */
	private List<String> mAddressList=null;
	private GetAddressUtil mLocation;
	/**
	 * false while provinces are listed and true once a city list is shown; it is never reset, so a
	 * later tap always ends the screen.
	 */
	private Boolean IsCityChoose=false;
	private String City=null;
	private String province =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_choose_address);
		titleText(R.string.contacter_choose_address);
		initView();
	}
	private void initView() {
		mListView=(ListView) findViewById(R.id.store_choose_address_listview);
		mLocation =new GetAddressUtil(this);
		mAddressList=mLocation.getProvinceList();
		mAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				return mAddressList.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View contentView=null;
				
				// The tag stores the row view itself, so a recycled row returns the same view and
				// text1 is looked up again on each bind.
				if(convertView==null){
					contentView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1,null);
					convertView = contentView;
					convertView.setTag(contentView);
				}else{
					contentView = (View) convertView.getTag();
				}
				
				//--------获取控件-------------
				
				TextView text = (TextView) contentView.findViewById(android.R.id.text1);
				text.setText(mAddressList.get(position));
				text.setTextColor(Color.BLACK);
				text.setTextSize(16);
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				if(!IsCityChoose){
					province=mAddressList.get(position);
					mAddressList= mLocation.getCityList(mAddressList.get(position));
					// Example: if a province P yields the list ["P"], the result has province P
					// and the code for P, with no city extra; if it yields ["C"], both city C and
					// C's code are added.
					if(mAddressList.size()==1){
						Intent intent=new Intent();
						intent.putExtra("province", province);
						if(!mAddressList.get(0).equals(province)){
                        intent.putExtra("city", mAddressList.get(0));
                        intent.putExtra("code", mLocation.getCode(mAddressList.get(0)));
						}else{
                        intent.putExtra("code",mLocation.getCode(province));
						}
						setResult(RESULT_OK, intent);
						finish();
						
					}
					else{
					// With more than one city, the list redraws with cities and the next tap takes
					// the branch below.
					mAdapter.notifyDataSetChanged();
					IsCityChoose=true;}
				}
				else{
					// Uses the province stored during the first tap together with the city tapped
					// now.
					City=mAddressList.get(position);
					Intent intent=new Intent();
					intent.putExtra("province", province);
					intent.putExtra("city",City);
					intent.putExtra("code",mLocation.getCode(City));
					setResult(RESULT_OK, intent);
					finish();
					
				}
				}
		});
		
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {					
				// Returning false leaves the long press unconsumed, so it has no effect of its
				// own.
				return false;
			}
		});
	}
	protected void removeListViewItem(View rowView, int positon) {
	}
    @Override
    protected void onDestroy() {
      super.onDestroy();
     }
}
