/*
 * Models a paged options card: a title and a list of option elements that the JSON constructor
 * splits into pages of five for a pager with a page indicator. bindViewHolder gives the pages and
 * template id to the holder's page adapter and records itself as the holder's bound item. It
 * resets the pager and indicator only when the holder's reset flag is set, and clears that flag
 * afterward. The enable flag shows a divider sized to the item's current height, and shouldReset
 * is pushed into the holder on each bind. Equality compares options by primary text only.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.OptionTemplate1ViewHolder;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.vassistant.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionTemplate1Item extends DialogItem implements Serializable {

    /**
     * Pages of at most five options taken from mOptionElements; each page is a subList view of
     * that list, not a copy. Null when the JSON has no option_elements.
     */
    public List<List<OptionElement>> elements;

    /**
     * Shows the divider when true; neither constructor sets it, so it starts false.
     */
    public boolean enable;

    /**
     * Copied into the holder on each bind; true, the default, lets that bind reset the pager.
     */
    public boolean shouldReset = true;

    @JSONField(name = "template_id")
    public String mTemplateId;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "main_title")
    public String mMainTitle;

    @JSONField(name = "option_elements")
    public List<OptionElement> mOptionElements;

    public OptionTemplate1Item() {
        super();
        mItemType = ItemType.OPTION_TEMPLATE_1;
    }

    public static OptionTemplate1ViewHolder createVH(ViewGroup parent) {
        View v = AppStringBuilder.inflate(
                parent, R.layout.item_option_template_1, parent, false);
        return new OptionTemplate1ViewHolder(v);
    }

    // Splits the list into consecutive pages of at most chunkSize elements
    private List<List<OptionElement>> splitList(List<OptionElement> originalList, int chunkSize) {
        // chunkSize must be positive. Ceiling division gives the page count: 12 elements in chunks
        // of 5 give (12+4)/5 = 3 pages, covering 0-5, 5-10 and 10-12. An empty list gives 0 pages.
        int totalSize = originalList.size();
        int pages = (totalSize + chunkSize - 1) / chunkSize;
        List<List<OptionElement>> splittedList = new ArrayList<>(pages);
        for (int page = 0; page < pages; page++) {
            int start = page * chunkSize;
            // The last page is cut short at totalSize.
            int end = (page + 1) * chunkSize >= totalSize? totalSize : (page + 1) * chunkSize;
            splittedList.add(originalList.subList(start, end));
        }
        return splittedList;
    }

    @Override
    public void bindViewHolder(DialogViewHolder vh) {
        OptionTemplate1ViewHolder holder = (OptionTemplate1ViewHolder) vh;
        // An empty title hides the index view, so a recycled holder drops the old text.
        if (TextUtils.isEmpty(mMainTitle)) {
            holder.indexView.setVisibility(View.GONE);
        } else {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(mMainTitle);
        }
        final Context context = (mContextRef == null ? null : mContextRef.get());
        if (context == null) {
            return;
        }

        // The divider takes the item view's current height, which is 0 if that view has not been
        // laid out yet.
        if (enable) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            layoutParams.height = holder.itemView.getHeight();
            holder.divider.setLayoutParams(layoutParams);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The reset choice goes into the holder before the data is swapped; the block below acts
        // on holder.reset and clears it after one reset.
        holder.setReset(shouldReset);
        List<List<OptionElement>> elements = this.elements;
        String pageId = mTemplateId;
        holder.boundItem = this;
        holder.pageAdapter.setItemList(elements);
        holder.pageAdapter.pageId = pageId;
        holder.pageAdapter.notifyDataSetChanged();
        if (holder.reset) {
            holder.viewPager.reset();
            // The indicator appears only with two or more pages; for example, 3 pages give 3 dots,
            // and a single page hides it.
            if (elements != null && elements.size() > 1) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setItemCount(elements.size());
                holder.indicator.setCurrentIndicator(holder.viewPager.getCurrentItem() - 1);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            holder.setReset(false);
        }
    }

    /**
     * Missing strings become empty strings. A 7-element option_elements array gives pages of 5 and
     * 2, and without that key both mOptionElements and elements stay null.
     */
    public OptionTemplate1Item(JSONObject obj) {
        this();

        String tmpStr = obj.getString("template_id");
        mTemplateId = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("type");
        mType = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("main_title");
        mMainTitle = (tmpStr == null ? "" : tmpStr);

        JSONArray elementJsonArray = obj.getJSONArray("option_elements");
        if (elementJsonArray != null) {
            mOptionElements = new ArrayList<>();
            for (int i = 0; i < elementJsonArray.size(); i++) {
                mOptionElements.add(new OptionElement(elementJsonArray.getJSONObject(i)));
            }
            elements = splitList(mOptionElements, 5);
        }
    }

    /**
     * Equal when type, title and options match and the timestamps are less than one second apart;
     * template id, enable and shouldReset are not compared.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OptionTemplate1Item)) {
            return false;
        }
        return mType.equals(((OptionTemplate1Item)obj).mType)
                && mMainTitle.equals(((OptionTemplate1Item)obj).mMainTitle)
                && (mOptionElements == null ? ((OptionTemplate1Item)obj).mOptionElements == null
                        : mOptionElements.equals(((OptionTemplate1Item)obj).mOptionElements))
                && Math.abs(mTimeMillis - ((OptionTemplate1Item)obj).mTimeMillis) < 1000;
    }

    public static class OptionElement {

        @JSONField(name = "element_id")
        public String mElementId;

        @JSONField(name = "primary_text")
        public String mPrimaryText;

        public String mSecondaryText;

        public String mTertiarytText;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof OptionElement)) {
                return false;
            }
            // Only the primary text decides equality, so two options that differ only in id or
            // secondary text count as the same.
            return mPrimaryText.equals(((OptionElement)obj).mPrimaryText);
        }

        public void bindViewHolder() {

        }

        public OptionElement() {
        }

        /**
         * Each missing key becomes an empty string.
         */
        public OptionElement(JSONObject obj) {
            String tmpStr = obj.getString("element_id");
            mElementId = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("primary_text");
            mPrimaryText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("secondary_text");
            mSecondaryText = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("tertiary_text");
            mTertiarytText = (tmpStr == null ? "" : tmpStr);
        }
    }

}
