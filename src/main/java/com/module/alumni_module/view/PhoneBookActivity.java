/*
 * Shows a list of four phone book entries built in memory from mName: onCreate sets the layout and
 * title, then initView fills mListData and hands it to a PhoneBookAdapter bound to the list view.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.module.alumni_module.adapter.PhoneBookAdapter;
import com.module.alumni_module.entity.PhoneBook;
import com.zc.hsxy.R;

import java.util.ArrayList;

public class PhoneBookActivity extends NavbarActivity {
	private PhoneBookAdapter mListViewAdapter;
	private ArrayList<PhoneBook> mListData;
	private ListView mListView;
	private Context mContext;

	public String[] mName = { "王小二", "小明", "李四", "赵子龙" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book);
		mContext = this;
		titleText(R.string.phone_book_title);
		// Runs after mContext is set, because initView passes it to the adapter.
		initView();
	}


	private void initView(){
		mListData = new ArrayList<PhoneBook>();

		// The bound of 3 covers exactly the four names in mName; each entry gets its index as id
		// and "1" as its third argument.
		for(int i=0; i<=3; i++){
			PhoneBook schoolList = new PhoneBook(i, mName[i], "1");
			mListData.add(schoolList);
		}

		mListView = (ListView) findViewById(R.id.pullToListView_phone_book_lists);
		mListView.setAdapter(mListViewAdapter = new PhoneBookAdapter(mContext));
		mListViewAdapter.setData(mListData);
	}
}
