/*
 * Dialog-history card with a title, a time label, body text and an image, bound into a
 * BodyTemplate3ViewHolder. Binding applies the expand state to the body's max lines and the footer
 * label. It then picks the footer container from the body's measured line count, deferring that
 * until layout gives a width. The image loads only when the view's tag holds a different URL.
 * Tapping the footer opens BodyTemplateActivity with the item as a serializable extra.
 */
package com.iflytek.vassistant.model.dialog;

import app.dialog.adapter.DialogHistoryAdapter.BodyTemplate3ViewHolder;
import app.dialog.adapter.DialogHistoryAdapter.DialogViewHolder;
import app.util.AppStringBuilder;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.nostra13.universalimageloader.core.ImageLoader;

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

public class BodyTemplate2Item extends DialogItem implements Serializable {

    /**
     * The expanded line cap, high enough to act as no limit; the collapsed state uses
     * MAX_LINES_NORMAL.
     */
    public static final int MAX_LINES_NO_LIMIT = 1000;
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

    @JSONField(name = "body_image_url")
    public String mImageUrl;

    /**
     * Read by initExpandState on each bind; false after construction.
     */
    public boolean mIsExpand;

    /**
     * Every string starts empty rather than null, so equals and the image check can call methods
     * on them without a null test.
     */
    public BodyTemplate2Item() {
        mTemplateId = "";
        mType = "";
        mMainTitle = "";
        mSubTitle = "";
        mBodyText = "";
        mImageUrl = "";
        mIsExpand = false;
        mItemType = ItemType.BODY_TEMPLATE_2;
    }

    public static BodyTemplate3ViewHolder createVH(ViewGroup parent) {
        View root = AppStringBuilder.inflate(parent, R.layout.layout_item_bodytemplate3, parent, false);
        BodyTemplate3ViewHolder viewHolder = new BodyTemplate3ViewHolder(root);
        return viewHolder;
    }

    /**
     * Expanded shows up to 1000 lines with the footer reading collapse; collapsed shows 10 lines
     * with the footer reading expand.
     */
    private void initExpandState(BodyTemplate3ViewHolder viewHolder) {
        if (mIsExpand) {
            viewHolder.valueView.setMaxLines(MAX_LINES_NO_LIMIT);
            viewHolder.footerView.setText(R.string.collapse);
        } else {
            viewHolder.valueView.setMaxLines(MAX_LINES_NORMAL);
            viewHolder.footerView.setText(R.string.expand);
        }
    }

    /**
     * Measures the full body at the view's width, independent of the current max lines. It shows
     * the right container only past 10 lines, e.g. for a 12-line body; otherwise it shows the left
     * one.
     */
    private void setFooterState(BodyTemplate3ViewHolder viewHolder) {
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
        final BodyTemplate3ViewHolder vh = (BodyTemplate3ViewHolder) viewHolder;
        setTimeText(vh.labelView);
        vh.titleView.setText(mMainTitle);
        vh.valueView.setText(mBodyText);
        initExpandState(vh);

        // A laid-out view already has a width, so the footer is chosen at once; otherwise a
        // one-shot pre-draw listener does it.
        if (vh.valueView.getWidth() != 0) {
            setFooterState(vh);
        } else {
            final ViewTreeObserver vt = vh.valueView.getViewTreeObserver();
            if (vt.isAlive()) {
                vt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Re-reads the observer because the captured one may have died, removes
                        // itself, and returns true so drawing continues.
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

        // With no URL, the default head image is shown and the tag is cleared, so a later URL on
        // this reused view is not mistaken for one already requested.
        if (TextUtils.isEmpty(mImageUrl)) {
            vh.imageView.setImageResource(R.drawable.img_media_head_default);
            vh.imageView.setTag(null);
        } else {
            // The tag records the URL last requested for this view, so rebinding the same item
            // skips a repeat load.
            if (!mImageUrl.equals(vh.imageView.getTag())) {
                ImageLoader.getInstance().displayImage(mImageUrl, vh.imageView);
                vh.imageView.setTag(mImageUrl);
            }
        }

        vh.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or reclaimed context makes the tap a no-op.
                Context context = (mContextRef == null ? null : mContextRef.get());
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, BodyTemplateActivity.class);
                intent.putExtra("item_obj", BodyTemplate2Item.this);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_present_in, R.anim.anim_no_change);
            }
        });
    }

    /**
     * Matches on type, titles, body, image URL and a time gap under IDENTICAL_TIME_LIMIT_MILLIS;
     * template id and expand state are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof BodyTemplate2Item)) {
            return false;
        }

        BodyTemplate2Item item = (BodyTemplate2Item) obj;
        return (mType.equals(item.mType)
                && mMainTitle.equals(item.mMainTitle)
                && mSubTitle.equals(item.mSubTitle)
                && mBodyText.equals(item.mBodyText)
                && mImageUrl.equals(item.mImageUrl)
                && Math.abs(mTimeMillis - item.mTimeMillis) < IDENTICAL_TIME_LIMIT_MILLIS);
    }

    /**
     * These setters store an empty string for null or empty input, keeping the fields non-null.
     */
    public void setBodyText(String text) {
        mBodyText = TextUtils.isEmpty(text) ? "" : text;
    }

    public void setImageUrl(String url) {
        mImageUrl = TextUtils.isEmpty(url) ? "" : url;
    }

    public void setMainTitle(String title) {
        mMainTitle = TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * Reads each key after the defaults are set; a missing key yields null from fastjson and is
     * reset to an empty string.
     */
    public BodyTemplate2Item(JSONObject json) {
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

        mImageUrl = json.getString("body_image_url");
        if (mImageUrl == null) {
            mImageUrl = "";
        }
    }
}
