/*
 * Dialog-history text reply with a time label, shown in a TwoLineViewHolder; bracketed tags are
 * stripped from the text on construction.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.TwoLineViewHolder;
import app.util.AppStringBuilder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;

public class EvsTextItem extends DialogItem {

    public String mText;

    /**
     * Stamps the item with the current time.
     */
    public EvsTextItem(String text) {
        this(text, System.currentTimeMillis());
    }

    public static TwoLineViewHolder createVH(ViewGroup parent) {
        View root = AppStringBuilder.inflate(parent, R.layout.layout_item_message_llm, parent, false);
        TwoLineViewHolder viewHolder = new TwoLineViewHolder(root);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(DialogViewHolder viewHolder) {
        TwoLineViewHolder vh = (TwoLineViewHolder) viewHolder;
        setTimeText(vh.labelView);
        vh.valueView.setText(mText);
    }

    /**
     * The same text with times under one second apart, e.g. 10000 and 10800, counts as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof EvsTextItem)) {
            return false;
        }

        EvsTextItem item = (EvsTextItem) obj;
        return (mText.equals(item.mText) && Math.abs(mTimeMillis - item.mTimeMillis) < IDENTICAL_TIME_LIMIT_MILLIS);
    }

    /**
     * text must be non-null. The pattern also drops the '=' form, so 'ok[=ab12]' becomes 'ok',
     * while '[12]' stays because letters are required.
     */
    public EvsTextItem(String text, long timeMillis) {
        super();
        mItemType = ItemType.TEXT_EVS;
        mText = text.replaceAll("\\[=?[a-zA-Z]+(\\d)+\\]", ""); // strip bracketed tags such as [n1]
        mTimeMillis = timeMillis;
    }
}
