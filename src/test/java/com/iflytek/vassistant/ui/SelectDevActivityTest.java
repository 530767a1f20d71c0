package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.vassistant.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SelectDevActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsTheServersDevicesAndShowsTheCachedListWhenTheServerFails() {
        Screens.signedIn(server.signIn("13800000000"));
        SelectDevActivity screen = fromLaunch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        List<String> devices = Arrays.asList("Voice Headset A1", "Voice Earbuds B2");
        await(() -> labels(screen).equals(devices));

        screen.recyclerView.getChildAt(1).performClick();
        Intent connect = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConnectBtDevActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("Voice Earbuds B2", connect.getStringExtra("selected_dev_name"));

        Screens.signedIn("expired-token");
        SelectDevActivity offline = fromLaunch();
        await(() -> labels(offline).equals(devices));
        int[] changes = {0};
        offline.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        offline.refreshText.performClick();
        await(() -> changes[0] == 1);
        assertEquals(devices, labels(offline));
    }

    private static SelectDevActivity fromLaunch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Screens.idle();
        return Screens.next(launch, SelectDevActivity.class);
    }

    private static List<String> labels(SelectDevActivity screen) {
        Screens.idle();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            labels.add(((TextView) screen.recyclerView.getChildAt(i).findViewById(R.id.device_label)).getText().toString());
        }
        return labels;
    }
}
