/*
 * Backs the looping carousel of option template 4. Each page is a list of OptionItem, shown in the
 * element_list RecyclerView of the page layout. Binding a page builds a new
 * OptionTemplate4ItemAdapter and fills its fields with the page's items, the page position for
 * numbering, and pageId as the session id for click reports.
 */
package app.dialog.adapter;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate4Item;

import java.util.List;

import app.util.AppStringBuilder;

public class OptionTemplate4CarouselAdapter extends LoopingPagerAdapter<List<OptionTemplate4Item.OptionItem>> {
    /**
     * Read at bind time, so it must be set before pages are bound.
     */
    public String pageId;
    public OptionTemplate4CarouselAdapter(Context context, List<List<OptionTemplate4Item.OptionItem>> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    // Inflates the cell layout from xml when needed
    @Override
    public View inflateView(int viewType, ViewGroup container, int listPosition) {
        // Reuses the option template 1 page layout, which supplies the element_list RecyclerView
        // that bindView looks up.
        return AppStringBuilder.inflate(container, R.layout.option_template_1, container, false);
    }

    // Sets the content of an existing cell with the data at listPosition
    @Override
    public void bindView(View convertView, int listPosition, int viewType) {
        List<OptionTemplate4Item.OptionItem> items = itemList.get(listPosition);
        RecyclerView rv = convertView.findViewById(R.id.element_list);
        // A new adapter on every bind, so no data from an earlier page stays on this view. Its
        // fields are assigned directly before it is attached.
        OptionTemplate4ItemAdapter adapter = new OptionTemplate4ItemAdapter();
        String sessionId = pageId;
        adapter.items = items;
        adapter.pageOffset = listPosition;
        adapter.sessionId = sessionId;
        rv.setAdapter(adapter);
    }
}
