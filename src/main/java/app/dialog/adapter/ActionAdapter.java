/*
 * Shows a list of dialog actions as text rows and runs the action when a row is tapped. Callers
 * fill the public actions list, and the adapter reads it both for the row count and for each bound
 * row, so any change to it needs an adapter notification before it shows. A tap on a URL action
 * opens the link in an activity that handles ACTION_VIEW. A TEXT_IN action forwards its query text
 * to the shared VoiceEvsClient instance, and any other type does nothing.
 */
package app.dialog.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.MultiActionTemplateItem;

import app.evs.VoiceEvsClient;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter {
    public List<MultiActionTemplateItem.Action> actions = new ArrayList<>();

    @Override
    public int getItemCount() {
        return actions.size();
    }

    /**
     * These colors are read at bind time, so a change to either one only affects rows bound
     * afterwards.
     */
    public int primaryColor = Color.parseColor("#5280FF");
    public int textColor = Color.parseColor("#262626");

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder avh = (ActionViewHolder) holder;
        final MultiActionTemplateItem.Action action = actions.get(position);
        avh.textView.setText(action.text);
        if (action.isPrimary) {
            avh.textView.setTextColor(primaryColor);
        } else {
            avh.textView.setTextColor(textColor);
        }
        // The listener captures this row's action, so when a recycled holder is rebound, its
        // listener is replaced with one for the new row's action.
        avh.itemView.setOnClickListener(v -> {
            if (TextUtils.equals(action.type, "URL")) {
                Context context = avh.itemView.getContext();
                String url = action.metadata.url;
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException me) {
                    me.printStackTrace();
                }
            } else if (TextUtils.equals(action.type, "TEXT_IN")){
                VoiceEvsClient.instance.sendText(action.metadata.query);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = app.util.AppStringBuilder.inflate(parent, R.layout.item_action, parent, false);
        return new ActionViewHolder(view);
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.action_text);
        }
    }
}
