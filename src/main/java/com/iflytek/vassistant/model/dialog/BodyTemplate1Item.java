/*
 * Dialog-history card with a title, an optional subtitle and body text, built from a fastjson
 * object. bindViewHolder fills a ListItemViewHolder, then measures the body with StaticLayout to
 * choose which footer container shows. When the text view has no width yet, a one-shot pre-draw
 * listener defers that measurement. Tapping the footer opens BodyTemplateActivity with the item
 * itself as a serializable extra, using the soft context reference from DialogItem.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.ListItemViewHolder;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.BodyTemplateActivity;

import java.io.Serializable;

public class BodyTemplate1Item extends DialogItem implements Serializable{

    /**
     * Bodies that measure more than this many lines, e.g. 11, get the right footer container; 10
     * or fewer keep the left one.
     */
    public static final int MAX_LINES_NORMAL = 10;

    @JSONField(name = "template_id")
    public String mTemplateId;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "main_title")
    public String mMainTitle;

    @JSONField(name = "sub_title")
    public String mSubTitle;

    @JSONField(name = "body_text")
    public String mBodyText;

    /**
     * The strings stay null here, and equals dereferences them, so they need values before any
     * comparison.
     */
    public BodyTemplate1Item() {
        this.mItemType = ItemType.BODY_TEMPLATE_1;
    }

    public static ListItemViewHolder createVH(ViewGroup parent) {
        View root = AppStringBuilder.inflate(parent, R.layout.layout_item_bodytemplate1, parent, false);
        ListItemViewHolder viewHolder = new ListItemViewHolder(root);
        return viewHolder;
    }

    /**
     * Lays out the full body at the text view's current width, using its paint and no extra
     * spacing, then shows exactly one of the two footer containers. It needs a nonzero width,
     * which bindViewHolder waits for.
     */
    private void setFooterState(ListItemViewHolder viewHolder) {
        StaticLayout layout = new StaticLayout(mBodyText, viewHolder.valueView.getPaint(), viewHolder.valueView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (layout.getLineCount() > MAX_LINES_NORMAL) {
            viewHolder.leftContainer.setVisibility(View.GONE);
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftContainer.setVisibility(View.VISIBLE);
            viewHolder.rightContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(DialogViewHolder viewHolder) {
        final ListItemViewHolder vh = (ListItemViewHolder) viewHolder;
        vh.titleView.setText(mMainTitle);

        // A null or empty subtitle hides the view, so a reused holder shows no stale subtitle.
        if (!TextUtils.isEmpty(mSubTitle)) {
            vh.subtitleView.setVisibility(View.VISIBLE);
            vh.subtitleView.setText(mSubTitle);
        } else {
            vh.subtitleView.setVisibility(View.GONE);
        }
        vh.valueView.setText(mBodyText);

        if (vh.valueView.getWidth() != 0) {
            setFooterState(vh);
        } else {
            final ViewTreeObserver vt = vh.valueView.getViewTreeObserver();
            // the text width is only known once the view is laid out
            if (vt.isAlive()) {
                vt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    // Runs before the first draw after layout. It removes itself through a fresh
                    // observer, since the captured one may be dead, and returns true so the frame
                    // still draws.
                    public boolean onPreDraw() {
                        setFooterState(vh);

                        ViewTreeObserver vt1 = vh.valueView.getViewTreeObserver();
                        if (vt1.isAlive()) {
                            vt1.removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }
        }

        vh.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is held softly and may be unset or reclaimed; in that case the tap
                // does nothing.
                Context context = (mContextRef == null ? null : mContextRef.get());
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, BodyTemplateActivity.class);
                // The whole item travels in the intent as a Serializable under item_obj.
                intent.putExtra("item_obj", BodyTemplate1Item.this);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.anim_present_in, R.anim.anim_no_change);
            }
        });
    }

    /**
     * Matches on type, titles, body text and a time gap under IDENTICAL_TIME_LIMIT_MILLIS,
     * ignoring template id. Times 2000 and 2999 match; 2000 and 3000 do not.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof BodyTemplate1Item)) {
            return false;
        }

        BodyTemplate1Item item = (BodyTemplate1Item) obj;
        return (mType.equals(item.mType)
                && mMainTitle.equals(item.mMainTitle)
                && mSubTitle.equals(item.mSubTitle)
                && mBodyText.equals(item.mBodyText)
                && Math.abs(mTimeMillis - item.mTimeMillis) < IDENTICAL_TIME_LIMIT_MILLIS);
    }

    /**
     * Chains to the no-arg constructor for the item type, then maps each null that fastjson's
     * getString returns for a missing key to an empty string.
     */
    public BodyTemplate1Item(JSONObject json) {
        this();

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

        mSubTitle = json.getString("sub_title");
        if (mSubTitle == null) {
            mSubTitle = "";
        }

        mBodyText = json.getString("body_text");
        if (mBodyText == null) {
            mBodyText = "";
        }
    }
}
