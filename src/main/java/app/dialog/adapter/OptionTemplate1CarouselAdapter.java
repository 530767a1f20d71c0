/*
 * Backs the looping carousel of option template 1. Each page is a list of OptionElement, shown in
 * the element_list RecyclerView of the page layout. Binding a page builds a new
 * OptionTemplate1ElementAdapter and gives it the page's elements, the page position for numbering,
 * and pageId as the session id that a click reports.
 */
package app.dialog.adapter;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate1Item;

import java.util.List;

import app.util.AppStringBuilder;

public class OptionTemplate1CarouselAdapter extends LoopingPagerAdapter<List<OptionTemplate1Item.OptionElement>> {
    /**
     * Read at bind time, so it must be set before pages are bound. Pages already bound keep the
     * value they saw.
     */
    public String pageId;
    public OptionTemplate1CarouselAdapter(Context context, List<List<OptionTemplate1Item.OptionElement>> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    // Inflates the cell layout from xml when needed
    @Override
    public View inflateView(int viewType, ViewGroup container, int listPosition) {
        return AppStringBuilder.inflate(container, R.layout.option_template_1, container, false);
    }

    // Sets the content of an existing cell with the data at listPosition
    @Override
    public void bindView(View convertView, int listPosition, int viewType) {
        List<OptionTemplate1Item.OptionElement> items = itemList.get(listPosition);
        RecyclerView rv = convertView.findViewById(R.id.element_list);
        // A new adapter on every bind, so nothing from the page this view showed before carries
        // over.
        OptionTemplate1ElementAdapter adapter = new OptionTemplate1ElementAdapter();
        // listPosition is the page's index in itemList, and the element adapter uses it to keep
        // the option numbers running across pages.
        adapter.setData(items, listPosition, pageId);
        rv.setAdapter(adapter);
    }
}
