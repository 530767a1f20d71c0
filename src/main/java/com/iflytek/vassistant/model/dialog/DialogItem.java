/*
 * Base of every dialog-history entry: an item type, a record id, a timestamp and a soft context
 * reference. The record id and timestamp are -1 until set. Subclasses bind their own view holder
 * and share setTimeText, which shows a formatted time only when one was set.
 */
package com.iflytek.vassistant.model.dialog;

import app.base.common.util.ActionUtil;
import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.SoftReference;

public abstract class DialogItem {

    public enum ItemType {
        HELP_CENTER,
        SET_ASSISTANT,
        TEXT_USER, TEXT_EVS,
        BODY_TEMPLATE_1, BODY_TEMPLATE_2,
        BODY_TEMPLATE_3, LIST_TEMPLATE_1,
		OPTION_TEMPLATE_1, OPTION_TEMPLATE_2, OPTION_TEMPLATE_3, OPTION_TEMPLATE_4,
		TEMPLATE_WEATHER, PLACEHOLDER, PLAY_INFO, MULTI_ACTION_TEMPLATE;

        /**
         * The inverse of ordinal(): 4 gives BODY_TEMPLATE_1, and an index outside the enum throws.
         */
        public static ItemType valueOf(int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * Subclass equals treats two items as the same when their times differ by less than this.
     */
    public static final long IDENTICAL_TIME_LIMIT_MILLIS = 1000L; // ms unit

    public ItemType mItemType;

    public int mRecordId;

    public long mTimeMillis;

    /**
     * Held softly so the item does not keep the context from being reclaimed; null until
     * setContext is called.
     */
    public SoftReference<Context> mContextRef;

    public DialogItem() {
        mItemType = ItemType.TEXT_EVS;
        mRecordId = -1;
        mTimeMillis = -1L;
    }

    public abstract void bindViewHolder(DialogViewHolder viewHolder);

    public ItemType getItemType() {
        return mItemType;
    }

    public int getRecordId() {
        return mRecordId;
    }

    public long getTime() {
        return mTimeMillis;
    }

    public void setContext(Context context) {
        mContextRef = new SoftReference<Context>(context);
    }

    public void setRecordId(int recordId) {
        mRecordId = recordId;
    }

    public void setTime(long timeMillis) {
        mTimeMillis = timeMillis;
    }

    public void setTimeText(TextView label) {
		if (mTimeMillis != -1L) {
			label.setText(ActionUtil.formatTime(mTimeMillis));
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
    }
}
