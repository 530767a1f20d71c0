/*
 * Lists supported devices as rows with an icon and a label. An item is either a fixed entry with a
 * drawable resource and a label, or a type 5 entry that wraps a JwtParts device. For a type 5
 * entry, Universal Image Loader loads the payload as the icon and the header becomes the label.
 * Each bound row gets a ConnectBtClickListener for its position, and that listener reads the
 * listener field to decide whether a tap does anything.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.net.http.AuthTokenHolder.JwtParts;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * This interface declares no methods. ConnectBtClickListener casts it to SelectDevCallback,
     * and while it is null, row taps are ignored.
     */
    public DeviceListListener listener;
    /**
     * Stays null until the first addItem call; getItemCount treats null as zero rows.
     */
    public List<DeviceItem> items;

    public static class DeviceItem {
        public int type;
        public int iconRes;
        public String label;
        public JwtParts device;

        public DeviceItem(int type, int icon, String label) {
            this.type = type;
            this.iconRes = icon;
            this.label = label;
        }

        // Type 5 marks an item built from a device
        public DeviceItem(JwtParts device) {
            super();
            this.type = 5;
            this.device = device;
            this.label = device.header;
        }
    }

    public interface DeviceListListener {
    }

    /**
     * Appends without checking for duplicates and without notifying the RecyclerView, so the
     * caller must call a notify method before the new row appears.
     */
    public void addItem(DeviceItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder vh = (DeviceViewHolder) holder;
        vh.itemView.setOnClickListener(new ConnectBtClickListener(DeviceListAdapter.this, position));
        DeviceItem item = items.get(position);
        if (item.type == 5) {
            ImageLoader.getInstance().displayImage(item.device.payload, vh.icon);
            vh.label.setText(item.device.header);
        } else {
            vh.icon.setImageResource(item.iconRes);
            vh.label.setText(item.label);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = app.util.AppStringBuilder.inflate(parent, R.layout.item_supported_device, parent, false);
        return new DeviceViewHolder(view);
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.general_device_icon);
            label = itemView.findViewById(R.id.device_label);
        }
    }
}
