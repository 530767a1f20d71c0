/*
 * Shows the options of option template 3 as numbered rows, each with a primary text, a secondary
 * text and an image loaded by Universal Image Loader. Lists longer than six options show only the
 * first six until expanded is true.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.OptionTemplate3Item;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.util.AppStringBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OptionTemplate3Adapter extends RecyclerView.Adapter<OptionTemplate3Adapter.OptionTemplate3ViewHolder> {
    public List<OptionTemplate3Item.OptionElement> options;
    /**
     * While false, more than six options are cut to six. Setting it does not refresh the view by
     * itself.
     */
    public boolean expanded = false;
    public void setOptions(List<OptionTemplate3Item.OptionElement> options) {
        this.options = options;
    }

    @Override
    public int getItemCount() {
        if (options == null) {
            return 0;
        }
        // Example: 9 options give 6 rows collapsed and 9 expanded; 4 options give 4 either way.
        boolean needCollapse = options != null && options.size() > 6;
        if (needCollapse && !expanded) {
            return 6;
        }
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OptionTemplate3ViewHolder holder, int position) {
        // Numbers start at 1 and restart in every list, with no page offset.
        holder.indexView.setText(Integer.toString(position + 1));
        OptionTemplate3Item.OptionElement element = options.get(position);
        holder.titleView.setText(element.mPrimaryText);
        // A TextView scrolls a marquee only while it is selected, so this lets the title scroll if
        // its layout sets marquee ellipsizing.
        holder.titleView.setSelected(true);
        holder.subtitleView.setText(element.mSecondaryText);
        // The image loads asynchronously into the row's RoundedImageView, and the same call on a
        // recycled row points that view at the new URL.
        ImageLoader.getInstance().displayImage(element.mImageUrl, holder.imageView);
    }

    @NonNull
    @Override
    public OptionTemplate3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = AppStringBuilder.inflate(parent, R.layout.option_template_3_item, parent, false);
        return new OptionTemplate3ViewHolder(v);
    }

    public static class OptionTemplate3ViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final RoundedImageView imageView;
        public OptionTemplate3ViewHolder(View v) {
            super(v);
            indexView = v.findViewById(R.id.option_index);
            titleView = v.findViewById(R.id.option_primary);
            subtitleView = v.findViewById(R.id.option_secondary);
            imageView = v.findViewById(R.id.body_template_image);
        }
    }

}
