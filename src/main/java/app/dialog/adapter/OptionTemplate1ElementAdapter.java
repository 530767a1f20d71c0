/*
 * Lists the options on one carousel page of option template 1, numbering them across pages and
 * reporting a click on an option through ElementSelectionReporter. setData supplies the elements,
 * the page index and the session id, and it must be called before the adapter is attached so that
 * the first bind sees them.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate1Item;

import java.util.List;

import app.agent.element.ElementSelectionReporter;
import app.util.AppStringBuilder;

public class OptionTemplate1ElementAdapter extends RecyclerView.Adapter<OptionTemplate1ElementAdapter.OptionElementViewHolder> {
    public List<OptionTemplate1Item.OptionElement> elements;
    /**
     * This holds the page index, not an item count. It is multiplied by five when numbering.
     */
    public int pageOffset = 0;
    /**
     * Sent with every click report so the selection can be matched to its session.
     */
    public String sessionId;

    public void setData(List<OptionTemplate1Item.OptionElement> elements, int pageIndex, String sessionId) {
        this.elements = elements;
        this.pageOffset = pageIndex;
        this.sessionId = sessionId;
    }


    @Override
    public int getItemCount() {
        if (elements == null) {
            return 0;
        }
        return elements.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OptionElementViewHolder holder, int position) {
        OptionTemplate1Item.OptionElement item = elements.get(position);
        // Numbering assumes each earlier page holds five options. Example: page 2, position 0
        // shows 11; page 0 gives position + 1, the same as the formula would give.
        if (pageOffset > 0) {
            holder.indexView.setText(String.valueOf(pageOffset * 5 + position + 1));
        } else {
            holder.indexView.setText(String.valueOf(position + 1));
        }
        holder.primaryView.setText(item.mPrimaryText);
        holder.secondaryView.setText(item.mSecondaryText);
        holder.tertiaryView.setText(item.mTertiarytText);

        // The listener captures this row's element, so a click reports that element's id under the
        // adapter's current sessionId.
        holder.itemView.setOnClickListener((v) -> {
            ElementSelectionReporter.getInstance().sendElementSelected(sessionId, item.mElementId);
        });
    }

    @NonNull
    @Override
    public OptionElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = AppStringBuilder.inflate(parent, R.layout.option_template_1_option_item, parent, false);
        return new OptionElementViewHolder(v);
    }

    public static class OptionElementViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexView;
        public final TextView primaryView;
        public final TextView secondaryView;
        public final TextView tertiaryView;

        public OptionElementViewHolder(View v) {
            super(v);
            indexView = v.findViewById(R.id.option_index);
            primaryView = v.findViewById(R.id.option_template_1_option_primary);
            secondaryView = v.findViewById(R.id.option_template_1_option_secondary);
            tertiaryView = v.findViewById(R.id.option_template_1_option_tertiary);
        }
    }
}
