/*
 * Supplies the rows of a list template to a RecyclerView, one row per ListTemplate1Item.ListItem,
 * and lets each item fill its own holder. Lists longer than ten rows show only the first ten until
 * expanded is true.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.ListTemplate1Item;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.util.AppStringBuilder;

public class ListTemplate1Adapter extends RecyclerView.Adapter<ListTemplate1Adapter.ListItemViewHolder> {
    public List<ListTemplate1Item.ListItem> items;
    /**
     * While false, lists longer than ten rows are cut to ten. Setting it does not refresh the view
     * by itself.
     */
    public boolean expanded = false;
    /**
     * Stores the caller's list reference as it is, so later changes to that list show up on the
     * next count or bind.
     */
    public void setItems(List<ListTemplate1Item.ListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        // Example: 14 items give 10 rows collapsed and 14 expanded; 7 items give 7 either way.
        boolean needCollapse = items != null && items.size() > 10;
        if (needCollapse && !expanded) {
            return 10;
        }

        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemViewHolder holder, int position) {
        ListTemplate1Item.ListItem item = items.get(position);
        // Null entries are skipped, so such a row keeps whatever its holder was last bound to.
        if (item != null) {
            item.bindViewHolder(holder);
        }
    }

    @NonNull
    @Override
    public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = AppStringBuilder.inflate(parent, R.layout.list_item, parent, false);
        return new ListItemViewHolder(v);
    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final RoundedImageView imageView;
        public ListItemViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.list_template_title);
            subtitleView = v.findViewById(R.id.list_template_subtitle);
            imageView = v.findViewById(R.id.list_template_image);
        }
    }
}
