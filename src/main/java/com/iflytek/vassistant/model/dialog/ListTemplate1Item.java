/*
 * Models a list card for the dialog history: a title, an optional subtitle and rows of left text,
 * right text and an optional image. The JSON constructor turns each missing string into an empty
 * string and builds one ListItem per entry of the list_items array. bindViewHolder fills a
 * recycled holder and gives the rows to a new vertical list adapter. It shows one of two
 * containers depending on whether there are more than ten rows. Tapping the footer opens a full
 * list screen and passes this whole item as a Serializable extra, so the item and its rows
 * implement Serializable.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.OptionTemplate3ViewHolder;
import app.dialog.adapter.ListTemplate1Adapter;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.vassistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.vassistant.ui.ListTemplate1Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListTemplate1Item extends DialogItem implements Serializable {

    /**
     * The JSONField names give the keys fastjson uses when it maps this class by reflection; the
     * JSON constructor below reads the same keys by hand.
     */
    @JSONField(name = "template_id")
    public String mTemplateId;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "main_title")
    public String mMainTitle;

    @JSONField(name = "sub_title")
    public String mSubTitle;

    /**
     * Stays null when the JSON has no list_items array; bindViewHolder and equals both accept that
     * null.
     */
    @JSONField(name = "list_items")
    public List<ListItem> mListItems;

    /**
     * Sets the item type tag; the JSON constructor calls this first, so instances built from JSON
     * carry the tag too.
     */
    public ListTemplate1Item() {
        super();
        mItemType = ItemType.LIST_TEMPLATE_1;
    }

    /**
     * Builds this card's holder from the list layout; the holder must expose the title, subtitle,
     * list, footer and both container views that bindViewHolder uses.
     */
    public static OptionTemplate3ViewHolder createVH(ViewGroup parent) {
        View v = AppStringBuilder.inflate(
                parent, R.layout.item_list_template_1, parent, false);
        return new OptionTemplate3ViewHolder(v);
    }

    @Override
    public void bindViewHolder(DialogViewHolder vh) {
        // The cast requires that the holder came from createVH; any other holder type throws
        // ClassCastException.
        OptionTemplate3ViewHolder holder = (OptionTemplate3ViewHolder) vh;
        // An empty or null title hides the view, so a recycled holder never keeps a previous
        // card's text.
        if (TextUtils.isEmpty(mMainTitle)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(mMainTitle);
        }

        if (TextUtils.isEmpty(mSubTitle)) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(mSubTitle);
        }
        // With no live context the bind stops here, and the list, containers and footer listener
        // keep whatever the recycled holder last held; only the two titles are refreshed.
        final Context context = (mContextRef == null ? null : mContextRef.get());
        if (context == null) {
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.optionList.setLayoutManager(linearLayoutManager);

        // A new adapter is made on each bind and receives the same list reference as mListItems.
        ListTemplate1Adapter adapter = new ListTemplate1Adapter();
        adapter.items = mListItems;
        holder.optionList.setAdapter(adapter);
        // Eleven or more rows show the right container and hide the left; exactly ten rows, fewer,
        // or a null list show the left one.
        boolean reachMax = adapter.items != null && adapter.items.size() > 10;
        if (reachMax) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
        } else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
        }

        holder.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is read again at tap time because the one seen at bind may be gone
                // by then; with no context the tap does nothing.
                final Context context = (mContextRef == null ? null : mContextRef.get());
                if (context == null) {
                    return;
                }
                Intent i = new Intent(context, ListTemplate1Activity.class);
                // The card goes across as a Serializable extra, so every field of this class,
                // including each ListItem, must stay serializable.
                i.putExtra("item_obj", ListTemplate1Item.this);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_left_in, com.iflytek.vassistant.R.anim.activity_swipe_left_out);
            }
        });
    }

    /**
     * Missing string keys become empty strings, which lets equals call equals on them directly. A
     * missing list_items key leaves mListItems null, and an empty array gives an empty list.
     */
    public ListTemplate1Item(JSONObject obj) {
        this();

        String tmpStr = obj.getString("template_id");
        mTemplateId = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("type");
        mType = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("main_title");
        mMainTitle = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("sub_title");
        mSubTitle = (tmpStr == null ? "" : tmpStr);

        JSONArray elementJsonArray = obj.getJSONArray("list_items");
        if (elementJsonArray != null) {
            mListItems = new ArrayList<ListItem>();
            for (int i = 0; i < elementJsonArray.size(); i++) {
                mListItems.add(new ListItem(elementJsonArray.getJSONObject(i)));
            }
        }
    }

    /**
     * Two cards are equal when their type, titles and rows match and their timestamps are less
     * than one second apart; mTemplateId is not compared. Example: same content at 10000 and 10999
     * ms is equal, but 10000 and 11000 ms is not.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ListTemplate1Item)) {
            return false;
        }
        return mMainTitle.equals(((ListTemplate1Item)obj).mMainTitle)
                && mType.equals(((ListTemplate1Item)obj).mType)
                && mSubTitle.equals(((ListTemplate1Item)obj).mSubTitle)
                && (mListItems == null ? ((ListTemplate1Item)obj).mListItems == null
                        : mListItems.equals(((ListTemplate1Item)obj).mListItems))
                && Math.abs(mTimeMillis - ((ListTemplate1Item)obj).mTimeMillis) < 1000;
    }

    public static class ListItem implements Serializable {

        @JSONField(name = "left_text")
        public String mLeftText;

        @JSONField(name = "right_text")
        public String mRightText;

        /**
         * Filled from the image_url key by the JSON constructor; unlike the two text fields, it
         * carries no JSONField key name.
         */
        public String mImageUrl;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ListItem)) {
                return false;
            }
            return mLeftText.equals(((ListItem)obj).mLeftText) &&
                    mRightText.equals(((ListItem)obj).mRightText)
                    && mImageUrl.equals(((ListItem)obj).mImageUrl);

        }

        /**
         * Both texts are always set; only the image view hides, and only when the URL is null or
         * empty.
         */
        public void bindViewHolder(ListTemplate1Adapter.ListItemViewHolder holder) {
            holder.titleView.setText(mLeftText);
            holder.subtitleView.setText(mRightText);

            String imageUrl = mImageUrl == null ? "" : mImageUrl;
            if (TextUtils.isEmpty(imageUrl)) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                Object tag = holder.imageView.getTag(); // 正在显示的ImageUrl
                // The tag holds the URL last requested for this view, so binding the same row
                // again skips a reload. A recycled view that showed another URL gets a new request
                // and a new tag.
                if (!imageUrl.equals(tag)) {
                    ImageLoader.getInstance().displayImage(imageUrl, holder.imageView);
                    holder.imageView.setTag(imageUrl);
                }
            }
        }

        public ListItem() {
        }

        /**
         * Each missing key becomes an empty string; an empty image_url is what hides the image at
         * bind time.
         */
        public ListItem(JSONObject obj) {
            String tmpStr = obj.getString("left_text");
            mLeftText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("right_text");
            mRightText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("image_url");
            mImageUrl = (tmpStr == null ? "" : tmpStr);
            if (mImageUrl == null) {
                mImageUrl = "";
            }
        }
    }

}
