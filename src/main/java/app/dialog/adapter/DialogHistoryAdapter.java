/*
 * Feeds a RecyclerView with the dialog history held in the public items list, one row per
 * DialogItem. Each item's ItemType ordinal is its view type. onCreateViewHolder maps that type to
 * the matching item class's createVH factory, and onBindViewHolder hands the holder back to the
 * item's own bindViewHolder, so the item classes do the drawing and this adapter only routes
 * between them. The nested holder classes cache the child views that those factories and binders
 * fill. The list helpers keep at most one PlaceholderItem, always at the tail, and none of them
 * call notify methods, so the caller must tell the RecyclerView what changed.
 */
package app.dialog.adapter;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.BodyTemplate1Item;
import com.iflytek.vassistant.model.dialog.BodyTemplate2Item;
import com.iflytek.vassistant.model.dialog.BodyTemplate3Item;
import com.iflytek.vassistant.model.dialog.DialogItem;
import com.iflytek.vassistant.model.dialog.EvsTextItem;
import com.iflytek.vassistant.model.dialog.HelpCenterItem;
import com.iflytek.vassistant.model.dialog.ListTemplate1Item;
import com.iflytek.vassistant.model.dialog.MultiActionTemplateItem;
import com.iflytek.vassistant.model.dialog.OptionTemplate1Item;
import com.iflytek.vassistant.model.dialog.OptionTemplate3Item;
import com.iflytek.vassistant.model.dialog.OptionTemplate4Item;
import com.iflytek.vassistant.model.dialog.PlaceholderItem;
import com.iflytek.vassistant.model.dialog.SetAssistantItem;
import com.iflytek.vassistant.model.dialog.UserTextItem;
import com.iflytek.vassistant.model.dialog.WeatherItem;
import com.iflytek.vassistant.widget.PageIndicator;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DialogHistoryAdapter extends RecyclerView.Adapter<DialogHistoryAdapter.DialogViewHolder>{

    /**
     * The list order is the display order, oldest first. It may be null until addItem creates it,
     * and every helper here treats null as an empty history.
     */
    public List<DialogItem> items;

    /**
     * Moves the item at index to the tail and keeps the others in their order. An index of -1, the
     * "none found" result of findLastOptionIndex, is ignored, so the two calls can be chained.
     * Example: [A, O, B] with index 1 becomes [A, B, O].
     */
    public void moveToEnd(int index) {
        if (index == -1 || items == null) {
            return;
        }
        DialogItem item = items.get(index);
        items.remove(item);
        items.add(item);
    }

    /**
     * Sets enable to true on every OptionTemplate1Item and OptionTemplate4Item in the history,
     * skipping null entries. All other item types are left as they are.
     */
    public void enableOptionTemplates() {
        if (items == null) {
            return;
        }
        for (DialogItem item : items) {
            if (item != null) {
                if (item instanceof OptionTemplate1Item) {
                    ((OptionTemplate1Item) item).enable = true;
                } else if (item instanceof OptionTemplate4Item) {
                    ((OptionTemplate4Item) item).enable = true;
                }
            }
        }
    }

    /**
     * Scans from the tail toward the head, so the first match is the newest option template.
     * Returns its index, or -1 when there is none or the list is null. Example: types [TEXT_USER,
     * OPTION_TEMPLATE_4, TEXT_EVS, OPTION_TEMPLATE_1] give 3.
     */
    public int findLastOptionIndex() {
        if (items == null) {
            return -1;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            DialogItem item = items.get(i);
            if (item.getItemType() == DialogItem.ItemType.OPTION_TEMPLATE_1 ||
                    item.getItemType() == DialogItem.ItemType.OPTION_TEMPLATE_4) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a PlaceholderItem only when the list is non-empty and its last entry is not already
     * a placeholder. So a placeholder never stands alone as the first row, and the tail never
     * holds two in a row.
     */
    public final void addPlaceholder() {
        if (items == null || items.size() == 0) {
            return;
        }
        int lastIndex = items.size() - 1;
        DialogItem lastItem = items.get(lastIndex);
        if (lastItem.getItemType() != DialogItem.ItemType.PLACEHOLDER) {
            items.add(new PlaceholderItem());
        }
    }

    /**
     * Only the tail position is checked, so a placeholder anywhere else does not count.
     */
    public final boolean hasPlaceholder() {
        if (items == null || items.size() == 0) {
            return false;
        }
        int lastIndex = items.size() - 1;
        DialogItem lastItem = items.get(lastIndex);
        return lastItem.getItemType() == DialogItem.ItemType.PLACEHOLDER;
    }

    /**
     * Drops the tail entry only when it is a placeholder. Null and empty lists are left unchanged.
     */
    public void removePlaceholder() {
        checkMainThread();
        if (items == null || items.size() == 0) {
            return;
        }
        int lastIndex = items.size() - 1;
        DialogItem lastItem = items.get(lastIndex);
        if (lastItem.getItemType() == DialogItem.ItemType.PLACEHOLDER) {
            items.remove(lastIndex);
        }
    }

    /**
     * Common base type for every holder in this adapter. It adds nothing to
     * RecyclerView.ViewHolder, but it gives all the item factories one return type that
     * onCreateViewHolder can hand back.
     */
    public static class DialogViewHolder extends RecyclerView.ViewHolder {
        public DialogViewHolder(View v) {
            super(v);
        }
    }

    public static class TextViewHolder extends DialogViewHolder {
        public final TextView titleView;
        public final TextView leftText;
        public final TextView rightText;
        public TextViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.body_template_title);
            leftText = v.findViewById(R.id.template_value);
            rightText = v.findViewById(R.id.common_text_right);
        }
    }

    /**
     * Holder for a multi-action row: title, subtitle, footer, an image, three framed text slots
     * (left, center, right) and a sideways list of actions.
     */
    public static class MultiActionViewHolder extends DialogViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView footerView;

        public final ImageView imageView;

        public final FrameLayout leftFrame;
        public final FrameLayout centerFrame;
        public final FrameLayout rightFrame;
        public final TextView leftText;
        public final TextView centerText;
        public final TextView rightText;

        public final FrameLayout actionFrame;
        public final RecyclerView actionList;

        /**
         * Each holder creates its own ActionAdapter and attaches it in the constructor, so the
         * nested action list keeps that adapter for as long as the holder lives.
         */
        public ActionAdapter innerAdapter = new ActionAdapter();
        public MultiActionViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.body_template_title);
            subtitleView = v.findViewById(R.id.multi_action_subtitle);
            footerView = v.findViewById(R.id.multi_action_footer);

            imageView = v.findViewById(R.id.multi_action_image);

            leftFrame = v.findViewById(R.id.multi_action_left_container);
            centerFrame = v.findViewById(R.id.multi_action_center_container);
            rightFrame = v.findViewById(R.id.multi_action_right_container);
            leftText = v.findViewById(R.id.multi_action_left_text);
            centerText = v.findViewById(R.id.multi_action_center_text);
            rightText = v.findViewById(R.id.multi_action_right_text);

            actionFrame = v.findViewById(R.id.action_container);
            actionList = v.findViewById(R.id.action_list);

            // A horizontal, non-reversed LinearLayoutManager, so the actions scroll sideways,
            // starting at the left.
            RecyclerView.LayoutManager actionLayout = new LinearLayoutManager(v.getContext(),
                    LinearLayout.HORIZONTAL, false);
            actionList.setLayoutManager(actionLayout);
            actionList.setAdapter(innerAdapter);
        }
    }

    /**
     * Holder for body template 1. The index text is looked up under the template_subtitle id, and
     * the title under template_main_title.
     */
    public static class BodyTemplate1ViewHolder extends DialogViewHolder {
        public final TextView indexView;
        public final TextView titleView;
        public final LinearLayout tagContainer;
        public final TextView subtitleView;

        public final TextView primaryView;
        public final TextView secondaryView;
        public final TextView footerView;

        public final RoundedImageView imageView;

        public final RecyclerView optionList;

        public BodyTemplate1ViewHolder(View v) {
            super(v);
            indexView = v.findViewById(R.id.template_subtitle);
            titleView = v.findViewById(R.id.template_main_title);
            tagContainer = v.findViewById(R.id.body_template_tag_container);
            subtitleView = v.findViewById(R.id.body_template_subtitle);

            primaryView = v.findViewById(R.id.body_template_primary_text);
            secondaryView = v.findViewById(R.id.body_template_secondary_text);

            footerView = v.findViewById(R.id.body_template_1_footer);

            imageView = v.findViewById(R.id.body_template_image);
            optionList = v.findViewById(R.id.horizontal_list);
        }
    }

    public static class BodyTemplate2ViewHolder extends DialogViewHolder {
        public final TextView titleView;

        public final LinearLayout leftContainer;
        public final LinearLayout rightContainer;
        public final TextView footerView;
        public final RecyclerView optionList;

        public BodyTemplate2ViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.body_template_title);
            optionList = v.findViewById(R.id.template_option_list);

            leftContainer = v.findViewById(R.id.body_template_left_container);
            rightContainer = v.findViewById(R.id.body_template_right_container);
            footerView = v.findViewById(R.id.body_template_footer);
        }
    }

    public static class BodyTemplate3ViewHolder extends DialogViewHolder {
        public final TextView labelView;
        public final TextView titleView;
        public final TextView valueView;
        public final RoundedImageView imageView;
        public final LinearLayout leftContainer;
        public final LinearLayout rightContainer;
        public final TextView footerView;

        public BodyTemplate3ViewHolder(View v) {
            super(v);

            labelView = v.findViewById(R.id.two_line_label);
            titleView = v.findViewById(R.id.template_main_title);
            valueView = v.findViewById(R.id.template_value);
            imageView = v.findViewById(R.id.body_template_image);

            leftContainer = v.findViewById(R.id.body_template_left_container);
            rightContainer = v.findViewById(R.id.body_template_right_container);
            footerView = v.findViewById(R.id.body_template_footer);
        }
    }

    /**
     * Holder for an option template 1 carousel. A LoopingViewPager shows pages of options and a
     * PageIndicator marks the current page.
     */
    public static class OptionTemplate1ViewHolder extends DialogViewHolder {
        public final TextView indexView;
        public final View divider;

        public final LoopingViewPager viewPager;
        public final PageIndicator indicator;
        public OptionTemplate1CarouselAdapter pageAdapter;

        /**
         * Starts true. setReset keeps this flag and the bound item's shouldReset in step.
         */
        public boolean reset = true;
        public OptionTemplate1Item boundItem;

        public OptionTemplate1ViewHolder(View v) {
            super(v);
            indexView = v.findViewById(R.id.body_template_title);
            divider = v.findViewById(R.id.divider);

            viewPager = v.findViewById(R.id.view_pager);
            indicator = v.findViewById(R.id.page_indicator);

            // The carousel starts with an empty page list. The infinite flag is true, so once
            // pages are present the pager wraps from the last page back to the first.
            pageAdapter = new OptionTemplate1CarouselAdapter(
                    v.getContext(), new ArrayList<List<OptionTemplate1Item.OptionElement>>(), true);

            // Keeps the PageIndicator in step with the pager by passing each new page index
            // straight to setCurrentIndicator. Progress callbacks during a swipe are ignored.
            viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {

                @Override
                public void onIndicatorPageChange(int i) {
                    indicator.setCurrentIndicator(i);
                }

                @Override
                public void onIndicatorProgress(int i, float v) {

                }
            });
            // Keeps up to two pages on each side of the current one alive, so neighbouring pages
            // of the loop need not be rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pageAdapter);
        }

        /**
         * Stores the flag on the holder and, when an item is bound, also writes it to that item's
         * shouldReset. With no bound item, only the holder changes.
         */
        public void setReset(boolean b) {
            reset = b;
            if (boundItem != null) {
                boundItem.shouldReset = b;
            }
        }
    }

    public static class OptionTemplate3ViewHolder extends DialogViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;

        public final RecyclerView optionList;
        public final LinearLayout leftContainer;
        public final LinearLayout rightContainer;
        public final TextView footerView;

        public OptionTemplate3ViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.body_template_title);
            subtitleView = v.findViewById(R.id.template_subtitle);
            optionList = v.findViewById(R.id.template_option_list);
            leftContainer = v.findViewById(R.id.body_template_left_container);
            rightContainer = v.findViewById(R.id.body_template_right_container);
            footerView = v.findViewById(R.id.body_template_footer);
        }
    }

    /**
     * Same carousel wiring as OptionTemplate1ViewHolder, but its pages hold
     * OptionTemplate4Item.OptionItem lists and are fed by an OptionTemplate4CarouselAdapter.
     */
    public static class OptionTemplate4ViewHolder extends DialogViewHolder {
        public final TextView indexView;
        public final View divider;

        public final LoopingViewPager viewPager;
        public final PageIndicator indicator;
        public OptionTemplate4CarouselAdapter pageAdapter;

        public boolean reset = true;
        public OptionTemplate4Item boundItem;

        public OptionTemplate4ViewHolder(View v) {
            super(v);
            indexView = v.findViewById(R.id.body_template_title);
            divider = v.findViewById(R.id.divider);

            viewPager = v.findViewById(R.id.view_pager);
            indicator = v.findViewById(R.id.page_indicator);

            pageAdapter = new OptionTemplate4CarouselAdapter(
                    v.getContext(), new ArrayList<List<OptionTemplate4Item.OptionItem>>(), true);

            viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {

                @Override
                public void onIndicatorPageChange(int i) {
                    indicator.setCurrentIndicator(i);
                }

                @Override
                public void onIndicatorProgress(int i, float v) {

                }
            });

            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pageAdapter);
        }

        /**
         * Same as the template 1 holder: the holder flag and, if an item is bound, its shouldReset
         * both take the new value.
         */
        public void setReset(boolean b) {
            reset = b;
            if (boundItem != null) {
                boundItem.shouldReset = b;
            }
        }
    }

    public static class ListItemViewHolder extends DialogViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView valueView;
        public final LinearLayout leftContainer;
        public final LinearLayout rightContainer;

        public final TextView footerView;
        public ListItemViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.body_template_title);
            subtitleView = v.findViewById(R.id.template_subtitle);
            valueView = v.findViewById(R.id.template_value);
            leftContainer = v.findViewById(R.id.body_template_left_container);
            rightContainer = v.findViewById(R.id.body_template_right_container);
            footerView = v.findViewById(R.id.body_template_footer);
        }
    }

    /**
     * Looks up the same evs_text_tv id that HelpCenterViewHolder uses.
     */
    public static class PlaceholderViewHolder extends DialogViewHolder {
        public final TextView textView;
        public PlaceholderViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.evs_text_tv);
        }
    }

    /**
     * Holds no child views. The row is only its root view.
     */
    public static class BlankViewHolder extends DialogViewHolder {
        public BlankViewHolder(View v) {
            super(v);
        }
    }

    /**
     * TwoLineViewHolder and ReplyTextViewHolder look up the same two ids and differ only in their
     * Java type.
     */
    public static class TwoLineViewHolder extends DialogViewHolder {
        public final TextView labelView;
        public final TextView valueView;
        public TwoLineViewHolder(View v) {
            super(v);
            labelView = v.findViewById(R.id.two_line_label);
            valueView = v.findViewById(R.id.two_line_value);
        }
    }

    public static class ReplyTextViewHolder extends DialogViewHolder {
        public final TextView labelView;
        public final TextView valueView;
        public ReplyTextViewHolder(View v) {
            super(v);
            labelView = v.findViewById(R.id.two_line_label);
            valueView = v.findViewById(R.id.two_line_value);
        }
    }

    public static class HelpCenterViewHolder extends DialogViewHolder {
        public final TextView textView;
        public HelpCenterViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.evs_text_tv);
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView can be attached before the first addItem
     * call.
     */
    @Override
    public int getItemCount() {
        checkMainThread();
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * The view type is the ordinal of the item's ItemType, so all rows of one type share one pool
     * of recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        checkMainThread();
        return items.get(position).getItemType().ordinal();
    }

    /**
     * The item fills in the holder that its own type's factory created, through its
     * bindViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
        DialogItem item = items.get(position);
        item.bindViewHolder(holder);
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DialogViewHolder holder = null;
        // viewType is the ordinal returned by getItemViewType, and it is turned back into an
        // ItemType here before the switch.
        DialogItem.ItemType type = DialogItem.ItemType.valueOf(viewType);
        switch (type) {
            case HELP_CENTER:
                // The help center factory is reached through its Companion object; every other
                // case calls a static createVH.
                holder = HelpCenterItem.Companion.createVH(parent);
                break;
            case SET_ASSISTANT:
                holder = SetAssistantItem.createVH(parent);
                break;
            case OPTION_TEMPLATE_1:
                holder = OptionTemplate1Item.createVH(parent);
                break;
            case OPTION_TEMPLATE_2:
                break;
            case OPTION_TEMPLATE_3:
                holder = OptionTemplate3Item.createVH(parent);
                break;
            case OPTION_TEMPLATE_4:
                holder = OptionTemplate4Item.createVH(parent);
                break;
            case LIST_TEMPLATE_1:
                holder = ListTemplate1Item.createVH(parent);
                break;
            case BODY_TEMPLATE_1:
                holder = BodyTemplate1Item.createVH(parent);
                break;
            case BODY_TEMPLATE_2:
            // PLAY_INFO falls through to BODY_TEMPLATE_2, so play info rows use the body template
            // 2 holder.
            case PLAY_INFO:
                holder = BodyTemplate2Item.createVH(parent);
                break;
            case BODY_TEMPLATE_3:
                holder = BodyTemplate3Item.createVH(parent);
                break;
            case TEMPLATE_WEATHER:
                holder = WeatherItem.createVH(parent);
                break;
            case TEXT_USER:
                holder = UserTextItem.createVH(parent);
                break;
            case PLACEHOLDER:
                holder = PlaceholderItem.createVH(parent);
                break;
            case TEXT_EVS:
                holder = EvsTextItem.createVH(parent);
                break;
            case MULTI_ACTION_TEMPLATE:
                holder = MultiActionTemplateItem.createVH(parent);
                break;
        }

        return holder;
    }

    /**
     * Compares the main looper's thread with the calling thread. Off the main thread it only logs
     * a warning and returns, so the caller carries on either way.
     */
    public final void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Log.w("DialogHistoryAdapter", "invoked not in main thread");
        }
    }

    /**
     * Appends item to the history and keeps any trailing placeholder last. A null item is ignored,
     * and the list is created on first use. Examples: [A, P] plus B gives [A, B, P]; [A] plus B
     * gives [A, B]; [A, B, P] plus an item equal to A leaves [A, B, P].
     */
    public void addItem(DialogItem item) {
        checkMainThread();
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // This is recorded before removal so that the placeholder is put back only if it was there
        // to begin with.
        boolean hadPlaceholder = hasPlaceholder();
        if (hadPlaceholder) {
            removePlaceholder();
        }
        // contains compares with equals, so an item equal to one already in the history is not
        // added a second time.
        if (!items.contains(item)) {
            items.add(item);
        }
        if (hadPlaceholder) {
            addPlaceholder();
        }
    }
}
