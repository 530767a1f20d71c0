// Stand-in for LoopingPagerAdapter of the LoopingViewPager library (com.asksira.loopingviewpager, the
// 1.1.x-1.2.x API as the app calls it), written from the app's carousels. When it loops (isInfinite and
// more than one item) it shows a copy of the last item before the first and of the first after the last;
// LoopingViewPager jumps off those copies.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    boolean loops() {
        return isInfinite && itemList.size() > 1;
    }

    /** The item shown at a pager position. */
    int toListPosition(int position) {
        if (!loops()) return position;
        if (position == 0) return itemList.size() - 1;
        if (position == itemList.size() + 1) return 0;
        return position - 1;
    }

    @Override
    public int getCount() {
        return loops() ? itemList.size() + 2 : itemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // Every page is rebuilt on notifyDataSetChanged, so a new item list shows at once.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
