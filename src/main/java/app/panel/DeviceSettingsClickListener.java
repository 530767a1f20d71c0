/*
 * Opens DevSettingsActivity for one device panel item, putting item.device into the intent under
 * the key device.
 */
package app.panel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.vassistant.ui.DevSettingsActivity;
import com.iflytek.vassistant.widget.DevicePanel;

public class DeviceSettingsClickListener implements View.OnClickListener {
    public final DevicePanel.DeviceListAdapter owner;
    public final DevicePanel.ListItem item;

    public DeviceSettingsClickListener(DevicePanel.DeviceListAdapter owner, DevicePanel.ListItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The adapter holds its context through a reference that may be absent or cleared; in
        // either case the tap is dropped instead of starting the activity.
        Context context = owner.contextRef == null ? null : owner.contextRef.get();
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("device", item.device);
            intent.setClass(context, DevSettingsActivity.class);
            context.startActivity(intent);
        }
    }
}
