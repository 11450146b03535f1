/*
 * Builds a seven-column grid of emoji cells followed by one delete cell, and edits the EditText
 * handed in through setEditTextHolder, which must be set before any cell is tapped. Tapping an
 * emoji inserts that emoji's tag at the cursor, spanned by EmojiUtils so it is drawn as the emoji.
 * Tapping the last cell removes a whole tag if the text before the cursor ends with one, and
 * otherwise removes a single character.
 */
package com.common.widget.emoji;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.view.adapter.ContentAdapter;

/**
 * Emoji panel: a tap puts the emoji's tag into the edit text at the cursor; the last cell deletes
 * the tag or character before the cursor.
 */
public class EmojiFragment extends Fragment {

    private EditText mEditText;

    public void setEditTextHolder(EditText editText) {
        mEditText = editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(7);
        gridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                // One cell more than there are emoji: the extra last position is the delete cell.
                return EmojiUtils.getCount() + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                // Positions below getCount are emoji drawn large, and the last position shows the
                // delete label in smaller text. Size and text are set on every call because a
                // recycled cell may have been either kind.
                cell.setTextSize(position < EmojiUtils.getCount() ? 24 : 14);
                cell.setText(position < EmojiUtils.getCount() ? EmojiUtils.getEmoji(position) : "删除");
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int cursor = mEditText.getSelectionStart();
                if (position < EmojiUtils.getCount()) {
                    mEditText.getText().insert(cursor, EmojiUtils.getEmojiCharSequence(EmojiUtils.getTags()[position]));
                } else if (cursor > 0) {
                    String before = mEditText.getText().toString().substring(0, cursor);
                    // By default one character is removed. If the text before the cursor ends with
                    // a tag, the range widens to the whole tag: a cursor at 10 after a 4-character
                    // tag deletes from 6 to 10. If several tags match, the last one in the tag
                    // array wins.
                    int start = cursor - 1;
                    for (String tag : EmojiUtils.getTags()) {
                        if (before.endsWith(tag)) {
                            start = cursor - tag.length();
                        }
                    }
                    mEditText.getText().delete(start, cursor);
                }
            }
        });
        return gridView;
    }
}
