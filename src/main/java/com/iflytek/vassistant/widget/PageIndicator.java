/*
 * Shows a centered horizontal row of small rounded dots, one per page, with one dot drawn in the
 * selected style. setItemCount rebuilds every dot view and then calls setCurrentIndicator(0),
 * which walks the list and swaps each view's drawable. The two GradientDrawable objects are built
 * once in the constructor and shared by all dot views. The indicators list mirrors the child views
 * in the same order.
 */
package com.iflytek.vassistant.widget;

import app.base.common.util.ActionUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout {

    public int itemWidth = 0;
    public int itemHeight = 0;
    public int itemPadding = 0;

    /**
     * Position i in this list is page i; setItemCount keeps it in step with the child views.
     */
    public List<ImageView> indicators = new ArrayList<>();

    /**
     * One instance is shared by every unselected dot, so changing it restyles all of them at once.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable selectedDrawable = new GradientDrawable();

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes pass through ActionUtil.dpToPx. An 8 by 8 dot with 4 padding on each side takes 16
        // by 16 in the row, and a corner radius of 4 (half the side) makes the dot round.
        itemWidth = ActionUtil.dpToPx(8);
        itemHeight = ActionUtil.dpToPx(8);
        itemPadding = ActionUtil.dpToPx(4);

        normalDrawable.setSize(itemWidth, itemHeight);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(Color.parseColor("#CCCCCC"));
        normalDrawable.setCornerRadius(ActionUtil.dpToPx(4));

        selectedDrawable.setSize(itemWidth, itemHeight);
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setColor(Color.parseColor("#5280FF"));
        selectedDrawable.setCornerRadius(ActionUtil.dpToPx(4));

    }

    /**
     * The given params are ignored: any params converted here become full width and wrap-content
     * height.
     */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置页面指示器总个数
     */
    public void setItemCount(int itemCount) {
        // Clearing the list and the children together keeps them matched, so a new count replaces
        // all dots rather than appending.
        indicators.clear();
        this.removeAllViews();

        // A zero or negative count leaves the row empty.
        for (int i = 0; i < itemCount; i++) {
            ImageView v = new ImageView(this.getContext());
            v.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            v.setImageDrawable(normalDrawable);
            this.addView(v);
            indicators.add(v);
        }
        // Page 0 is always selected after a rebuild; with no dots this does nothing.
        setCurrentIndicator(0);
    }

    /**
     * 获取个数
     */
    public int getItemCount() {
        if (indicators != null) {
            return indicators.size();
        }
        return 0;
    }

    /**
     * 设置当前指示器位置
     */
    public void setCurrentIndicator(int index) {
        // An index outside 0 to size minus 1 matches no dot, so every dot is shown unselected.
        for (int i = 0; i < indicators.size(); i++) {
            if (i == index) {
                indicators.get(i).setImageDrawable(selectedDrawable);
            } else {
                indicators.get(i).setImageDrawable(normalDrawable);
            }
        }
    }

}
