package com.iflytek.vassistant.ui;

import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.device.DevSettingsClickListener;
import app.auth.AssistantAgent;
import com.iflytek.vassistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;

/**
 * 设备管理页面
 */
public class DevSettingsActivity extends ParentActivity {

    public BluetoothAgent deviceManager;
    public AssistantAgent btService;

    public ImageView clientImage;
    public TextView clientName;
    public TextView unpairButton;
    public UnpairDialog unpairDialog;
    public String deviceId = "";
    public String deviceAddress = "";
    public String deviceType = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dev_settings);

        deviceManager = BluetoothAgent.instance;
        btService = AssistantAgent.instance;

        initViews();

        clientImage = findViewById(R.id.iv_device_image);
        clientName = findViewById(R.id.tv_device_name);
        unpairButton = findViewById(R.id.btn_unpair);
        // The caller must pass a PairedDevice under "device". Both the image and the name
        // check profile for null.
        DeviceDao.PairedDevice pairedDevice = (DeviceDao.PairedDevice) getIntent().getSerializableExtra("device");
        DeviceProfile profile = pairedDevice.profile;
        if (profile != null && !TextUtils.isEmpty(profile.mClientImage)) {
            ImageLoader.getInstance().displayImage(profile.mClientImage, clientImage);
        }
        // The id, address and type are kept for the unpair dialog.
        deviceId = pairedDevice.generateId();
        deviceAddress = pairedDevice.clientId;
        deviceType = pairedDevice.deviceId;
        clientName.setText(profile != null ? profile.mClientName : null);

        unpairDialog = new UnpairDialog(this);

        unpairButton.setOnClickListener(new DevSettingsClickListener(DevSettingsActivity.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        RelativeLayout mHeader = findViewById(R.id.rl_title_bar);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevSettingsActivity.this.onBackPressed();
            }
        });

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.dev_settings_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs on every back action, including after an unpair.
        DevSettingsActivity.this.overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_right_in, com.iflytek.vassistant.R.anim.activity_swipe_right_out);
    }

    /**
     * Cancel only closes the dialog. Confirm unpairs the device and then leaves the screen.
     */
    public class UnpairDialog extends Dialog implements View.OnClickListener {

        public UnpairDialog(Context context) {
            super(context, R.style.common_dialog);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_unpair);

            TextView title = findViewById(R.id.tv_dialog_title);
            TextView cancel = findViewById(R.id.tv_cancel);
            TextView confirm = findViewById(R.id.tv_confirm);

            title.setText(R.string.unpair_dialog_title);
            cancel.setText(R.string.cancel);
            confirm.setText(R.string.confirm);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);

            setFinishOnTouchOutside(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:

                    break;
                case R.id.tv_confirm:
                    // Disconnect first, then drop the token stored for the address and type, then delete the stored
                    // row. The row is matched by the id from generateId.
                    btService.disconnectDevice(true, false);
                    btService.saveCredentials(deviceAddress, deviceType);
                    deviceManager.getDeviceDao().database.delete("paired_device", "id=?", new String[]{deviceId});
                    DevSettingsActivity.this.onBackPressed();
                    break;
            }

            // Runs for both buttons, and on confirm this happens after onBackPressed.
            dismiss();
        }
    }
}
