/*
 * Forwards a tap on a device panel row to the owning adapter's itemListener with the row position,
 * then marks that position as selected. If no itemListener is set, the tap does nothing.
 */
package app.panel;

import android.view.View;

import com.iflytek.vassistant.widget.DevicePanel;

public class DeviceItemClickListener implements View.OnClickListener {
    public final DevicePanel.DeviceListAdapter owner;
    public final int position;

    public DeviceItemClickListener(DevicePanel.DeviceListAdapter owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        if (owner.itemListener != null) {
            owner.itemListener.onClick(position);
            owner.selectItem(position);
        }
    }
}
