package app.device;

import com.iflytek.vassistant.ui.InteractActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Refresh listener attached to InteractActivity. Its a() callback performs no action.
 */
public class InteractRefreshListener implements XRecyclerView.d_2 {

    public final InteractActivity activity;

    public InteractRefreshListener(InteractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }
}
