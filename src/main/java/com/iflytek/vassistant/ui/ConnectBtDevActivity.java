package com.iflytek.vassistant.ui;

import app.auth.AssistantAgent;
import app.device2.ShortcutConfig;
import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.device.BtDevListener;
import app.device.ClearDevListClickListener;
import app.dialog.adapter.DeviceAdapter;
import app.base.common.util.ActionUtil;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;

/**
 * Lists nearby Bluetooth devices from the shared scanner and follows connection state through
 * AssistantAgent callbacks, which can arrive off the UI thread.
 */
public class ConnectBtDevActivity extends ParentActivity {

    public AssistantAgent btService;

    private static final int ALLOW_LOCATION_REQUEST_CODE = 1001;

    private static final int REQUEST_LOCATION_PERMISSION = 1002;

    /**
     * DISABLED and SCANNING only switch between the tip area and the searching area. SCAN_VOID,
     * SCAN_CLOSE and SCAN_OVER only choose what the searching area shows. That is why callers set
     * SCANNING first and then one of the other three.
     */
    private static final int VIEW_STATE_DISABLED = 1;       //展示蓝牙未开启提示
    private static final int VIEW_STATE_SCANNING = 2;       //展示扫描中状态
    private static final int VIEW_STATE_SCAN_VOID = 3;      //未扫描到设备
    private static final int VIEW_STATE_SCAN_CLOSE = 4;     //展示搜索动画，隐藏设备列表
    private static final int VIEW_STATE_SCAN_OVER = 5;      //展示扫描设备列表


    public BluetoothAgent scanner;

    public LinearLayout tipLayout;         //未开启蓝牙提示区域
    public LinearLayout searchingLayout;   //搜索中状态展示区域
    public LinearLayout emptyLayout;       //无设备展示区域
    public RecyclerView deviceList;        //设备列表展示区域
    public ImageView emptyImage;           //正在搜索加载中扫描动画
    public DeviceAdapter deviceAdapter;    //设备展示adaper
    public TextView statusText;            //底部正在搜索提示状态
    public ImageView refreshIcon;          //底部搜索按钮图标
    public TextView refreshButton;
    /**
     * A found device whose name equals this value is put at the front of the list.
     */
    public String selectedDevName = "";

    //接收蓝牙状态变化的广播
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The -1 default matches no case, and the turning-on and turning-off states
                    // are not handled, so only the final ON and OFF states act.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            // When Bluetooth goes off, stop scanning and empty the list so old
                            // devices are not shown after it is turned back on.
                            scanner.release();
                            setViewState(VIEW_STATE_DISABLED);
                            if (deviceAdapter.devices != null) {
                                deviceAdapter.devices.clear();
                            }
                            deviceAdapter.notifyDataSetChanged();
                            break;

                        case BluetoothAdapter.STATE_ON:
                            //已开启
                            if (!hasCoarseLocationPermission()) {
                                requestLocationPermission();
                            } else {
                                setViewState(VIEW_STATE_SCANNING);
                                scanner.startScan(5000L, false);
                            }
                            break;
                    }
                    break;
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bt_dev);

        Intent intent = getIntent();
        if (intent != null) {
            String devName = intent.getStringExtra("selected_dev_name");
            if (devName != null) {
                selectedDevName = devName;
            }
        }
        initViews();

        tipLayout = findViewById(R.id.layout_bt_off);
        searchingLayout = findViewById(R.id.layout_searching);
        emptyLayout = findViewById(R.id.layout_no_device);
        deviceList = findViewById(R.id.rv_scanned_devices);
        emptyImage = findViewById(R.id.iv_scanning);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        deviceAdapter = new DeviceAdapter();
        deviceAdapter.listener = new BtDevListener(this);
        deviceList.setAdapter(deviceAdapter);

        statusText = findViewById(R.id.tv_scan_status);
        refreshIcon = findViewById(R.id.iv_rescan);
        refreshButton = findViewById(R.id.tv_rescan);
        refreshButton.setOnClickListener(new ClearDevListClickListener(this));

        //监听蓝牙开启状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered before the early returns below, so the unregister in
        // onDestroy always has a matching register.
        registerReceiver(stateReceiver, filter);

        scanner = BluetoothAgent.instance;
        // The scanner is a shared instance. It is reset before this screen scans and released
        // again on STATE_OFF and in onDestroy.
        scanner.release();
        btService = AssistantAgent.instance;
        btService.bluetoothEnabled = true;
        // Add the listener before any scan starts so the first callbacks are not missed. It is
        // removed in onDestroy so the shared agent stops calling into this activity.
        btService.addListener(scanCallback);

        //检查手机是否支持蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or no BLE support, show a tip and stop here. The receiver and listener
        // stay registered until onDestroy.
        if (null == bluetoothAdapter) {
            ActionUtil.showToast(this, R.string.tip_bt_unsupported);
            setViewState(VIEW_STATE_DISABLED);
            return;
        } else {
            //检查手机是否支持BLE蓝牙
            PackageManager pm = getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ActionUtil.showToast(this, R.string.tip_ble_unsupported);
                setViewState(VIEW_STATE_DISABLED);
                return;
            }
        }

        if (bluetoothAdapter.isEnabled()) {
            //扫描设备
            setViewState(VIEW_STATE_SCANNING);
            setViewState(VIEW_STATE_SCAN_OVER);
            if (!hasCoarseLocationPermission()) {
                requestLocationPermission();
            } else {
                scanner.startScan(5000L, false);
            }
        } else {
            setViewState(VIEW_STATE_DISABLED);
            //启动蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result of this request is ignored. Scanning starts from the STATE_ON broadcast
            // instead.
            startActivityForResult(enableBtIntent, ALLOW_LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        // Undo the onCreate setup, because both agents are shared instances that outlive this
        // screen.
        scanner.release();

        btService.removeListener(scanCallback);
    }

    //蓝牙扫描回调
    public AssistantAgent.AgentListener scanCallback = new AssistantAgent.AgentListener() {
        @Override
        public void onScanStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refresh controls stay hidden until onScanStopped shows them again. SCAN_CLOSE shows
                    // the animation in place of the list until the first device arrives.
                    statusText.setText(R.string.scan_searching);
                    refreshIcon.setVisibility(View.INVISIBLE);
                    refreshButton.setVisibility(View.INVISIBLE);

                    setViewState(VIEW_STATE_SCANNING);
                    setViewState(VIEW_STATE_SCAN_CLOSE);
                }
            });
        }

        @Override
        public void onAudioData(byte[] data, int energy) {
        }

        @Override
        public void onDeviceConnecting(ScanFilterResult.BtDevice device) {
        }

        @Override
        public void onDeviceConnected(ScanFilterResult.BtDevice device) {
        }

        @Override
        public void onDeviceFound(ScanFilterResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first result replaces the searching animation with the list.
                    if (deviceList.getVisibility() == View.GONE) {
                        deviceList.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                    }
                    DeviceAdapter.DeviceItem item = null;
                    // Optimizable results are listed by their Bluetooth device and the others by
                    // their BLE device. The paired-device check below compares against both, since
                    // the stored device may be either kind.
                    if (result.isOptimizable()) {
                        item = new DeviceAdapter.DeviceItem(R.drawable.ic_bt_device, result.getBtDevice());
                    } else {
                        item = new DeviceAdapter.DeviceItem(R.drawable.ic_bt_device, result.getBleDevice());
                    }

                    DeviceDao.PairedDevice pairedDevice = scanner.getDeviceDao().getConnectedDevice();
                    if (pairedDevice != null
                            && (pairedDevice.btDevice.equals(result.getBtDevice())
                            || pairedDevice.btDevice.equals(result.getBleDevice()))) {
                        item.status = CONNECT_STATUS.CONNECTED;
                    }
                    // A null device name never equals the selected name, so that device is
                    // appended.
                    if (selectedDevName.equals(item.device.getName())) {
                        deviceAdapter.addDeviceToFront(item);
                    } else {
                        deviceAdapter.addDevice(item);
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onScanStopped() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshIcon.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);

                    int deviceCount = deviceAdapter.getItemCount();
                    // The format string receives the number of listed devices. For example, 3
                    // items pass 3.
                    statusText.setText(String.format(getString(R.string.scan_found_count), deviceCount));
                    // The list is empty when nothing was found, or after Bluetooth turned off
                    // during the scan.
                    if (deviceAdapter.getItemCount() == 0) {
                        setViewState(VIEW_STATE_SCAN_VOID);
                    } else {
                        setViewState(VIEW_STATE_SCAN_OVER);
                    }
                }
            });
        }

        @Override
        public void onDeviceDisconnected(ScanFilterResult.BtDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.updateStatus(device, CONNECT_STATUS.DISCONNECTED, false);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onAuthorized(ScanFilterResult.BtDevice device, DeviceProfile profile, ShortcutConfig config) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.updateStatus(device, CONNECT_STATUS.CONNECTED, false);
                    deviceAdapter.notifyDataSetChanged();

                    // On first use, move on to InteractActivity and close this screen. The FINISH
                    // broadcast below is sent either way.
                    if (isFirstUse()) {
                        Intent intent = new Intent();
                        intent.setClass(ConnectBtDevActivity.this, InteractActivity.class);
                        startActivity(intent);
                        overridePendingTransition(com.iflytek.vassistant.R.anim.activity_swipe_left_in, com.iflytek.vassistant.R.anim.activity_swipe_left_out);
                        ConnectBtDevActivity.this.finish();
                    }

                    sendBroadcast(new Intent("com.iflytek.vassistant.action.FINISH"));
                }
            });
        }

        @Override
        public void onSpeechStart() {
        }

        @Override
        public void onSpeechStop() {
        }

        @Override
        public void onError2(int code, String info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For codes 17 and 41, mark the device being connected as failed in the list.
                    // Any other code is shown as a raw message.
                    if (code == 17
                            || code == 41) {
                        ScanFilterResult.BtDevice reconnectingDevice = btService.getConnectingDevice();
                        if (reconnectingDevice != null) {
                            deviceAdapter.updateStatus(reconnectingDevice, CONNECT_STATUS.CONNECT_FAILED, false);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ActionUtil.showMessage(ConnectBtDevActivity.this,"error=" + code + ", " + info);
                    }
                }
            });
        }
    };

    public void initViews() {
        RelativeLayout mHeader = findViewById(R.id.rl_title_bar);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectBtDevActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.connect_bt_title);
    }

    public final boolean isFirstUse() {
        return ActionUtil.getBoolean(ConnectBtDevActivity.this, "is_first_use", true);
    }

    /**
     * Visibility is set only when it differs. Each state touches only its own group of views, as
     * described on the constants.
     */
    public final void setViewState(int state) {
        switch (state) {
            case VIEW_STATE_DISABLED://未开启蓝牙
                if (searchingLayout.getVisibility() != View.GONE) {
                    searchingLayout.setVisibility(View.GONE);
                }
                if (tipLayout.getVisibility() != View.VISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                break;
            case VIEW_STATE_SCANNING://正在扫描设备
                if (tipLayout.getVisibility() != View.GONE) {
                    tipLayout.setVisibility(View.GONE);
                }
                if (searchingLayout.getVisibility() != View.VISIBLE) {
                    searchingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case VIEW_STATE_SCAN_VOID://未扫描到蓝牙设备
                if (deviceList.getVisibility() != View.GONE) {
                    deviceList.setVisibility(View.GONE);
                }
                if (emptyLayout.getVisibility() != View.VISIBLE) {
                    // The status text is set only when the empty area becomes visible, not on
                    // repeated SCAN_VOID calls.
                    statusText.setText(R.string.scan_no_device);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                emptyImage.setVisibility(View.GONE);
                break;
            case VIEW_STATE_SCAN_CLOSE://展示搜索动画
                if (emptyLayout.getVisibility() != View.GONE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                emptyImage.setVisibility(View.VISIBLE);
                deviceList.setVisibility(View.GONE);
                break;
            case VIEW_STATE_SCAN_OVER://搜索到设备
                if (emptyLayout.getVisibility() != View.GONE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                emptyImage.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();
                break;
        }
    }

    public final boolean hasCoarseLocationPermission() {
        return (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    public final void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALLOW_LOCATION_REQUEST_CODE:
                break;
            case REQUEST_LOCATION_PERMISSION:
                boolean hasAllPermissions = hasCoarseLocationPermission();
                if (hasAllPermissions) {
                    scanner.startScan(5000L, false);
                }
                break;
        }
    }
}
