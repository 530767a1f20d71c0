package com.iflytek.vassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import app.base.common.util.ActionUtil;

import com.iflytek.vassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void asksForTheTickedPermissionsAndGoesOnToTheDevicesWhateverTheAnswer() {
        Screens.signedIn("token-1");
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.contacts_permission_layout).performClick();
        screen.findViewById(R.id.allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION)), new HashSet<>(Arrays.asList(request.requestedPermissions)));

        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Screens.idle();
        DialogFragment notice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("permission");
        notice.getView().findViewById(R.id.permission_confirm).performClick();

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        Intent devices = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectDevActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals("token-1", devices.getStringExtra("Authorization"));
        assertFalse(ActionUtil.getBoolean(screen, "first_request_permission", true));
    }
}
