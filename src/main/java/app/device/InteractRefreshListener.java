package app.device;

import com.iflytek.vassistant.ui.InteractActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Refresh listener attached to InteractActivity: a pull-down loads earlier chat records.
 */
public class InteractRefreshListener implements XRecyclerView.LoadingListener {

    public final InteractActivity activity;

    public InteractRefreshListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshRecords();
    }

    @Override
    public void onLoadMore() {
    }
}
