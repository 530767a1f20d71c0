/*
 * Keeps one process-wide agent that ties the Bluetooth SDK singleton to a local table of paired
 * devices. SDK callbacks arrive through scanListener, which writes status changes to the table.
 * While an automatic scan is collecting, scanListener also queues paired devices for
 * AutoConnectThread to try one at a time. Every database access goes through getDeviceDao, which
 * opens the database lazily under dbLock and re-arms a 60-second timer on a background
 * HandlerThread that closes it again. connectFilter answers the SDK's device matcher with whether
 * a named device is in the table.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.db.DatabaseHelper;
import app.db.dao.DeviceDao;
import app.device2.ShortcutConfig;
import app.auth.AssistantAgent;

import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.bluetooth_sdk.ima.profile.DeviceProfile;
import com.iflytek.vassistant.model.device.CONNECT_STATUS;

import java.util.ArrayList;
import java.util.List;

public class BluetoothAgent {

    private static final String TAG = "BluetoothAgent";
    // 蓝牙SDK
    public AssistantAgent sdk;
    // 上下文
    public Context context;

    // 单例
    public static BluetoothAgent instance;

    public Object dbLock = new Object();

    public CloseDbHandler closeDbHandler;

    /**
     * 保存配对记录的数据库
     */
    public DatabaseHelper dbHelper;

    /**
     * 已配对蓝牙设备数据访问封装类
     */
    public DeviceDao pairedDeviceDao;

    // 定时关闭数据库的线程
    public HandlerThread dbThread;

    /**
     * Creates the agent on the first call. Later calls return that same agent and ignore their
     * context argument.
     */
    public static BluetoothAgent getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothAgent(context);
        }
        return instance;
    }

    /**
     * AssistantAgent.instance is dereferenced without a null check, so the SDK singleton must
     * exist before the first getInstance call. The DAO access here also starts the close timer.
     */
    public BluetoothAgent(Context context) {
        this.context = context;
        getDeviceDao().setConnectedDevice("abc");

        sdk = AssistantAgent.instance;
        sdk.bluetoothEnabled = true;
        // From here on, SDK callbacks and connection matching both reach this agent through the
        // shared SDK instance.
        sdk.addListener(scanListener);
        sdk.setDeviceMatcher(connectFilter);

    }

    /**
     * True only while an automatic scan should queue found devices. startScan sets it, and release
     * and onDeviceConnected clear it.
     */
    public boolean collecting = false;
    /**
     * Created on the first device found while collecting and guarded by this agent's monitor.
     * Entries stay in the list once added, and attempted marks the ones already tried.
     */
    public List<PendingDevice> pendingDevices;

    public List<DeviceDao.PairedDevice> getPairedDevices() {
        return getDeviceDao().getAllDevices();
    }

    /**
     * attempted starts false, and AutoConnectThread sets it before connecting, so each entry is
     * tried once.
     */
    public class PendingDevice {
        public PendingDevice(ScanFilterResult.BtDevice device, boolean attempted) {
            this.device = device;
            this.attempted = attempted;
        }

        public ScanFilterResult.BtDevice device;
        public boolean attempted;

    }

    /**
     * Each call returns the DAO and also pushes back the close timer. Message 1 is removed and
     * posted again 60000 ms later, so the database closes 60 s after the latest access. If
     * closeDatabase ran in between, the helper, DAO and thread are all created again.
     */
    public final DeviceDao getDeviceDao() {
        synchronized (dbLock) {
            if (pairedDeviceDao == null) {
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(context);
                }
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                pairedDeviceDao = new DeviceDao(database);
            }
            // closeDatabase quits the thread and nulls this field, so this branch starts a fresh
            // thread for each open cycle.
            if (dbThread == null) {
                dbThread = new HandlerThread("CloseDBThread");
                dbThread.start();
                closeDbHandler = new CloseDbHandler(dbThread.getLooper());
            }
            // 60 秒无访问后关闭数据库
            if (closeDbHandler != null) {
                Handler handler = closeDbHandler;
                handler.removeMessages(1);
                handler.sendMessageDelayed(Message.obtain(handler, 1), 60000L);
            }

            return pairedDeviceDao;
        }
    }

    /**
     * Runs on dbThread and acts only on message 1. That message closes the database and quits this
     * handler's own thread.
     */
    public class CloseDbHandler extends Handler {
        public CloseDbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.d(TAG, "close DB");
                closeDatabase();
            }
        }
    }

    /**
     * Under dbLock, drops the DAO and closes the helper, then cancels any pending close message
     * and quits the thread. Each part is skipped if it is already cleared, so repeated calls do
     * nothing.
     */
    public final void closeDatabase() {
        synchronized (dbLock) {
            if (pairedDeviceDao != null) {
                pairedDeviceDao = null;
                dbHelper.close();
                dbHelper = null;
            }
            if (closeDbHandler != null) {
                closeDbHandler.removeMessages(1);
                closeDbHandler = null;
                dbThread.quit();
                dbThread = null;
            }
        }
    }

    /**
     * Returns the first entry, in the order added, that has not been attempted. It returns null
     * when the list is absent, empty or fully tried. It reads under the same monitor that
     * onDeviceFound holds while adding.
     */
    public final PendingDevice getNextPendingDevice() {
        synchronized (this) {
            if (pendingDevices != null) {
                for (PendingDevice pendingDevice : pendingDevices) {
                    if (!pendingDevice.attempted) {
                        return pendingDevice;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 停止自动连接并停止扫描
     */
    public void release() {
        synchronized (this) {
            if (autoConnectThread != null) {
                autoConnectThread.cancelled = true;
                autoConnectThread.interrupt();
                autoConnectThread = null;
            }
            collecting = false;
        }
        sdk.stopScan();
    }

    public AutoConnectThread autoConnectThread;

    /**
     * Takes one pending device per pass and marks it attempted. It then asks the SDK to connect,
     * sleeps 3 s and checks the table. If the device is not recorded as connected, it disconnects
     * before taking the next one. The thread ends once no unattempted entry remains or release
     * cancels it.
     */
    public class AutoConnectThread extends Thread {

        public boolean cancelled;

        @Override
        public void run() {
            super.run();

            while (!cancelled) {
                PendingDevice pending = getNextPendingDevice();
                if (pending != null) {
                    ScanFilterResult.BtDevice device = pending.device;
                    // The entry is marked before connecting, so a failed or interrupted attempt is
                    // never picked again by this loop.
                    pending.attempted = true;

                    sdk.connectDevice(device);

                    // An InterruptedException from release is swallowed here, and the while
                    // condition then sees cancelled and stops.
                    try {
                        Thread.sleep(3000);
                        if (getDeviceDao().isConnected(device)) {
                            Log.d(TAG, "connected to " + device.getName());
                        } else {
                            sdk.disconnectDevice(false, true);
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    cancelled = true;
                    Log.d(TAG, "no device to auto connect");
                    break;
                }
            }
        }
    }

    /**
     * Changed only by the SDK's scan started and stopped callbacks; startScan reads it to refuse a
     * second scan.
     */
    public boolean scanning = false;
    public boolean connecting;

    /**
     * 开始扫描蓝牙设备
     *
     * @param timeout 扫描超时时间
     * @param isAuto  是否为自动扫描
     * @return 是否成功启动。如果已经在扫描中，那么扫描操作失败
     */
    public synchronized boolean startScan(long timeout, boolean isAuto) {
        if (scanning) {
            Log.e(TAG, "is already scanning, invalid operation");
            return false;
        }
        // collecting is set before the scan starts, so an automatic scan queues results from the
        // first callback on. A manual scan (isAuto false) turns queuing off.
        collecting = isAuto;
        return sdk.startScan(timeout);
    }

    public AssistantAgent.AgentListener scanListener = new AssistantAgent.AgentListener() {

        @Override
        public void onDeviceFound(ScanFilterResult result) {
            // Holds the agent's monitor, which release and getNextPendingDevice also use, so the
            // list and the thread field change together. Only devices the table pairs by both name
            // and MAC are queued. A thread starts once the queue is non-empty and no thread
            // exists.
            synchronized (BluetoothAgent.this) {
                if (collecting) {
                    if (pendingDevices == null) {
                        pendingDevices = new ArrayList<>();
                    }
                    // 将在白名单中的设备添加到待连接队列
                    DeviceDao dao = getDeviceDao();
                    ScanFilterResult.BtDevice device = result.getBtDevice();
                    if (device != null && dao.isPaired(device.getName(), device.getMac())) {
                        pendingDevices.add(new PendingDevice(device, false));
                    }
                    if (!pendingDevices.isEmpty()) {
                        if (autoConnectThread == null) {
                            autoConnectThread = new AutoConnectThread();
                            autoConnectThread.start();
                        }
                    }
                }
            }
        }

        @Override
        public void onError2(int code, String message) {
            connecting = false;

            // For these three codes, the device the SDK reports as connected, if there is one, is
            // marked CONNECT_FAILED. connecting is cleared for every code.
            if (code == 17
                    || code == 41
                    || code == 49) {
                // 连接设备失败
                ScanFilterResult.BtDevice btDevice = sdk.getConnectedDevice();
                if (btDevice != null) {
                    getDeviceDao().updateStatus(btDevice.getName(), btDevice.getMac(), CONNECT_STATUS.CONNECT_FAILED);
                }
            }
        }

        @Override
        public void onAudioData(byte[] bytes, int i) {

        }

        @Override
        public void onSpeechStart() {

        }

        @Override
        public void onDeviceConnected(ScanFilterResult.BtDevice device) {
            // Once a device connects, later scan results are no longer queued. A running
            // auto-connect loop still continues through entries already queued.
            collecting = false;
            connecting = false;
        }

        @Override
        public void onDeviceDisconnected(ScanFilterResult.BtDevice device) {
            connecting = false;

            // 断开连接
            getDeviceDao().updateStatus(device.getName(), device.getMac(), CONNECT_STATUS.DISCONNECTED);

        }

        @Override
        public void onDeviceConnecting(ScanFilterResult.BtDevice device) {
            // A BLE link is reported before the headset's classic MAC, the rows' key, is known.
            if (device == null) {
                return;
            }
            // 将该设备标记为唯一选中的设备
            DeviceDao dao = getDeviceDao();
            String name = device.getName();
            String mac = device.getMac();
            // Both updates share one transaction, so only the row matching this name and MAC stays
            // selected. If the second update throws, setTransactionSuccessful is never reached and
            // the first update is rolled back too.
            dao.database.beginTransaction();
            try {
                dao.database.execSQL("UPDATE paired_device SET is_selected=0");
                dao.database.execSQL("UPDATE paired_device SET is_selected=1 WHERE bt_name=? AND bt_mac=?",
                        new Object[]{name, mac});
                dao.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dao.database.endTransaction();
            }
            // 其他设备重置为未连接，更新设备为连接中
            DeviceDao statusDao = getDeviceDao();
            String statusName = device.getName();
            String statusMac = device.getMac();
            statusDao.database.beginTransaction();
            try {
                // Resets every row, including this device's row, which updateStatus then sets to
                // CONNECTING outside the transaction. This SQL stores the enum ordinal, so
                // reordering CONNECT_STATUS would change what existing rows mean.
                statusDao.database.execSQL("UPDATE paired_device SET connect_status=" + CONNECT_STATUS.DISCONNECTED.ordinal());
                statusDao.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                statusDao.database.endTransaction();
            }
            statusDao.updateStatus(statusName, statusMac, CONNECT_STATUS.CONNECTING);
        }

        @Override
        public void onAuthorized(ScanFilterResult.BtDevice device, DeviceProfile profile, ShortcutConfig config) {
            // clientId comes from the profile when one is given, otherwise from config.category_.
            // config is read in both branches, so it must not be null.
            DeviceDao.PairedDevice pairedDevice = new DeviceDao.PairedDevice();
            if (profile == null) {
                pairedDevice.clientId = config.category_;
            } else {
                pairedDevice.clientId = profile.mClientId;
            }
            pairedDevice.deviceId = config.title_;
            pairedDevice.btProduct = config.subtitle_;
            pairedDevice.btManu = config.hint_;
            pairedDevice.btFver = config.bundleName_;
            pairedDevice.btDevice = device;
            pairedDevice.profile = profile;
            pairedDevice.connectStatus = CONNECT_STATUS.CONNECTED;
            pairedDevice.selected = true;

            // db中如果没有此设备，则插入
            DeviceDao dao = getDeviceDao();
            String id = pairedDevice.generateId();
            // Rows are keyed by generateId. A row that already exists is left as it is, so its
            // stored fields are not refreshed from this authorization.
            Cursor cursor = dao.database.query("paired_device", null, "id=?", new String[]{id}, null, null, null);
            boolean exists = cursor.getCount() != 0;
            cursor.close();
            if (!exists) {
                dao.database.insert("paired_device", null, pairedDevice.toContentValues());
            }

            // 使用次数加一
            String usedId = pairedDevice.generateId();
            dao.database.beginTransaction();
            try {
                // Runs on every authorization, including one that has just inserted the row, so a
                // new row ends at its inserted use_count plus one.
                dao.database.execSQL("UPDATE paired_device SET use_count=use_count+1 WHERE id=?", new Object[]{usedId});
                dao.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dao.database.endTransaction();
            }

            dao.setConnectedDevice(pairedDevice.generateId());
        }

        @Override
        public void onScanStarted() {
            scanning = true;
        }

        @Override
        public void onScanStopped() {
            scanning = false;
        }

        @Override
        public void onSpeechStop() {

        }
    };

    /**
     * A device with a null or empty name never matches, whatever its address. Otherwise it matches
     * only if the table pairs that exact name and address. Each check goes through getDeviceDao
     * and so also keeps the database open.
     */
    public AssistantAgent.DeviceMatcher connectFilter = new DeviceFilter() {

        @Override
        public boolean matches(BluetoothDevice device) {
            String name = device.getName();
            String address = device.getAddress();

            boolean needConnect = false;
            if (!TextUtils.isEmpty(name)) {
                needConnect = getDeviceDao().isPaired(name, address);
            }
            Log.d(TAG, "needConnect=" + needConnect + ", " + device.toString());
            return needConnect;
        }
    };

}
