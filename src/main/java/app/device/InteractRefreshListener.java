package app.device;

import com.iflytek.vassistant.ui.InteractActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Refresh listener attached to InteractActivity. Its callbacks perform no action.
 */
public class InteractRefreshListener implements XRecyclerView.LoadingListener {

    public final InteractActivity activity;

    public InteractRefreshListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
