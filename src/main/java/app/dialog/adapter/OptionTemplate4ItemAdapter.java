/*
 * Lists the options on one carousel page of option template 4, numbering them across pages,
 * showing a tag only when one is present, and reporting a click through ElementSelectionReporter.
 * Its three public fields are filled before it is attached, since the adapter offers no setter.
 */
package app.dialog.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate4Item;

import java.util.List;

import app.agent.element.ElementSelectionReporter;
import app.util.AppStringBuilder;

public class OptionTemplate4ItemAdapter extends RecyclerView.Adapter<OptionTemplate4ItemAdapter.OptionItemViewHolder> {

    public List<OptionTemplate4Item.OptionItem> items;

    /**
     * The page index in the carousel. It is multiplied by five when numbering.
     */
    public int pageOffset;
    /**
     * Sent with each click report together with the element id.
     */
    public String sessionId;

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OptionItemViewHolder holder, int position) {
        OptionTemplate4Item.OptionItem item = items.get(position);
        // Numbering assumes five options on each earlier page. Example: page 3, position 1 shows
        // 17; page 0 gives position + 1, the same as the formula.
        if (pageOffset > 0) {
            holder.indexView.setText(String.valueOf(pageOffset * 5 + position + 1));
        } else {
            holder.indexView.setText(String.valueOf(position + 1));
        }
        holder.titleView.setText(item.primaryTextField);
        holder.subtitleView.setText(item.secondaryTextField);

        // TextUtils.isEmpty is true for null as well as for an empty string. Both hide the tag
        // with GONE so it takes no space, and any other value makes the tag visible again on a
        // recycled row.
        if (TextUtils.isEmpty(item.tagTextField)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.tagTextField);
        }

        // The lambda captures this row's item, so a click reports that item's elementId under the
        // adapter's current sessionId.
        holder.itemView.setOnClickListener((v) -> {
            ElementSelectionReporter.getInstance().sendElementSelected(sessionId, item.elementId);
        });
    }

    @NonNull
    @Override
    public OptionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = AppStringBuilder.inflate(parent, R.layout.option_template_4_option_item, parent, false);
        return new OptionItemViewHolder(v);
    }

    /**
     * Caches the index, title, subtitle and tag views of one option row.
     */
    public class OptionItemViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView tagView;

        public OptionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.option_template_4_option_index);
            titleView = itemView.findViewById(R.id.option_primary);
            subtitleView = itemView.findViewById(R.id.option_secondary);
            tagView = itemView.findViewById(R.id.option_template_4_option_tag);
        }
    }
}
