/*
 * Models a dialog card with an image, three lines of text and a set of tappable actions, built
 * from a JSON object and bound into a recycled view holder. The JSON constructor fills each
 * missing string with an empty string and appends one Action per entry of the actions array, in
 * array order. bindViewHolder picks a layout from the number of actions: one to three go into
 * fixed left, center and right frames, more than three go into an inner list adapter, and none
 * hides every action area. Tapping a fixed frame looks up its action by position. It then either
 * opens the action's URL through openWebPage or sends the action's query through VoiceEvsClient,
 * depending on the action type.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.ActionAdapter;
import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.MultiActionViewHolder;
import app.evs.VoiceEvsClient;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.vassistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiActionTemplateItem extends DialogItem implements Serializable {


    /**
     * Sets the item type tag; the JSON constructor runs this first.
     */
    public MultiActionTemplateItem() {
        super();
        mItemType = ItemType.MULTI_ACTION_TEMPLATE;
    }

    public String templateId;

    public String type;

    public String mainTitle;

    public String subTitle;

    public String backgroundImage;

    public String primaryText;

    public String secondaryText;

    public String tertiaryText;

    public String skillIcon;

    /**
     * Image URL from the image_url key, loaded into the holder's image view on every bind.
     */
    public String image;

    /**
     * Starts as an empty list, so bindViewHolder can read its size even when the JSON has no
     * actions array.
     */
    public List<Action> actions = new ArrayList<>();

    public static MultiActionViewHolder createVH(ViewGroup parent) {
        View v = AppStringBuilder.inflate(
                parent, R.layout.item_multi_action_template, parent, false);
        return new MultiActionViewHolder(v);
    }

    /**
     * Text color for actions marked primary; all other actions get normalColor. Both colors are
     * parsed once per instance.
     */
    public int hightLightColor = Color.parseColor("#5280FF");

    public int normalColor = Color.parseColor("#262626");

    @Override
    public void bindViewHolder(DialogViewHolder vh) {
        MultiActionViewHolder holder = (MultiActionViewHolder) vh;
        // The texts are set without empty checks, so an empty string leaves a view blank rather
        // than hidden.
        holder.titleView.setText(primaryText);
        holder.subtitleView.setText(secondaryText);
        holder.footerView.setText(tertiaryText);

        // Loaded on every bind; unlike the list card's rows, no tag check avoids a repeat request.
        ImageLoader.getInstance().displayImage(image, holder.imageView);

        // The count picks the layout: 1 shows left only, 2 shows left and center, 3 shows all
        // three frames, more than 3 shows the scrolling action list, and 0 shows nothing. Example:
        // with 4 actions all three frames are hidden and actionFrame lists all four.
        if (actions.size() == 1) {
            holder.actionFrame.setVisibility(View.GONE);
            holder.centerFrame.setVisibility(View.GONE);
            holder.rightFrame.setVisibility(View.GONE);
            holder.leftFrame.setVisibility(View.VISIBLE);
            Action action = actions.get(0);
            holder.leftText.setText(action.text);
            // Primary actions use the highlight color. Setting the color in both branches matters
            // because a recycled holder may still carry the other color.
            if (action.isPrimary) {
                holder.leftText.setTextColor(hightLightColor);
            } else {
                holder.leftText.setTextColor(normalColor);
            }
        } else if (actions.size() == 2) {
            holder.actionFrame.setVisibility(View.GONE);
            holder.rightFrame.setVisibility(View.GONE);
            holder.leftFrame.setVisibility(View.VISIBLE);
            holder.centerFrame.setVisibility(View.VISIBLE);

            Action leftAction = actions.get(0);
            Action centerAction = actions.get(1);
            holder.leftText.setText(leftAction.text);
            holder.centerText.setText(centerAction.text);
            if (leftAction.isPrimary) {
                holder.leftText.setTextColor(hightLightColor);
            } else {
                holder.leftText.setTextColor(normalColor);
            }
            if (centerAction.isPrimary) {
                holder.centerText.setTextColor(hightLightColor);
            } else {
                holder.centerText.setTextColor(normalColor);
            }

        } else if (actions.size() == 3) {
            holder.leftFrame.setVisibility(View.VISIBLE);
            holder.centerFrame.setVisibility(View.VISIBLE);
            holder.rightFrame.setVisibility(View.VISIBLE);
            holder.actionFrame.setVisibility(View.GONE);

            Action leftAction = actions.get(0);
            Action centerAction = actions.get(1);
            Action rightAction = actions.get(2);

            holder.leftText.setText(leftAction.text);
            holder.centerText.setText(centerAction.text);
            holder.rightText.setText(rightAction.text);
            if (leftAction.isPrimary) {
                holder.leftText.setTextColor(hightLightColor);
            } else {
                holder.leftText.setTextColor(normalColor);
            }
            if (centerAction.isPrimary) {
                holder.centerText.setTextColor(hightLightColor);
            } else {
                holder.centerText.setTextColor(normalColor);
            }
            if (rightAction.isPrimary) {
                holder.rightText.setTextColor(hightLightColor);
            } else {
                holder.rightText.setTextColor(normalColor);
            }
        } else if (actions.size() > 3) {
            holder.centerFrame.setVisibility(View.GONE);
            holder.rightFrame.setVisibility(View.GONE);
            holder.leftFrame.setVisibility(View.GONE);
            holder.actionFrame.setVisibility(View.VISIBLE);

            // The holder owns one inner adapter that is reused across binds, so its list is
            // cleared and refilled in place. notifyDataSetChanged then redraws it with this card's
            // actions.
            List<Action> actions = this.actions;
            ActionAdapter adapter = holder.innerAdapter;
            adapter.actions.clear();
            adapter.actions.addAll(actions);
            holder.innerAdapter.notifyDataSetChanged();
        } else {
            holder.actionFrame.setVisibility(View.GONE);
            holder.centerFrame.setVisibility(View.GONE);
            holder.rightFrame.setVisibility(View.GONE);
            holder.leftFrame.setVisibility(View.GONE);
        }


        // Listeners are set on all three frames whatever the count. Each one reads its action by a
        // fixed position at tap time, relying on the branch above showing a frame only when that
        // many actions exist.
        holder.leftFrame.setOnClickListener(v -> {
            Action action = actions.get(0);
            // URL actions open metadata.url, TEXT_IN actions send metadata.query through the voice
            // client, and any other type does nothing.
            if (TextUtils.equals(action.type, Action.TYPE_URL)) {
                openWebPage(action.metadata.url);
            } else if (TextUtils.equals(action.type, Action.TYPE_TEXT_IN)) {
                VoiceEvsClient.instance.sendText(action.metadata.query);
            }
        });

        holder.centerFrame.setOnClickListener(v -> {
            Action action = actions.get(1);
            if (TextUtils.equals(action.type, Action.TYPE_URL)) {
                openWebPage(action.metadata.url);
            } else if (TextUtils.equals(action.type, Action.TYPE_TEXT_IN)) {
                VoiceEvsClient.instance.sendText(action.metadata.query);
            }
        });

        holder.rightFrame.setOnClickListener(v -> {
            Action action = actions.get(2);
            if (TextUtils.equals(action.type, Action.TYPE_URL)) {
                openWebPage(action.metadata.url);
            } else if (TextUtils.equals(action.type, Action.TYPE_TEXT_IN)) {
                VoiceEvsClient.instance.sendText(action.metadata.query);
            }
        });
    }

    /**
     * Opens the URL with a view intent. A missing context or a null URL returns at once, and if no
     * app can handle the URI the exception is printed and nothing else happens.
     */
    public void openWebPage(String url) {
        final Context context = mContextRef.get();
        if (context == null || url == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Missing string keys become empty strings. Actions keep the order of the JSON array, which
     * decides which frame each one lands in.
     */
    public MultiActionTemplateItem(JSONObject obj) {
        this();

        String tmpStr = obj.getString("template_id");
        templateId = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("type");
        type = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("main_title");
        mainTitle = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("sub_title");
        subTitle = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("background_image_url");
        backgroundImage = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("primary_text");
        primaryText = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("secondary_text");
        secondaryText = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("tertiary_text");
        tertiaryText = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("skillIcon");
        skillIcon = (tmpStr == null ? "" : tmpStr);

        tmpStr = obj.getString("image_url");
        image = (tmpStr == null ? "" : tmpStr);

        JSONArray actionsArray = obj.getJSONArray("actions");
        if (actionsArray != null) {
            for (int i = 0; i < actionsArray.size(); i++) {
                actions.add(new Action(actionsArray.getJSONObject(i)));
            }
        }
    }

    /**
     * One button: a label, a behaviour type, a primary flag and the parameters that type needs.
     */
    public static class Action {

        public static final String TYPE_URL = "URL";

        public static final String TYPE_TEXT_IN = "TEXT_IN";

        public String text;

        public String type;

        public boolean isPrimary;

        public MetaData metadata;

        public Action(JSONObject obj) {
            String tmpStr = obj.getString("text");
            text = (tmpStr == null ? "" : tmpStr);

            tmpStr = obj.getString("type");
            type = (tmpStr == null ? "" : tmpStr);

            // getBooleanValue gives false when is_primary is missing, so such an action uses the
            // normal color.
            isPrimary = obj.getBooleanValue("is_primary");

            // metadata is always created, even when the key is absent, so the listeners can read
            // its fields without a null check; query and url then stay null.
            JSONObject metaObject = obj.getJSONObject("metadata");
            metadata = new MetaData();
            if (metaObject != null) {
                metadata.query = metaObject.getString("query");
                metadata.url = metaObject.getString("url");
            }
        }

        public static class MetaData {
            public String query;
            public String url;
        }
    }
}
