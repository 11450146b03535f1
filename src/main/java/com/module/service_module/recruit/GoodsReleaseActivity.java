/*
 * Lets a user publish a new goods listing or edit an existing one. When the "type" extra is 1 it
 * is a sale listing with a required price and a trade mode; otherwise the price row is hidden and
 * an empty price becomes "0.00". After the form passes its checks, every photo whose image id is 0
 * is turned into base64 on an IO thread. Those photos are then uploaded one at a time, and each
 * reply in taskFinished starts the next upload. The server id returned for each photo is written
 * back into selectList, and the listing is sent last with all photo ids joined by commas.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.MSpinnerAdapter;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.module.service_module.recruit.adapter.SecondHandEntity;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoodsReleaseActivity extends NavbarActivity {

    private int mArticleId;
    /**
     * Event code broadcast through EventManager after a successful publish, so listening screens
     * reload their data.
     */
    private final int DATA_CHANGE_CODE = 0x1002;
    /**
     * Non-null only when an existing listing was passed in; it switches the screen to edit mode
     * and supplies the prefilled values and photos.
     */
    private SecondHandEntity.ItemsEntity mItemsEntity;
    private boolean isEdit = false;

    private int transMode = 0;        //货物的交易类型
    private EditText etGoodsName, etGoodsPrice, etGoodsDesc, etContact, etContactPhone;
    private String mGoodsName, mGoodsPrice, mGoodsDesc, mGoodsContact, mGoodsContactPhone;

    private Spinner modeSpinner;
    private LinearLayout btnMode;

    /**
     * 发布类型：1 为二手交易，其他为免费赠送
     */
    private int nativeCode;
    private LinearLayout stylePriceLayout;
    @BindView(R.id.recycler_public_photo)
    RecyclerView mRecyclerView;          //图片上传
    private GridImageAdapter mImageAdapter;
    private final int DIALOG_LODING = 0x0100;
    private final int photoMaxSize = 8;       //最多可以发布图片张数
    /**
     * Photos shown in the grid, in display order; an entry with image id 0 still has to be
     * uploaded, while any other entry is sent by its id alone.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private Disposable mDisposable;
    /**
     * Position in mUploadBase64List of the photo now being uploaded; it moves forward only on a
     * successful upload reply.
     */
    private int mUploadIndex = 0;
    /**
     * Kept as a field because onPublishClick builds it, but it is only sent from startSend after
     * the asynchronous photo uploads have finished.
     */
    private HashMap<String, Object> goodsParams = new HashMap<>();
    private ArrayList<String> mUpLoadPathList = new ArrayList<>();
    private List<UploadPhotoBean> mUploadBase64List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_release);
        ButterKnife.bind(this);
        InitView();
        initData();
    }

    /**
     * 接收 二手交易 或 免费赠送
     *
     */
    private void InitView() {
        findViewById(R.id.textview_right_text).setVisibility(View.GONE);

        stylePriceLayout = (LinearLayout) findViewById(R.id.goods_release_style_price);
        etGoodsName = (EditText) findViewById(R.id.goods_name);
        btnMode= (LinearLayout) findViewById(R.id.lin_btn_mode);
        modeSpinner= (Spinner) findViewById(R.id.goods_spinner_mode);
        etGoodsPrice = (EditText) findViewById(R.id.goods_price);
        etGoodsDesc = (EditText) findViewById(R.id.goods_detailed);
        etContact = (EditText) findViewById(R.id.goods_contact);
        etContactPhone= (EditText) findViewById(R.id.goods_contact_phone);

        // A missing extra defaults to 1, the sale form with a required price.
        nativeCode = getIntent().getIntExtra("type", 1);
        // A null entity means a new listing; otherwise its id is kept so that the publish request
        // carries it as "id".
        mItemsEntity = (SecondHandEntity.ItemsEntity) getIntent().getExtras().getSerializable("second_handand_entity");
        if (mItemsEntity != null) {   //编辑已有物品
            isEdit = true;
            mArticleId = mItemsEntity.getId();//文章ID
        }
        if (isEdit) {
            //信息编辑界面
            titleText(R.string.text_goods_edit);
            // Runs before initStaticRecyclerView so the grid starts out holding the listing's
            // existing photos.
            InflaterData();
        } else {
            //新界面
            titleText(R.string.activitygoodsrelease_title);
        }

        initStaticRecyclerView();

    }

    /**
     * 初始化基础数据
     *
     */
    private void initData() {
        final String[] array = getResources().getStringArray(R.array.goods_release_transaction_mode);
        modeSpinner.setAdapter(new MSpinnerAdapter(this, array));
        // tradingType counts from 1 while spinner positions count from 0, so a tradingType of 2
        // selects position 1.
        if (isEdit) // 有了选项后才能选中已有的交易方式
            modeSpinner.setSelection(mItemsEntity.getTradingType() - 1);

        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row opens the spinner's dropdown.
                modeSpinner.performClick();;
            }
        });

        if (nativeCode == 1) {
            stylePriceLayout.setVisibility(View.VISIBLE);
        } else {
            stylePriceLayout.setVisibility(View.GONE);
        }


        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nativeCode == 1) {
                    // Maps the 0-based position back to the 1-based trading type, the reverse of
                    // the edit-mode selection; for other listing types transMode stays 0 and is
                    // never sent.
                    transMode = position + 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * 填充用户二手交易数据
     */
    private void InflaterData() {

        etGoodsName.setText(mItemsEntity.getName());
        etGoodsPrice.setText(mItemsEntity.getPrice() + "");
        etGoodsDesc.setText(mItemsEntity.getContent());
        etContact.setText(mItemsEntity.getLinkMan());
        etContactPhone.setText(mItemsEntity.getPhone());

        // At this point initData has not yet given the spinner its items, so initData makes this
        // selection again.
        modeSpinner.setSelection(mItemsEntity.getTradingType()-1);

        if (mItemsEntity.getImages() != null && mItemsEntity.getImages().size() > 0) {
            for (SecondHandEntity.ItemsEntity.ImagesEntity mEntity : mItemsEntity.getImages()) {
                // Existing photos keep their server id, so the conversion in onPublishClick, which
                // only takes entries with id 0, sends them by id alone.
                LocalMedia mMedia = new LocalMedia(mEntity.getId(), mEntity.getPath());
                selectList.add(mMedia);
            }
        }
    }

    /**
     * 提交数据
     * @param view
     */
    public void onPublishClick(View view) {
        // checkData returns true when a field fails, after it has shown its own toast, so
        // publishing stops here.
        if (checkData()) return;
        goodsParams.put("name", mGoodsName);
        if (nativeCode == 1) {
            goodsParams.put("tradingType", transMode);
        }
        goodsParams.put("price", mGoodsPrice);
        goodsParams.put("content", mGoodsDesc);
        goodsParams.put("linkMan", mGoodsContact);
        goodsParams.put("phone", mGoodsContactPhone);
        goodsParams.put("type", nativeCode);
        // The loading dialog stays up through all uploads; taskFinished removes it on an error, a
        // null result or the publish reply.
        showDialogCustom(DIALOG_LODING);
        if (isEdit) {
            goodsParams.put("id", mArticleId);
        }
        // fromArray with a single list emits that whole list once, so map sees all the photos
        // together.
        mDisposable = Observable.fromArray(selectList)//图片转 base64
                .map(new Function<List<LocalMedia>, List<UploadPhotoBean>>() {
                    @Override
                    public List<UploadPhotoBean> apply(List<LocalMedia> localMedia) throws Exception {
                        List<UploadPhotoBean> temp = new ArrayList<>();
                        for (int i = 0; i < localMedia.size(); i++) {
                            try {
                                if (localMedia.get(i).getImgId() == 0) {
                                    //非网络图片时才转成base64上传
                                    temp.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(localMedia.get(i).getCompressPath())));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UploadPhotoBean>>() {
                    @Override
                    public void accept(List<UploadPhotoBean> uploadPhotoBeans) throws Exception {
                        // Reset on every publish so the uploads start from the first converted
                        // photo.
                        mUploadIndex = 0;
                        mUploadBase64List.clear();
                        mUploadBase64List.addAll(uploadPhotoBeans);
                        if (mUploadBase64List != null && mUploadBase64List.size() > 0) {
                            // Uploads go one at a time: startUpload sends a single photo, and
                            // taskFinished calls it again for the next one.
                            startUpload();
                        } else {
                            // No photo needs uploading, for example an edit that only kept
                            // existing photos, so the listing goes out at once.
                            startSend();
                        }
                    }
                });
    }

    /**
     * Reads and trims each field into its matching m-field in form order and stops at the first
     * problem with a toast; it returns true on failure and false when every check passes,
     * including the Utils.isMobileNO phone check and the need for at least one photo.
     */
    private boolean checkData() {
        Resources mRes = getResources();
        mGoodsName = etGoodsName.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsName)) {               //物品名称
            Toast.makeText(this, mRes.getString(R.string.text_qsr) + mRes.getString(R.string.activitygoodsrelease_edittext_price)
                    , Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsPrice = etGoodsPrice.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsPrice)) {   //物品价格
            if (nativeCode == 1) //交易
            {
                Toast.makeText(this, mRes.getString(R.string.text_qsr) + mRes.getString(R.string.goods_price)
                        , Toast.LENGTH_SHORT).show();
                return true;
            }
            mGoodsPrice = "0.00";

        }
        mGoodsDesc = etGoodsDesc.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsDesc)) {            //物品描述
            Toast.makeText(this,mRes.getString(R.string.activitygoodsrelease_edittext_content) , Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsContact = etContact.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsContact)) {   //联系人
            Toast.makeText(this, mRes.getString(R.string.text_qsrlxr), Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsContactPhone = etContactPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsContactPhone)) {  //手机号码
            Toast.makeText(this, mRes.getString(R.string.text_qsrlxfs), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!Utils.isMobileNO(mGoodsContactPhone)) {
            Toast.makeText(this,  mRes.getString(R.string.text_qsrzqdsjhm), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (selectList == null || selectList.size() < 1) {
            Toast.makeText(this, mRes.getString(R.string.text_qzsxzyztp), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Uploads only the photo at mUploadIndex; the reply comes to taskFinished, which moves on to
     * the next photo or offers a retry of this one.
     */
    private void startUpload() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgStr", getPublishPath());
        params.put("resourceType", "9");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
    }

    /**
     * Gives the base64 text of the current photo, or an empty string when the list has no entry at
     * mUploadIndex.
     */
    private String getPublishPath() {
        String base64Str = "";
        try {
            base64Str = mUploadBase64List.get(mUploadIndex).getBase64Str();
        } catch (Exception e) {
        }
        return base64Str;
    }


    private void startSend() {
        // The ids are gathered only now because the uploads have just written server ids into
        // selectList.
        goodsParams.put("imageIds", getImgIds());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostPublish, goodsParams, this);
    }

    /**
     * Joins every photo's id in grid order with commas and no trailing comma, so ids 12, 57 and 13
     * give "12,57,13".
     */
    private String getImgIds() {
        StringBuffer imgIds = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            int imgId = selectList.get(i).getImgId();
            imgIds.append(imgId);
            if (i != selectList.size() - 1) {
                imgIds.append(",");
            }
        }
        return imgIds.toString();
    }
    /**
     * 附属图片上传展示区
     */
    private void initStaticRecyclerView() {
        // Four columns with 2 dp spacing; setSelectMax below limits the grid to photoMaxSize
        // photos.
        final int spanCount = 4;
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(this, 2), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        mImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mImageAdapter.setList(selectList);
        mImageAdapter.setSelectMax(photoMaxSize);
        mRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    // Request code 3 is handled by case 3 in onActivityResult.
                    PictureSelector.create(GoodsReleaseActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreviewForResult(position, selectList, 3);
                }
            }
        });
    }

    //添加图片监听器
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Asks only for the free slots, so with 3 photos already chosen up to 8 - 3 = 5 more
            // can be picked.
            PictureSelector.create(GoodsReleaseActivity.this)
                    .openForPhotoInActivity(photoMaxSize - selectList.size());//最大图片选择数量
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            // Disposing keeps the base64 result from reaching its callback after the activity is
            // gone.
            mDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The preview hands back a new list that replaces selectList, so the adapter
                    // has to be given that list again.
                    selectList = PictureSelector.obtainExternalPreResult(data);
                    mImageAdapter.setList(selectList);
                    mImageAdapter.notifyDataSetChanged();
                    break;
                case 188:
                    // Newly picked photos are added after the ones already in the grid.
                    selectList.addAll(PictureSelector.obtainMultipleResult(data));
                    mImageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // A null result only removes the loading dialog, with no message.
        if (result == null) {
            removeDialogCustom();
            return;
        }
        if (result instanceof Error) {
            removeDialogCustom();
            if (type == TaskType.TaskOrMethod_UserUploadPhoto) {
                DialogUtils.show(new DialogEntity.Builder(this).outSideCancelable(false)
                        .message(getString(R.string.publish_pic_fail))
                        .confirmStr(getString(R.string.retry))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                // mUploadIndex was not moved forward, so the same photo is sent
                                // again.
                                showDialogCustom(1001);
                                startUpload();
                            }

                            @Override
                            public void cancel() {
                                // Photos that were already uploaded keep their ids, so the next
                                // publish converts only the ones still at id 0.
                                mUploadIndex = 0;
                            }
                        }).build());

            } else if (type == TaskType.TaskOrMethod_SecondHandandLostPublish) {
                // Uploaded photos keep their ids here as well, so a new publish attempt sends only
                // the ids again.
                mUploadIndex = 0;
                Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        switch (type) {
            case TaskOrMethod_UserUploadPhoto:   //上传图片
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // Writes the returned id into the selectList entry this bean came from. It
                    // then sends the next photo, or, once the index reaches the list size, the
                    // listing itself.
                    selectList.get(mUploadBase64List.get(mUploadIndex).getIndex()).setImgId(item.optInt("id"));
                    mUploadIndex++;
                    if (mUploadIndex == mUploadBase64List.size()) {
                        startSend();
                    } else {
                        startUpload();
                    }
                }

                break;
            case TaskOrMethod_SecondHandandLostPublish:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Sent before the screen closes so other pages reload their list.
                    EventManager.getInstance().sendMessage(DATA_CHANGE_CODE, "");  //数据变化 通知页面更新数据
                    Utils.removeSoftKeyboard(GoodsReleaseActivity.this);
                    Toast.makeText(this, getResources().getString(R.string.publish_success), Toast.LENGTH_SHORT).show();

                    // Waiting 800 ms lets the success toast be seen; RESULT_OK tells the calling
                    // screen that the listing changed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 800);
                } else {
                    Toast.makeText(this, R.string.publish_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
