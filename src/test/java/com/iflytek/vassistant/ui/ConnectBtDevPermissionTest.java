package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.Headset;

@RunWith(RobolectricTestRunner.class)
public class ConnectBtDevPermissionTest {
    @Rule
    public Headset headset = new Headset();

    @Test
    public void scansOnceTheLocationPermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.signedIn("token-1");
        Screens.freshAgents();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectBtDevActivity screen = Robolectric.buildActivity(ConnectBtDevActivity.class,
                new Intent().putExtra("selected_dev_name", "Voice Headset A1")).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> {
            Screens.idle();
            return screen.deviceList.getChildCount() == 1;
        });
    }
}
