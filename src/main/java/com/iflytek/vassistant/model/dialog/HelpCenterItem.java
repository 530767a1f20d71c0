package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.vassistant.R;

/**
 * Help entry in the dialog history; its text comes from the layout.
 */
public class HelpCenterItem extends DialogItem {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public DialogHistoryAdapter.HelpCenterViewHolder createVH(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_help_center,
                    parent,
                    false
            );
            return new DialogHistoryAdapter.HelpCenterViewHolder(view);
        }
    }

    public HelpCenterItem() {
        mItemType = ItemType.HELP_CENTER;
    }

    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {

    }
}
