/*
 * Shows a list of option names as a full-width dialog at the bottom of the screen. It closes the
 * dialog before reporting either the tapped row's position or the cancel tap. Both listeners are
 * called directly, so both must be supplied.
 */
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zc.hsxy.R;

import java.util.List;

/**
 * 底部选项对话框：点一项回调其位置，点取消回调取消
 */
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(int position);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }

    public SelectDialog(Context context, final SelectDialogListener listener,
                        final SelectDialogCancelListener cancelListener, List<String> names) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_dialog_select);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) findViewById(R.id.picture_select_list);
        // Each row shows one entry of names. The position passed to onItemClick is that entry's
        // index in names.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.picture_item_select, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the callback, so a listener that opens another screen
            // or dialog does not have this one left on top.
            dismiss();
            listener.onItemClick(position);
        });
        findViewById(R.id.picture_select_cancel).setOnClickListener(v -> {
            dismiss();
            cancelListener.onCancelClick(v);
        });
    }
}
