/*
 * Shows the paged question list for the work item whose id the hosting UniOfficesActivity
 * supplies, plus a button that opens a consult chat. Pull-to-refresh resets mPageNo to 1, while
 * load-more increments it and sets mIsReadMore. Both send the same request for the current page.
 * taskFinished replaces mQaList or joins the new page onto it depending on mIsReadMore, enables
 * load-more only after a full page, and redraws the adapter. Survey and vote topics use a second
 * row layout that shows the description, and any row tap opens the question's name and content as
 * HTML in a web view.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.service_module.SingleOnLineConsultChatActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineConsultFragment extends BaseFragment{


 
  PullToRefreshListView mListView = null;
  final static int PageSize = 20;
  /**
   * This is the page last requested. Refresh sets it to 1 and load-more pre-increments it, so the
   * first load-more asks for page 2.
   */
  int mPageNo = 1;
  /**
   * Set by load-more and cleared when the response arrives; it tells taskFinished to append rather
   * than replace.
   */
  boolean mIsReadMore = false;
  /**
   * Null until the first response. A refresh replaces it and load-more grows it through
   * joinJSONArray.
   */
  JSONArray mQaList;
  ContentAdapter mAdapter;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_unioffices_onlineconsult);
    initListView();
    ((View)mMainLayout.findViewById(R.id.tv_onlineconsult)).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(mActivity,SingleOnLineConsultChatActivity.class);
        intent.putExtra("type", DefineHandler.QAType_TYBS);
        startActivity(intent);
      }
    });
  }

  
  private void initListView() {
    mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
    mAdapter = new ContentAdapter() {
      
      @Override
      public int getViewTypeCount() {
        // There are two row layouts: 0 for plain questions and 1 for survey or vote topics, so
        // getItemViewType must only return 0 or 1.
        return 2;
      }
      
      @Override
      public int getItemViewType(int position) {
        int type = 0;
        JSONObject obj = mQaList.optJSONObject(position);
        // has() is checked before optBoolean, and either flag being true gives type 1. For
        // example, {"isVoteTopic":true} gives 1, while {"isSurveyTopic":false} falls through to
        // the vote check and then to 0.
        if(obj!=null&&obj.has("isSurveyTopic")&&obj.optBoolean("isSurveyTopic")){
          type = 1;
        }else if(obj!=null&&obj.has("isVoteTopic")&&obj.optBoolean("isVoteTopic")){
          type = 1;
        }else {
          type = 0;
        }
        return type;
      }
      
      @Override
      public int getCount() {
        if(mQaList==null||mQaList.length()<=0){
          return 0;
        }
        return mQaList.length();
      }
      
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderSurvey holderSurvey = null;
        int type = getItemViewType(position);
        // The ListView recycles views per view type, so a recycled convertView always carries the
        // holder class that matches the current type.
        if(convertView==null){
          if(type==0){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_online_consult, null);
            // The arrow is hidden once, at inflation; recycled rows keep it hidden.
            convertView.findViewById(R.id.to_arrow).setVisibility(View.INVISIBLE);
            holder = new ViewHolder();
            holder.convertView = convertView;
            convertView.setTag(holder);
          }else if(type==1){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_surveytopic, null);
            holderSurvey = new ViewHolderSurvey();
            holderSurvey.convertView = convertView;
            convertView.setTag(holderSurvey);
          }
          
        }else{
          if(type==0){
            holder = (ViewHolder) convertView.getTag();
          }else if(type==1){
            holderSurvey = (ViewHolderSurvey) convertView.getTag();
          }
        }
       
        // Positions are zero-based, so the first plain row reads "1. " followed by its name.
        JSONObject obj = mQaList.optJSONObject(position);
        if(obj!=null){
          if(type==0){
            ((TextView)holder.convertView.findViewById(R.id.online_consult_text)).setTextSize(15);
            ((TextView)holder.convertView.findViewById(R.id.online_consult_text))
            .setText((position+1)+". "+obj.optString("name"));
          }else if(type==1){
            ((TextView)holderSurvey.convertView.findViewById(R.id.textview)).setText(obj.optString("description"));
          }
         
        }
        return convertView;
      }
    };
    mListView.setAdapter(mAdapter);
    
    mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      
      @Override
      public void onRefresh() {
        mPageNo = 1;
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNo", mPageNo);
        param.put("pageSize", PageSize);
        // mActivity is cast to UniOfficesActivity to get the work id, so hosting this fragment
        // anywhere else throws ClassCastException.
        param.put("commonWorkId", ((UniOfficesActivity)mActivity).getId());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, param, OnLineConsultFragment.this);
      }
    });
    
    // Load-more starts enabled and is then set again after every response.
    mListView.setRemoreable(true);
    mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
      
      @Override
      public void onRemore() {
        mIsReadMore = true;
        HashMap<String, Object> param = new HashMap<>();
        // The page number is pre-incremented, so a list currently on page 1 requests page 2.
        param.put("pageNo", ++mPageNo);
        param.put("pageSize", PageSize);
        param.put("commonWorkId", ((UniOfficesActivity)mActivity).getId());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, param, OnLineConsultFragment.this);
      }
    });
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mQaList==null||mQaList.length()==0){
          return;
        }
        // position is offset by one for the list header
        JSONObject obj = mQaList.optJSONObject(position-1);
        // A tap on the header gives position 0 and therefore index -1. optJSONObject returns null
        // for that index, so the tap is ignored.
        if(obj==null){
          return;
        }
        Intent intent = new Intent(mActivity,WebViewActivity.class);
        // The web view receives HTML: the name in bold, two line breaks, then the content.
        intent.putExtra("result","<br/><strong>"+obj.optString("name")+"</strong><br/><br/>"+obj.optString("content"));
        intent.putExtra("title", mActivity.getResources().getString(R.string.unioffices_qustion_des));
        intent.putExtra("isQues", true);
        startActivity(intent);
      }
    });
    
    mListView.startRefresh();
  }
  
  @Override
  public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
    super.taskFinished(taskType, result, isHistory);
    if(mListView!=null){
      // The refresh or load-more animation is ended for every task type, before any parsing.
      mListView.complete();
    }
    switch (taskType) {
    case TaskOrMethod_CommonWorkGetCommonWorkQuestion:
      JSONArray array = null;
      if((result instanceof JSONObject)&&((JSONObject)result).has("items")){
         array = ((JSONObject)result).optJSONArray("items");
      }
      // Load-more stays on only for a full page of more than PageSize-1 items. With 20 items it
      // stays on, with 19 it turns off, and a missing items array also turns it off.
      if(array!=null&&array.length()>(PageSize-1)){
        mListView.setRemoreable(true);
      }else{
        mListView.setRemoreable(false);
      }
      // On load-more the new page is joined onto the list; otherwise it replaces the list. A
      // refresh without an items array therefore sets mQaList to null, and getCount shows an empty
      // list.
      if(mIsReadMore){
        mIsReadMore = false;
        mQaList = DataLoader.getInstance().joinJSONArray(mQaList, array);
      }else{
        mQaList = array;
      }
      if(mAdapter!=null){
        mAdapter.notifyDataSetChanged();
      }
      break;
    default:
      break;
    }
    
  }
  
  class ViewHolder{
    View convertView;
  }
  
  class ViewHolderSurvey{
    View convertView;
  }
  
}
