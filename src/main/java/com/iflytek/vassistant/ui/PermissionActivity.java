/*
 * Lets the user choose which runtime permissions to request before moving on to device selection.
 * The four checkboxes start checked, and their change listeners keep the shared permissions list
 * in step with them. The allow button requests that list, and both the permission result and the
 * reject button lead to continueToDevices. On API level 29 and above, that step first shows a
 * non-cancelable dialog. Its confirm action records that the first permission request is done,
 * opens SelectDevActivity with the stored access token, and opens the overlay settings screen if
 * drawing over other apps is not yet allowed.
 */
package com.iflytek.vassistant.ui;

import app.panel.PermissionDialog;
import app.base.common.util.ActionUtil;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.view.CircleCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PermissionActivity extends ParentActivity {

    /**
     * Permissions to request, kept equal to the checked boxes by the change listeners attached in
     * onCreate.
     */
    public List<String> permissions = new ArrayList<>();

    /**
     * Set only by continueToDevices on API level 29 and above, and reset to null once its confirm
     * action runs.
     */
    public PermissionDialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        CircleCheckBox phoneBox = findViewById(R.id.basic_permission_checkbox);
        CircleCheckBox contactsBox = findViewById(R.id.contacts_permission_checkbox);
        CircleCheckBox callLogBox = findViewById(R.id.call_log_permission_checkbox);
        CircleCheckBox locationBox = findViewById(R.id.location_permission_checkbox);

        // The phone box is shown checked and cannot be clicked, and it gets no listener here;
        // CALL_PHONE follows the call log box instead.
        phoneBox.setChecked(true);
        phoneBox.setClickable(false);
        contactsBox.setChecked(true);
        callLogBox.setChecked(true);
        locationBox.setChecked(true);

        // Seeded before the change listeners are attached, so the setChecked calls above add
        // nothing and each permission starts in the list once.
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.READ_CALL_LOG);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        LinearLayout overlayLayout = findViewById(R.id.overlay_permission_layout);

        // Tapping a row flips its checkbox; the box's change listener then updates the permissions
        // list.
        findViewById(R.id.contacts_permission_layout).setOnClickListener(view -> {
            if (contactsBox.isChecked()) {
                contactsBox.setChecked(false);
            } else {
                contactsBox.setChecked(true);
            }
        });

        findViewById(R.id.call_log_permission_layout).setOnClickListener(view -> {
            if (callLogBox.isChecked()) {
                callLogBox.setChecked(false);
            } else {
                callLogBox.setChecked(true);
            }
        });

        findViewById(R.id.location_permission_layout).setOnClickListener(view -> {
            if (locationBox.isChecked()) {
                locationBox.setChecked(false);
            } else {
                locationBox.setChecked(true);
            }
        });

        contactsBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            } else {
                permissions.remove(Manifest.permission.READ_CONTACTS);
            }
        });

        // The call log box covers two permissions, so both are added or removed together.
        callLogBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                permissions.add(Manifest.permission.READ_CALL_LOG);
                permissions.add(Manifest.permission.CALL_PHONE);
            } else {
                permissions.remove(Manifest.permission.READ_CALL_LOG);
                permissions.remove(Manifest.permission.CALL_PHONE);
            }
        });

        locationBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                permissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });

        // The overlay row is shown only on API level 29 and above, the same condition that adds
        // the dialog step in continueToDevices.
        if (Build.VERSION.SDK_INT > 28) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }

        Button allowButton = findViewById(R.id.allow_button);
        allowButton.setOnClickListener(v -> {
            // Copying through a HashSet drops repeated entries before the request; with every box
            // unchecked, no system prompt is shown and the flow moves straight on.
            if (permissions.size() > 0) {
                String[] permissionList = new HashSet<>(permissions).toArray(new String[0]);
                // This request code must match the one checked in onRequestPermissionsResult, or
                // the result will not lead on to device selection.
                ActivityCompat.requestPermissions(
                        PermissionActivity.this,
                        permissionList,
                        10232
                );
            } else {
                continueToDevices();
            }
        });

        // Rejecting skips the system prompt but still continues to device selection.
        findViewById(R.id.reject_button).setOnClickListener(v -> continueToDevices());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Moves on whatever the user granted or denied, because grantResults is never inspected.
        if (requestCode == 10232) {
            continueToDevices();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void continueToDevices() {
        if (Build.VERSION.SDK_INT > 28) {
            permissionDialog = new PermissionDialog();
            permissionDialog.confirmListener = view -> {
                permissionDialog.dismiss();
                permissionDialog = null;
                // Marks the first permission request as done in the app preferences before
                // leaving, as the branch below API 29 does.
                ActionUtil.putBoolean(this, "com.iflytek.vassistant.pref", "first_request_permission", false);

                AuthResponse response = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);

                // SelectDevActivity receives the stored access token as its Authorization extra.
                Intent intent = new Intent(this, SelectDevActivity.class);
                intent.putExtra("Authorization", response.getAccessToken());
                startActivity(intent);

                if (Build.VERSION.SDK_INT > 28) {
                    // The overlay settings page for this package is opened only when drawing over
                    // other apps is still not allowed.
                    if (!Settings.canDrawOverlays(this)) {
                        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
                        overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(overlayIntent);
                    }
                }
            };
            Bundle overlayBundle = new Bundle();
            // The message asks the user to turn on the display-over-other-apps permission on the
            // app details settings page; hideCancel is passed to the dialog alongside it.
            overlayBundle.putString("message", "请前往设置-应用详情页面开启显示在其他应用上方权限，保证听歌等功能体验");
            overlayBundle.putBoolean("hideCancel", true);
            permissionDialog.setArguments(overlayBundle);
            permissionDialog.setCancelable(false);
            permissionDialog.show(getSupportFragmentManager(), "permission");
        } else {
            ActionUtil.putBoolean(this, "com.iflytek.vassistant.pref", "first_request_permission", false);

            AuthResponse response = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);

            Intent intent = new Intent(this, SelectDevActivity.class);
            intent.putExtra("Authorization", response.getAccessToken());
            startActivity(intent);
        }
    }
}
