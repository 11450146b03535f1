/*
 * Shows the chosen pictures as square cells in a RecyclerView grid and adds one trailing add cell
 * while fewer than selectMax are chosen. The caller supplies the list through setList, and the
 * adapter reads that same list object on every count and bind. Because setList does not notify,
 * the caller must refresh the adapter after changing the list. Tapping the add cell calls the add
 * listener. Tapping a picture reports its current adapter position to the optional item listener.
 */
package com.luck.picture.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.widget.photo.ImageLoad;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格：每张一格，未满 selectMax 时末尾是添加格
 */
public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called when the trailing add cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Receives the adapter position of the tapped picture, read at click time, plus the tapped
     * view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, android.view.View v);
    }

    private final Context context;
    private final onAddPicClickListener addListener;
    private OnItemClickListener itemListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener addListener) {
        this.context = context;
        this.addListener = addListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemListener = l;
    }

    @Override
    public int getItemCount() {
        // The add cell is counted only while there is room. For example, 3 pictures with a max of
        // 9 gives 4 cells, with the add cell at position 3, and 9 pictures gives 9 cells and no
        // add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        // Each cell is a quarter of the screen width minus 8 px, so 1080 px gives 262 px squares.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4 - 8;
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        // Position equal to list.size() can only be the trailing add cell, because getItemCount
        // adds it only after the last picture.
        if (position == list.size()) {
            iv.setImageResource(R.drawable.ico_add_photo);
            // The listener is set again on every bind because cells are recycled between the add
            // cell and picture cells.
            iv.setOnClickListener(v -> addListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // A compressed copy is shown as a file URI when present. Otherwise the original path is
        // passed on unchanged.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : fileUrl(media.getCompressPath());
        ImageLoad.displayImage(context, path, iv, ImageLoad.Type.Normal);
        iv.setOnClickListener(v -> {
            if (itemListener != null) {
                // The position is read at click time, so it stays correct after items move without
                // a rebind.
                itemListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    private static String fileUrl(String file) {
        return android.net.Uri.fromFile(new File(file)).toString();
    }
}
