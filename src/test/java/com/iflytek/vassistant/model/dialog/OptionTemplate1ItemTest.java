package com.iflytek.vassistant.model.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.adapter.DialogHistoryAdapter.OptionTemplate1ViewHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.vassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionTemplate1ItemTest {

    @Test
    public void carouselOfTwoPagesPagesAndLoops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        JSONArray elements = new JSONArray();
        for (int i = 0; i < 7; i++) {
            elements.add(new JSONObject().fluentPut("element_id", "e" + i).fluentPut("primary_text", "option " + i));
        }
        OptionTemplate1Item item = new OptionTemplate1Item(new JSONObject().fluentPut("template_id", "t1")
                .fluentPut("main_title", "Pick one").fluentPut("option_elements", elements));
        item.setContext(activity);
        OptionTemplate1ViewHolder holder = OptionTemplate1Item.createVH(parent);
        parent.addView(holder.itemView);
        item.bindViewHolder(holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, holder.indicator.getVisibility());
        assertEquals(2, holder.indicator.getItemCount());
        assertEquals(5, shownOptions(holder));

        next(holder);
        assertEquals(2, shownOptions(holder));
        assertSame(holder.indicator.selectedDrawable, holder.indicator.indicators.get(1).getDrawable());

        // paging on from the last page comes round to the first, and on again to the second
        next(holder);
        assertEquals(5, shownOptions(holder));
        assertSame(holder.indicator.selectedDrawable, holder.indicator.indicators.get(0).getDrawable());
        next(holder);
        assertEquals(2, shownOptions(holder));
    }

    private static void next(OptionTemplate1ViewHolder holder) {
        holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownOptions(OptionTemplate1ViewHolder holder) {
        for (int i = 0; i < holder.viewPager.getChildCount(); i++) {
            View page = holder.viewPager.getChildAt(i);
            if (page.getLeft() == holder.viewPager.getScrollX()) {
                return ((RecyclerView) page.findViewById(R.id.element_list)).getAdapter().getItemCount();
            }
        }
        return -1;
    }
}
