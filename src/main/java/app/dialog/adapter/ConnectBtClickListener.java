/*
 * Handles a tap on a device list row by opening ConnectBtDevActivity with a slide-in animation and
 * passing the chosen device's name as the selected_dev_name extra. The adapter's listener must be
 * a SelectDevCallback. The row is looked up by the stored position in the items of the adapter
 * held by that callback's activity, not in the adapter this listener was built with.
 */
package app.dialog.adapter;

import app.device.SelectDevCallback;

import android.content.Intent;
import android.view.View;

import com.iflytek.vassistant.ui.ConnectBtDevActivity;

import java.util.List;

public class ConnectBtClickListener implements View.OnClickListener {
    public final DeviceListAdapter adapter;
    public final int position;

    public ConnectBtClickListener(DeviceListAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        DeviceListAdapter.DeviceListListener listener = adapter.listener;
        if (listener != null) {
            // The cast throws ClassCastException if the listener is any other kind of
            // DeviceListListener.
            SelectDevCallback callback = (SelectDevCallback) listener;
            List<DeviceListAdapter.DeviceItem> items = callback.activity.adapter.items;
            DeviceListAdapter.DeviceItem item;
            if (items == null) {
                item = null;
            } else {
                item = items.get(position);
            }
            Intent intent = new Intent();
            intent.setClass(callback.activity, ConnectBtDevActivity.class);
            // Items of type 5 carry a device; its name is passed instead of the label
            if (item.type == 5) {
                intent.putExtra("selected_dev_name", item.device.header);
            } else {
                intent.putExtra("selected_dev_name", item.label);
            }
            callback.activity.startActivity(intent);
            callback.activity.overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_left_in, com.iflytek.vassistant.R.anim.activity_swipe_left_out);
        }
    }
}
