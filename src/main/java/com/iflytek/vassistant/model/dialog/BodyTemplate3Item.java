/*
 * Dialog-history card of a title, a body text and a side text, bound into a TextViewHolder
 * inflated from layout_item_bodytemplate4. The body text goes on the left and the sub text on the
 * right. It has no footer, image or time label.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.TextViewHolder;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;

public class BodyTemplate3Item extends DialogItem {

	@JSONField(name = "template_id")
	public String mTemplateId;

	@JSONField(name = "type")
	public String mType;

	@JSONField(name = "main_title")
	public String mMainTitle;

	@JSONField(name = "body_text")
	public String mBodyText;

	@JSONField(name = "body_sub_text")
    public String mBodySubText;

    /**
     * The strings stay null here, and equals calls methods on them, so they must be set before any
     * comparison.
     */
    public BodyTemplate3Item() {
        this.mItemType = ItemType.BODY_TEMPLATE_3;
    }

    public static TextViewHolder createVH(ViewGroup parent) {
        View root = AppStringBuilder.inflate(parent, R.layout.layout_item_bodytemplate4, parent, false);
        TextViewHolder viewHolder = new TextViewHolder(root);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(DialogViewHolder viewHolder) {
        TextViewHolder vh = (TextViewHolder) viewHolder;
        vh.titleView.setText(mMainTitle);
        vh.leftText.setText(mBodyText);
        vh.rightText.setText(mBodySubText);
    }

    /**
     * Equal when type, title, body and sub text match and the times are under
     * IDENTICAL_TIME_LIMIT_MILLIS apart, e.g. 500 ms; template id is ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
        	return true;
        }

        if (!(obj instanceof BodyTemplate3Item)) {
        	return false;
        }

        BodyTemplate3Item item = (BodyTemplate3Item) obj;
        return (mType.equals(item.mType)
        		&& mMainTitle.equals(item.mMainTitle)
        		&& mBodyText.equals(item.mBodyText)
        		&& mBodySubText.equals(item.mBodySubText)
        		&& Math.abs(mTimeMillis - item.mTimeMillis) < IDENTICAL_TIME_LIMIT_MILLIS);
    }

    /**
     * Does not chain to the no-arg constructor, so it sets the item type itself, replacing
     * DialogItem's TEXT_EVS default. Each missing key becomes an empty string.
     */
    public BodyTemplate3Item(JSONObject json) {
        mItemType = ItemType.BODY_TEMPLATE_3;
		mTemplateId = json.getString("template_id");
		if (mTemplateId == null) {
			mTemplateId = "";
		}

		mType = json.getString("type");
		if (mType == null) {
			mType = "";
		}

		mMainTitle = json.getString("main_title");
		if (mMainTitle == null) {
			mMainTitle = "";
		}

		mBodyText = json.getString("body_text");
		if (mBodyText == null) {
			mBodyText = "";
		}
		mBodySubText = json.getString("body_sub_text");
		if (mBodySubText == null) {
			mBodySubText = "";
		}
	}
}
