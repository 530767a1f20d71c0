/*
 * Models an options card that shows its options in a two-column grid, each option with texts and
 * an image, built from a JSON object. bindViewHolder sets the title, attaches a new grid adapter
 * over the option list and shows one of two containers depending on whether there are more than
 * six options. Tapping the footer opens a full options screen and passes this item as a
 * Serializable extra. The JSON constructor turns missing strings into empty strings. Equality
 * compares type, title and options, and requires timestamps less than one second apart.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.BodyTemplate2ViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.OptionTemplate3Adapter;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.OptionTemplateActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionTemplate3Item extends DialogItem implements Serializable {


    @JSONField(name = "template_id")
    public String mTemplateId;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "main_title")
    public String mMainTitle;

    /**
     * Null when the JSON has no option_elements key; the bind and equals both accept that.
     */
    @JSONField(name = "option_elements")
    public List<OptionElement> mOptionElements;

    public OptionTemplate3Item() {
        super();
        mItemType = ItemType.OPTION_TEMPLATE_3;
    }

    /**
     * Builds this card's holder from the option grid layout; the holder must expose the views that
     * bindViewHolder uses.
     */
    public static BodyTemplate2ViewHolder createVH(ViewGroup parent) {
        View v = AppStringBuilder.inflate(
                parent, R.layout.item_option_template_3, parent, false);
        return new BodyTemplate2ViewHolder(v);
    }

    @Override
    public void bindViewHolder(DialogViewHolder vh) {
        BodyTemplate2ViewHolder holder = (BodyTemplate2ViewHolder) vh;
        // The title is set even when empty and before the context check, so it is refreshed even
        // when the rest of the bind is skipped.
        holder.titleView.setText(mMainTitle);
        final Context context = (mContextRef == null ? null : mContextRef.get());
        if (context == null) {
            return;
        }

        // Two columns in vertical order, so 7 options fill 4 rows.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.optionList.setLayoutManager(linearLayoutManager);
        holder.optionList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        OptionTemplate3Adapter adapter = new OptionTemplate3Adapter();
        adapter.options = mOptionElements;
        holder.optionList.setAdapter(adapter);
        // Seven or more options switch to the right container; six or fewer, or a null list, keep
        // the left one.
        boolean reachMax = adapter.options != null && adapter.options.size() > 6;
        if (reachMax) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
        } else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
        }
        // The listener uses the context captured at bind time, which must be an Activity for the
        // transition call to work.
        holder.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OptionTemplateActivity.class);
                // Sending the item as a Serializable extra is why OptionElement must implement
                // Serializable.
                i.putExtra("item_obj", OptionTemplate3Item.this);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_left_in, com.iflytek.vassistant.R.anim.activity_swipe_left_out);
            }
        });
    }

    /**
     * Missing strings become empty strings; without option_elements the list stays null, and an
     * empty array gives an empty list.
     */
    public OptionTemplate3Item(JSONObject obj) {
        this();

        String tmpStr = obj.getString("template_id");
        mTemplateId = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("type");
        mType = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("main_title");
        mMainTitle = (tmpStr == null ? "" : tmpStr);

        JSONArray elementJsonArray = obj.getJSONArray("option_elements");
        if (elementJsonArray != null) {
            mOptionElements = new ArrayList<OptionElement>();
            for (int i = 0; i < elementJsonArray.size(); i++) {
                mOptionElements.add(new OptionElement(elementJsonArray.getJSONObject(i)));
            }
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OptionTemplate3Item)) {
            return false;
        }
        return mType.equals(((OptionTemplate3Item)obj).mType)
                && mMainTitle.equals(((OptionTemplate3Item)obj).mMainTitle)
                && (mOptionElements == null ? ((OptionTemplate3Item)obj).mOptionElements == null : mOptionElements.equals(((OptionTemplate3Item)obj).mOptionElements))
                && Math.abs(mTimeMillis - ((OptionTemplate3Item)obj).mTimeMillis) < 1000;
    }

    public static class OptionElement implements Serializable {

        @JSONField(name = "element_id")
        public String mElementId;

        @JSONField(name = "primary_text")
        public String mPrimaryText;

        @JSONField(name = "secondary_text")
        public String mSecondaryText;

        @JSONField(name = "option_image_url")
        public String mImageUrl;

        public void bindViewHolder() {
        }

        public OptionElement() {
        }

        public OptionElement(JSONObject obj) {
            String tmpStr = obj.getString("element_id");
            mElementId = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("primary_text");
            mPrimaryText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("secondary_text");
            mSecondaryText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("option_image_url");
            mImageUrl = (tmpStr == null ? "" : tmpStr);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof OptionElement)) {
                return false;
            }
            // Compares primary text, secondary text and image URL; the element id is ignored.
            return mPrimaryText.equals(((OptionElement)obj).mPrimaryText)
                    && mSecondaryText.equals(((OptionElement)obj).mSecondaryText)
                    && mImageUrl.equals(((OptionElement)obj).mImageUrl);
        }
    }

}
