/*
 * Holds an option-list dialog card parsed from a JSON template and binds it into a paged view
 * holder. The JSON constructor reads the title, type, template id and option elements, builds one
 * OptionItem per element, and then cuts that list into pages of five for the pager. bindViewHolder
 * passes those pages and the template id to the holder's page adapter, shows a divider only when
 * enable is set, and shows a page indicator only when there is more than one page. Equality
 * compares type, title and options, and counts timestamps within one second as the same.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OptionTemplate4Item extends DialogItem implements Serializable {

    /**
     * Inflates the option layout with attachToRoot false, so parent only supplies layout params
     * and the adapter attaches the view, then wraps it in the option view holder.
     */
    public static DialogHistoryAdapter.OptionTemplate4ViewHolder createVH(ViewGroup parent) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_option_template_4,
                parent,
                false
        );

        return new DialogHistoryAdapter.OptionTemplate4ViewHolder(view);
    }

    @JSONField(name = "main_title")
    public String mMainTitle;
    @JSONField(name = "template_id")
    public String templateId;
    @JSONField(name = "option_elements")
    public List<OptionItem> optionItems;
    @JSONField(name = "type")
    public String mType;

    /**
     * Pages of optionItems, five per page, built by splitList. Stays null when the JSON had no
     * option_elements array.
     */
    public List<List<OptionItem>> items;

    /**
     * When true, bindViewHolder stretches the divider to the row's current height and shows it;
     * otherwise the divider is gone.
     */
    public boolean enable = false;
    /**
     * Copied into the holder's reset flag on every bind; when that flag is true the pager is
     * rewound and the flag cleared.
     */
    public boolean shouldReset = true;

    public OptionTemplate4Item() {
        mItemType = ItemType.OPTION_TEMPLATE_4;
    }

    /**
     * Missing string fields become empty strings, so equals can call equals on them directly. A
     * missing option_elements array leaves optionItems and items null.
     */
    public OptionTemplate4Item(JSONObject jsonObject) {
        this();
        templateId = jsonObject.getString("template_id");
        if (templateId == null) templateId = "";
        mType = jsonObject.getString("type");
        if (mType == null) mType = "";
        mMainTitle = jsonObject.getString("main_title");
        if (mMainTitle == null) mMainTitle = "";
        JSONArray array = jsonObject.getJSONArray("option_elements");
        if (array != null) {
            optionItems = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                OptionItem optionItem = new OptionItem(itemObj);
                optionItems.add(optionItem);
            }
            // Traced for 12 options, the pages hold 5, 5 and 2 options.
            items = splitList(optionItems, 5);
        }
    }

    /**
     * Ceiling division gives the page count: 12 items with splitCount 5 give (12+4)/5 = 3
     * sections, covering [0,5), [5,10) and [10,12). An empty list gives zero sections and an empty
     * result. Each group is a subList view over target.
     */
    private List<List<OptionItem>> splitList(List<OptionItem> target, int splitCount) {
        int size = target.size();
        int section = (size + splitCount - 1) / splitCount;
        List<List<OptionItem>> itemGroup = new ArrayList<>(section);

        for (int i = 0; i < section; i++) {
            int start = i * splitCount;
            int end = (i + 1) * splitCount;
            // Clamps the last page so it ends at size instead of running past the list.
            end = Math.min(end, size);
            itemGroup.add(target.subList(start, end));
        }
        return itemGroup;
    }

    @Override
    public void bindViewHolder(DialogHistoryAdapter.DialogViewHolder vh) {
        DialogHistoryAdapter.OptionTemplate4ViewHolder optionVH =
                (DialogHistoryAdapter.OptionTemplate4ViewHolder) vh;

        optionVH.indexView.setText(mMainTitle);

        // The context is held softly and may already be cleared; in that case only the title is
        // set and the rest of the binding is skipped.
        SoftReference<Context> contextRef = mContextRef;
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) return;

        if (enable) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) optionVH.divider.getLayoutParams();
            // Takes the item view's height as measured at bind time, which is zero if the view has
            // not been laid out yet.
            lp.height = optionVH.itemView.getHeight();
            optionVH.divider.setLayoutParams(lp);
            optionVH.divider.setVisibility(View.VISIBLE);
        } else {
            optionVH.divider.setVisibility(View.GONE);
        }

        optionVH.setReset(shouldReset);

        List<List<OptionItem>> items = this.items;
        String templateId = this.templateId;

        // Links the holder back to this item and gives the adapter the pages and template id
        // before notifying it, so the pager redraws with this item's data.
        optionVH.boundItem = this;
        optionVH.pageAdapter.setItemList(items);
        optionVH.pageAdapter.pageId = templateId;
        optionVH.pageAdapter.notifyDataSetChanged();

        // The page is rewound on the first bind only, so a rebind keeps the page turned to.
        if (optionVH.reset) {
            optionVH.viewPager.reset();
            optionVH.setReset(false);
        }

        // With one page or none the indicator is hidden. With several, it gets the page count and
        // the pager position shifted down by one, so pager item 1 marks indicator 0.
        if (items != null && items.size() > 1) {
            optionVH.indicator.setVisibility(View.VISIBLE);
            optionVH.indicator.setItemCount(items.size());
            optionVH.indicator.setCurrentIndicator(optionVH.viewPager.getCurrentItem() - 1);
        } else {
            optionVH.indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof OptionTemplate4Item)) return false;
        else {
            OptionTemplate4Item item = (OptionTemplate4Item) obj;

            // Timestamps less than 1000 ms apart count as equal, so the same card arriving twice
            // in quick succession compares equal. The JSON constructor fills a missing type or
            // title with an empty string.
            return (mType.equals(item.mType)
                    && mMainTitle.equals(item.mMainTitle)
                    && Objects.equals(optionItems, item.optionItems)
                    && Math.abs(mTimeMillis - item.mTimeMillis) < 1000
            );
        }
    }


    /**
     * One selectable option: an element id plus primary, secondary and tag texts, each read from
     * JSON and set to an empty string when absent. equals and hashCode use the same four fields,
     * so equal options hash alike, and the outer list comparison works element by element.
     */
    public static class OptionItem {
        @JSONField(name = "element_id")
        public String elementId;
        public String primaryTextField;
        public String secondaryTextField;
        public String tagTextField;

        public OptionItem(JSONObject jsonObject) {
            elementId = jsonObject.getString("element_id");
            if (elementId == null) elementId = "";
            primaryTextField = jsonObject.getString("primary_text");
            if (primaryTextField == null) primaryTextField = "";
            secondaryTextField = jsonObject.getString("secondary_text");
            if (secondaryTextField == null) secondaryTextField = "";
            tagTextField = jsonObject.getString("tag_text");
            if (tagTextField == null) tagTextField = "";
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof OptionItem)) return false;
            OptionItem other = (OptionItem) obj;
            return Objects.equals(elementId, other.elementId)
                    && Objects.equals(primaryTextField, other.primaryTextField)
                    && Objects.equals(secondaryTextField, other.secondaryTextField)
                    && Objects.equals(tagTextField, other.tagTextField);
        }

        @Override
        public int hashCode() {
            return Objects.hash(elementId, primaryTextField, secondaryTextField, tagTextField);
        }
    }

}
