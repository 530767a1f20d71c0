/*
 * A user text entry in the dialog, holding the text and its creation time, shown as a time label
 * above the text in the reply-text layout. Two entries are equal when their texts match and their
 * timestamps lie within one second of each other.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;
import app.base.common.util.ActionUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;

public class UserTextItem extends DialogItem {
    public String mText;

    /**
     * Stamps the entry with the current wall-clock time in milliseconds.
     */
    public UserTextItem(String text) {
        this(text, System.currentTimeMillis());
    }

    public UserTextItem(String text, long timeMillis) {
        mItemType = ItemType.TEXT_USER;
        mTimeMillis = timeMillis;
        mText = text;
    }

    public static DialogHistoryAdapter.ReplyTextViewHolder createVH(ViewGroup parent) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_reply_text,
                parent,
                false
        );

        return new DialogHistoryAdapter.ReplyTextViewHolder(view);
    }

    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {
        DialogHistoryAdapter.ReplyTextViewHolder replyTextVH =
                (DialogHistoryAdapter.ReplyTextViewHolder) vh;

        // The label shows the timestamp as formatted by ActionUtil.formatTime, and the value shows
        // the raw text.
        replyTextVH.labelView.setText(ActionUtil.formatTime(mTimeMillis));
        replyTextVH.valueView.setText(mText);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof UserTextItem)) return false;
        else {
            UserTextItem item = (UserTextItem) obj;

            // Entries 999 ms apart compare equal and entries 1000 ms apart do not, because the
            // difference must be strictly below 1000.
            return (mText.equals(item.mText)
                    && Math.abs(mTimeMillis - item.mTimeMillis) < 1000
            );
        }
    }
}
