/*
 * Backs a RecyclerView list of Bluetooth devices, one row per DeviceItem holding an icon, the
 * device and its connection state. Items are added without duplicates, judged by the device's
 * equals, and the list is created lazily, so a null list counts as empty. Binding turns each
 * item's status into the row's status text, color and progress icon and attaches a click listener
 * for that row's position. updateStatus only alters the items; rows redraw when the adapter is
 * notified.
 */
package app.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;

import java.util.ArrayList;
import java.util.List;

import app.util.AppStringBuilder;

public class DeviceAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first add; getItemCount reports 0 for null, so binding never reaches it.
     */
    public List<DeviceItem> devices;
    /**
     * Set by the owner; the row click listener casts it to BtDevListener and does nothing while it
     * is null.
     */
    public ConnectionListener listener;

    /**
     * Appends the item unless an equal one is present and returns whether it was added;
     * synchronized on the adapter.
     */
    public synchronized boolean addDevice(DeviceItem device) {
        if (device == null)
            return false;
        if (this.devices == null)
            this.devices = new ArrayList<>();
        if (!this.devices.contains(device)) {
            this.devices.add(device);
            return true;
        }
        return false;
    }

    /**
     * Same rule as addDevice but inserts at index 0, shifting every existing item down by one. The
     * adapter must be notified afterwards so rows rebind with their new positions.
     */
    public boolean addDeviceToFront(DeviceItem device) {
        if (device == null)
            return false;
        if (this.devices == null)
            this.devices = new ArrayList<>();
        if (!this.devices.contains(device)) {
            this.devices.add(0, device);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.devices == null ? 0 : this.devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        DeviceItem device = this.devices.get(position);
        viewHolder.icon.setImageResource(device.iconRes);
        viewHolder.name.setText(device.device.getName());
        viewHolder.mac.setText(device.device.getMac());
        // Reset on every bind because holders are reused and the CONNECT_FAILED case sets another color.
        viewHolder.statusText.setTextColor(0xFF262626);
        // CONNECTED shows no text, only CONNECTING shows the progress icon, and CONNECT_FAILED
        // shows the disconnected text in red.
        switch (device.status) {
            case DISCONNECTED: {
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText(R.string.device_connect);
                break;
            }
            case CONNECTING: {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(R.string.device_connecting);
                break;
            }
            case CONNECTED: {
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText("");
                break;
            }
            case CONNECT_FAILED: {
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText(R.string.device_disconnected);
                viewHolder.statusText.setTextColor(0xFFFF4D4D);
            }
        }
        // The listener keeps this bind's position, so it points at the right item only while the
        // list order is unchanged since the last bind.
        viewHolder.itemView.setOnClickListener(new DeviceItemClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = AppStringBuilder.inflate(parent, R.layout.layout_item_device, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * With autoUpdate true, the matching item gets the new status and every other item becomes
     * DISCONNECTED; e.g. items A, B, C with B set CONNECTED leave A DISCONNECTED, B CONNECTED, C
     * DISCONNECTED. With autoUpdate false, only the first matching item changes and the loop stops
     * there.
     */
    public void updateStatus(ScanFilterResult.BtDevice device, CONNECT_STATUS status, boolean autoUpdate) {
        for (int i = 0; i < getItemCount(); i++) {
            DeviceItem deviceItem = this.devices.get(i);
            if (deviceItem.device.equals(device)) {
                deviceItem.status = status;
                if (!autoUpdate) {
                    break;
                }
            } else if (autoUpdate) {
                deviceItem.status = CONNECT_STATUS.DISCONNECTED;
            }
        }
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView name;
        public final TextView mac;

        public final ImageView statusIcon;
        public final TextView statusText;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = this.itemView.findViewById(R.id.device_icon);
            this.name = this.itemView.findViewById(R.id.device_name);
            this.mac = this.itemView.findViewById(R.id.device_mac);
            this.statusIcon = this.itemView.findViewById(R.id.device_status_icon);
            this.statusText = this.itemView.findViewById(R.id.device_status_desc);
        }
    }

    /**
     * Its identity is the device alone, so two items with the same device but different icons or
     * status are equal, and addDevice keeps only the first.
     */
    public static class DeviceItem {
        // 图标
        public int iconRes;
        public ScanFilterResult.BtDevice device;
        // 状态
        public CONNECT_STATUS status = CONNECT_STATUS.DISCONNECTED;

        public DeviceItem(int iconRes, ScanFilterResult.BtDevice device) {
            this.iconRes = iconRes;
            this.device = device;
            this.status = CONNECT_STATUS.DISCONNECTED;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj != null && obj instanceof DeviceItem) {
                DeviceItem deviceItem = (DeviceItem) obj;
                return this.device.equals(deviceItem.device);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.device.hashCode();
        }
    }

    public interface ConnectionListener {}
}
