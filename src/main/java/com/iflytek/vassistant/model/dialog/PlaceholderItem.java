/*
 * Blank dialog row that inflates the placeholder layout into a blank view holder and marks itself
 * as a PLACEHOLDER item type. Binding does nothing, since the row carries no data.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.vassistant.R;

public class PlaceholderItem extends DialogItem {

    public static DialogHistoryAdapter.BlankViewHolder createVH(ViewGroup parent) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_placeholder,
                parent,
                false
        );

        return new DialogHistoryAdapter.BlankViewHolder(view);
    }

    public PlaceholderItem() {
        mItemType = ItemType.PLACEHOLDER;
    }

    /**
     * Left empty; the inflated layout is shown as it is.
     */
    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {

    }
}
