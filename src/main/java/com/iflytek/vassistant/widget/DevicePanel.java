/*
 * Shows a collapsible list of paired devices and tracks which one is selected. setPairedDevList
 * wraps each device in a ListItem held by DeviceListAdapter. Selection lives only in each device's
 * selected flag, which getSelectedDevice, isConnected, isConnecting and connect read back. expand
 * and collapse animate mContentView and report the end to the listener, and a tap on the header
 * starts the add-device flow. onFinishInflate creates the adapter and finds the views, so it must
 * have run before any other method here; list and selection changes appear on screen only after
 * refresh().
 */
package com.iflytek.vassistant.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;
import com.iflytek.vassistant.ui.InteractActivity;

import app.auth.AssistantAgent;
import app.db.dao.DeviceDao;
import app.panel.DeviceItemClickListener;
import app.panel.DeviceSettingsClickListener;
import app.util.AppStringBuilder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DevicePanel extends LinearLayout {
    /**
     * One row of the list: a DEVICE row holds a paired device and its fallback icon. The adapter
     * also handles the ADD type, though the only constructor here always makes DEVICE items.
     */
    public static class ListItem {
        public enum ItemType {
            DEVICE, ADD
        }

        public ItemType type = ItemType.DEVICE;
        public int iconRes = R.drawable.ico_device_default;
        public DeviceDao.PairedDevice device;

        public ListItem(int iconRes, DeviceDao.PairedDevice device) {
            this.type = ItemType.DEVICE;
            this.iconRes = iconRes;
            this.device = device;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Items compare by device, so two items for the same device are equal whatever their
            // icon. device must not be null.
            return null != obj && obj instanceof ListItem && device.equals(((ListItem) obj).device);
        }

        @Override
        public int hashCode() {
            // Hashes the device to stay consistent with equals.
            return device.hashCode();
        }
    }

    public static class DeviceListAdapter extends RecyclerView.Adapter {
        /**
         * Rows in display order; null until setPairedDevList runs, and getItemCount reports 0 for
         * null.
         */
        public List<ListItem> items;

        public class DeviceViewHolder extends DeviceListAdapter.ItemViewHolder {

            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public class AddViewHolder extends DeviceListAdapter.ItemViewHolder {

            public AddViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * Field initializers run after super(itemView), so itemView is already set when they look
         * up the row's views; an id missing from a layout leaves its field null.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon = itemView.findViewById(R.id.icon);
            public final TextView deviceName = itemView.findViewById(R.id.device_name);
            public final ImageView statusIcon = itemView.findViewById(R.id.status_icon);
            public final TextView statusText = itemView.findViewById(R.id.status_text);
            public final ImageView selectedMark = itemView.findViewById(R.id.selected_mark);
            public final ImageView actionButton = itemView.findViewById(R.id.action_button);

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public ItemListener itemListener;
        /**
         * Held softly, so the context may be cleared under memory pressure.
         */
        public SoftReference<Context> contextRef;

        public interface ItemListener {
            void onClick(int position);
        }

        public DeviceListAdapter() {
        }

        public void setContext(Context context) {
            contextRef = new SoftReference<>(context);
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal serves as the view type, and onCreateViewHolder turns it back into
            // the enum through values().
            return items.get(position).type.ordinal();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemViewHolder holder = null;
            ListItem.ItemType itemType = ListItem.ItemType.values()[viewType];
            switch (itemType) {
                case DEVICE:
                    holder = new DeviceListAdapter.DeviceViewHolder(AppStringBuilder.inflate(parent, R.layout.device_list_item, parent, false));
                    break;
                case ADD:
                    holder = new DeviceListAdapter.AddViewHolder(AppStringBuilder.inflate(parent, R.layout.device_list_item_add, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            DeviceListAdapter.ItemViewHolder holder = (DeviceListAdapter.ItemViewHolder) viewHolder;
            ListItem item = items.get(position);
            switch (item.type) {
                case DEVICE:
                    // A profile image URL is loaded with Universal Image Loader; with no profile
                    // or an empty URL, the item's icon resource is shown instead.
                    if (item.device.profile != null && !TextUtils.isEmpty(item.device.profile.mClientImage)) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.device.profile.mClientImage, holder.icon);
                    } else {
                        holder.icon.setImageResource(item.iconRes);
                    }
                    // A device without a profile shows no name.
                    holder.deviceName.setText(item.device.profile != null ? item.device.profile.mClientName : null);
                    // The check mark follows the device's selected flag, which selectItem and
                    // setSelection set.
                    holder.selectedMark.setVisibility(item.device.selected ? VISIBLE : INVISIBLE);


                    CONNECT_STATUS connectStatus = item.device.connectStatus;
                    // The colour is reset first because holders are reused; a row once shown as
                    // failed would otherwise keep the red text.
                    holder.statusText.setTextColor(0xFF262626);
                    // Chosen by ordinal: 0 shows the connecting text, 1 connected, 2 disconnected,
                    // and 3 connect-failed in red. Any other ordinal leaves the icon and text from
                    // the holder's last binding.
                    switch (connectStatus.ordinal()) {
                        case 0:
                            holder.statusIcon.setImageResource(R.drawable.ic_status_disconnected);
                            holder.statusText.setText(R.string.status_connecting);
                            break;
                        case 1:
                            holder.statusIcon.setImageResource(R.drawable.ic_status_connected);
                            holder.statusText.setText(R.string.status_connected);
                            break;
                        case 2:
                            holder.statusIcon.setImageResource(R.drawable.ic_status_disconnected);
                            holder.statusText.setText(R.string.status_disconnected);
                            break;
                        case 3:
                            holder.statusIcon.setImageResource(R.drawable.ic_status_disconnected);
                            holder.statusText.setText(R.string.status_connect_failed);
                            holder.statusText.setTextColor(0xFFFF4D4D);
                            break;
                    }
                    holder.actionButton.setOnClickListener(new DeviceSettingsClickListener(this, item));

                    break;
                case ADD:
                    break;
            }
            // The position is captured at bind time, so the listener gets the index the row had
            // when it was last bound.
            holder.itemView.setOnClickListener(new DeviceItemClickListener(this, position));
        }

        /**
         * Marks only the device at position as selected and clears the rest, skipping ADD rows; an
         * out-of-range position clears every device. Nothing is redrawn until refresh().
         */
        public void selectItem(int position) {
            if (null == items) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item.type == ListItem.ItemType.ADD) {
                    continue;
                }
                item.device.selected = i == position;
            }
        }
    }

    public interface DevicePanelListener {
    }

    public DeviceListAdapter adapter;
    public DevicePanelListener listener;

    public MaxHeightRecyclerView deviceList;
    public View headerView;

    /**
     * animating is true from an animation's start to its end, in either direction.
     */
    public boolean animating;
    public boolean expanded;

    public View mContentView;

    public DevicePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevicePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DevicePanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void collapse() {
        if (!isExpanded()) {
            return;
        }
        // The content is hidden and the listener told only when the out animation ends; the
        // listener must be an InteractActivity.InteractDevicePanelListener because it is cast.
        Animation animation = AnimationUtils
                .loadAnimation(getContext(), R.anim.anim_device_panel_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                expanded = false;
                mContentView.setVisibility(GONE);
                if (null != listener) {
                    ((InteractActivity.InteractDevicePanelListener) listener).onHide();
                }
            }
        });
        mContentView.startAnimation(animation);
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void expand() {
        if (isExpanded()) {
            return;
        }
        // Made visible before the in animation starts. expanded becomes true only when the
        // animation ends, so another expand during the animation starts it again.
        mContentView.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_device_panel_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                expanded = true;
                if (null != listener) {
                    ((InteractActivity.InteractDevicePanelListener) listener).onExpanded();
                }
            }
        });
        mContentView.startAnimation(animation);
    }

    public View getContent() {
        return mContentView;
    }

    public void hideImmediately() {
        if (!expanded) {
            return;
        }
        // Same end state as collapse but with no animation; animating is left as it is.
        expanded = false;
        mContentView.setVisibility(GONE);
        if (null != listener) {
            ((InteractActivity.InteractDevicePanelListener) listener).onHide();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContentView = findViewById(R.id.content_container);
        deviceList = findViewById(R.id.device_list);


        headerView = findViewById(R.id.header_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setOverScrollMode(OVER_SCROLL_NEVER);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider_line));
        deviceList.addItemDecoration(decoration);
        adapter = new DeviceListAdapter();
        adapter.setContext(getContext());
        adapter.itemListener = new DeviceListAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
            }
        };
        deviceList.setAdapter(adapter);

        headerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Asks the activity to add a device, then closes this panel without animation.
                    InteractActivity activity = ((InteractActivity.InteractDevicePanelListener) listener).activity;
                    InteractActivity.addDevice(activity);
                    activity.devicePanel.hideImmediately();
                }
            }
        });
    }

    public void setListener(DevicePanelListener listener) {
        this.listener = listener;
    }

    /**
     * The selected paired device, or null.
     */
    public DeviceDao.PairedDevice getSelectedDevice() {
        // Returns the first selected device in list order, so if several are flagged only the
        // first counts.
        for (DeviceDao.PairedDevice device : getPairedDevList()) {
            if (device.selected) {
                return device;
            }
        }
        return null;
    }

    public boolean isConnected() {
        DeviceDao.PairedDevice device = getSelectedDevice();
        // False when nothing is selected.
        return device != null && device.connectStatus == CONNECT_STATUS.CONNECTED;
    }

    public boolean isConnecting() {
        DeviceDao.PairedDevice device = getSelectedDevice();
        return device != null && device.connectStatus == CONNECT_STATUS.CONNECTING;
    }

    /**
     * Connects to the selected headset.
     */
    public void connect() {
        DeviceDao.PairedDevice device = getSelectedDevice();
        if (device != null) {
            // With no selected device, no connection is attempted.
            AssistantAgent.instance.connectDevice(device.btDevice);
        }
    }

    public List<DeviceDao.PairedDevice> getPairedDevList() {
        List<ListItem> items = adapter.items;
        // Builds a new list on each call from DEVICE rows only; an unset adapter list gives an
        // empty list.
        List<DeviceDao.PairedDevice> pairedDevs = new ArrayList<DeviceDao.PairedDevice>();
        if (items != null) {
            for (ListItem listItem : items) {
                if (listItem.type == ListItem.ItemType.DEVICE) {
                    pairedDevs.add(listItem.device);
                }
            }
        }
        return pairedDevs;
    }

    public void setPairedDevList(List<DeviceDao.PairedDevice> devList) {
        List<ListItem> items = new ArrayList<>();
        if (devList != null) {
            for (DeviceDao.PairedDevice pairedDevice : devList) {
                items.add(new ListItem(R.drawable.ico_device_default, pairedDevice));
            }
        }
        // The old list is emptied before the new one replaces it, so anyone still holding it sees
        // it empty. A null devList gives no rows, and the adapter is not notified here.
        if (adapter.items != null) {
            adapter.items.clear();
        }
        adapter.items = items;
    }

    public void setSelection(int pos) {
        adapter.selectItem(pos);
    }

    /**
     * 服务器回调选择设备，刷新本地页面列表
     *
     * @param btDevice
     */
    public void setSelection(ScanFilterResult.BtDevice btDevice) {
        if (adapter.items == null) {
            return;
        }
        List<ListItem> items = adapter.items;
        // Selects every device whose btDevice equals the given one and clears the rest; ADD rows
        // are skipped, and nothing is redrawn until refresh().
        for (int i = 0; i < items.size(); i++) {
            ListItem listItem = items.get(i);
            if (listItem.type == ListItem.ItemType.ADD) {
                continue;
            }
            if (listItem.device.btDevice.equals(btDevice)) {
                listItem.device.selected = true;
            } else {
                listItem.device.selected = false;
            }
        }
    }
}
