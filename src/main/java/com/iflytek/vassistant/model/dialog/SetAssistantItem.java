/*
 * Dialog row with a button about the assistant setting. Binding sets a click handler on the row
 * text. On Lollipop or newer, if ActionUtil reports the assistant as enabled, the handler shows a
 * toast and makes the text unclickable; otherwise it opens the assistant settings.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;
import app.base.common.util.ActionUtil;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.vassistant.R;

import java.lang.ref.SoftReference;

/**
 * Set assistant placeholder item.
 */
public class SetAssistantItem extends DialogItem {

    public static DialogHistoryAdapter.PlaceholderViewHolder createVH(ViewGroup parent) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_placeholder_with_button,
                parent,
                false
        );

        return new DialogHistoryAdapter.PlaceholderViewHolder(view);
    }

    /**
     * The context is held softly from construction; the click handler reads it at tap time and
     * does nothing if it has been cleared.
     */
    public SetAssistantItem(Context context) {
        mItemType = ItemType.SET_ASSISTANT;
        mContextRef = new SoftReference<>(context);
    }

    @Override
    public void bindViewHolder(final DialogHistoryAdapter.DialogViewHolder vh) {
        DialogHistoryAdapter.PlaceholderViewHolder
                placeholderVH = (DialogHistoryAdapter.PlaceholderViewHolder) vh;

        placeholderVH.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftReference<Context> contextRef = mContextRef;
                if (contextRef != null) {
                    Context context = contextRef.get();
                    // Below Lollipop, or with no context left, the tap is ignored.
                    if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (ActionUtil.isAssistantEnabled(context)) {
                            ActionUtil.showToast(context, R.string.assistant_enabled);
                            placeholderVH.textView.setClickable(false);
                        } else {
                            ActionUtil.openAssistantSettings(context);
                        }
                    }
                }
            }
        });
    }

}
