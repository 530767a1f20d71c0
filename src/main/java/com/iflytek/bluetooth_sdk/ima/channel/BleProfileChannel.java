/*
 * Runs a Bluetooth Low Energy GATT link to one device and moves bytes both ways over it. connect
 * opens the link, and the callback then schedules service discovery on a main-looper handler,
 * negotiates the MTU, and locates the configured service with its RX (write) and TX (notify)
 * characteristics. Each of these steps is guarded by a delayed runnable that retries, reconnects
 * (sharing one count, up to GATT_RECONNECT_MAX_COUNT times) or reports ImaError(16) when the step
 * stalls. Notifications on TX go to the data observer. sendData cuts outgoing bytes into
 * Constant.BLE_MTU chunks and paces them with a one-slot queue that onCharacteristicWrite refills,
 * while disconnect closes the GATT, resets the count and cancels the pending step runnables.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.bluetooth_sdk.ima.Constant;
import com.iflytek.bluetooth_sdk.ima.utils.ArrayUtil;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;
import com.iflytek.bluetooth_sdk.ima.utils.RssiUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BleProfileChannel extends BaseProfileChannel {
    public static final String TAG = "BleProfileChannel";
    /**
     * Longest wait, in ms, that sendData spends on the previous write's acknowledgement before it
     * sends the next chunk anyway.
     */
    public static final int BLOCKING_QUEUE_TIME_OUT = 200;//阻塞队列的超时时间
    /**
     * Time after characteristic setup within which a first notification must arrive; otherwise the
     * listener gets ImaError(16).
     */
    public static final int WAITTING_DATA_DELAY_TIME = 5000;
    public static final int RSSI_READ_INTERAL_TIME = 100;//读取RSSI的时间间隔
    public static final int DISCOVER_SERVICE_TIME = 600;//BLE搜索服务延时
    public static final  int FILTER_CHARACTER_DELAY_TIME = 500; //BLE筛选CHARACTER间隔时间
    public static final  int GATT_RECONNECT_DELAY_TIME = 1000; //GATT重连时间间隔
    public static final  int GATT_RECONNECT_MAX_COUNT=3; //GATT重连最大次数
    public Runnable mMtuDelayRunnable = null;//MTU协商延迟想用的线程
    /**
     * If onMtuChanged does not answer within this time after requestMtu, characteristic filtering
     * goes ahead with the current Constant.BLE_MTU.
     */
    public static final int MTU_DELAY_TIME = 2000;//MTU发现时间
    /**
     * Shared by the connection-failure path and the discovery timeout, and reset only in
     * disconnect(): counts 0, 1 and 2 each lead to a reconnect, and at 3 the error is reported
     * instead.
     */
    public int gattReconnectCount=0;//当前重连的次数

    /**
     * Send credit with capacity one: the constructor seeds one token, sendData takes one before
     * each chunk and onCharacteristicWrite puts one back; offer on a full queue just returns
     * false, so tokens never pile up.
     */
    public BlockingQueue<Object> blockingQueue = new LinkedBlockingQueue<>(1);
    /**
     * Set once disconnect() has torn down the current GATT, so repeated calls skip the teardown;
     * connect clears it for the next link.
     */
    public boolean disconnectExcuted;
    public Thread rssiReadThread; //RSSI读取发送的线程
    public boolean mIsConnected; //蓝牙通道连接状态
    public OnChannelListener mListener; //蓝牙通道事件监听器
    public Runnable mGATTReconnectRunable=null;  //GATT重连线程
    /**
     * Current link; assigned from the GATT callbacks rather than in connect, and nulled by
     * reconnect while the new connection is pending.
     */
    public BluetoothGatt mBluetoothGatt;
    /**
     * Receives every TX notification payload; a false return from writeData is reported as
     * ImaError(24).
     */
    public IChannelDataObserver mDataObserver;
    public Handler handler; //Runnable 处理handler

    public Runnable mDiscoverServiceRunable = null;//服务发现线程
    public Runnable mDiscoverServiceWaitTimeoutRunable = null;//服务发现等待线程
    /**
     * Time to wait for onServicesDiscovered after discoverServices was accepted, before the link
     * is rebuilt through reconnect().
     */
    public static final int DISCOVER_SERVICE_WaitTimeout_TIME = 5000;//服务发现等待超时时间

    /**
     * Pending single retry of characteristic filtering.
     */
    public Runnable mFilterCharacterRunnable = null;
    /**
     * Pending no-data timeout, cancelled by the first notification or by disconnect.
     */
    public Runnable mWaittingDataRunnable = null;

    /**
     * Seeds the queue with its one token, so the first chunk sendData writes is not held up for
     * the poll timeout.
     */
    public BleProfileChannel(Context context) {
        super(context);
        // All delayed steps and the resets of their runnable fields run on the main thread through
        // this handler.
        handler = new Handler(Looper.getMainLooper());
        try {
            blockingQueue.put(new Object());
        } catch (Exception e) {
            Logger.e(TAG, "blockingQueue.put(new Object())::",e);
        }
    }



    private void readRssi() {
        if (rssiReadThread != null)
            return;
        rssiReadThread = new Thread() {
            @Override
            public void run() {
                while (isConnected()) {
                    if(mBluetoothGatt!=null) {
                        Logger.i(TAG, "readRemoteRssi()::" + mBluetoothGatt.readRemoteRssi());
                    }
                    try {
                        Thread.sleep(RSSI_READ_INTERAL_TIME);
                    } catch (Exception e) {
                        Logger.e(TAG, "readRssi()",e);
                    }
                }
            }
        };
        rssiReadThread.start();
    }

    /**
     * @param gatt This is the GATT device instance that we want to refresh.
     * @return True if the refresh was initiated successfully
     */
    private boolean refresh(final BluetoothGatt gatt) {
        try {
            // Reaches the hidden BluetoothGatt.refresh by reflection to drop the cached service
            // table; any failure, including a missing method, is logged and yields false.
            final Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                return (boolean) refreshMethod.invoke(gatt);
            }
        } catch (Exception e) {
            Logger.e("refreshServices()", "An exception occured while refreshing device");
        }
        return false;
    }

    private BluetoothGattCharacteristic filterCharacteristic(BluetoothGattService gattService,String characteristicUuid){
        // Linear scan comparing UUID strings case-insensitively; returns the first match, or null
        // when nothing matches or the list is null.
        BluetoothGattCharacteristic bluetoothGattCharacteristic =null;
        if (gattService.getCharacteristics() != null) {
            for (int j = 0; j < gattService.getCharacteristics().size(); j++) {
                bluetoothGattCharacteristic = gattService.getCharacteristics().get(j);
                Logger.e(TAG,"characteristic:::::"+bluetoothGattCharacteristic.getUuid().toString());
                if (characteristicUuid.toLowerCase().equals
                        (bluetoothGattCharacteristic.getUuid().toString().toLowerCase())){
                    return bluetoothGattCharacteristic;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the service and both characteristics are found and notifications are
     * enabled locally; the descriptor write is issued only if the descriptor exists, and it does
     * not affect the result.
     */
    private boolean filterGattCharacteristic(BluetoothGatt gatt) {
        List<BluetoothGattService> serviceList = gatt.getServices();
        BluetoothGattService bluetoothGattService =null;
        if (serviceList != null) {
            for (int i = 0; i < serviceList.size(); i++) {
                BluetoothGattService gattService = serviceList.get(i);
                Logger.e(TAG, "service::::device:" + gattService.toString());
                // The first service whose UUID matches Constant.BLE_SERVICE_UUID in any letter
                // case is used.
                if (Constant.BLE_SERVICE_UUID.toLowerCase().equals
                        (gattService.getUuid().toString().toLowerCase())) {
                    bluetoothGattService = gattService;
                    break;
                }
            }
        }
        if(bluetoothGattService ==null){
            Logger.d(TAG,"Can't find target service.");
            return false;
        }
        //通道uuid:用于写数据给设备
        BluetoothGattCharacteristic rxCharacteristic = filterCharacteristic(bluetoothGattService,Constant.BLE_CHARACTERISTIC_RX_UUID);
        if(rxCharacteristic ==null){
            Logger.d(TAG,"Can't find target rx characteristic.");
            return false;
        }
        // Chunks are written to RX without asking the device for a write response.
        rxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        //通道uuid:用于从设备收数据
        BluetoothGattCharacteristic txCharacteristic = filterCharacteristic(bluetoothGattService,Constant.BLE_CHARACTERISTIC_TX_UUID);
        if(txCharacteristic ==null){
            Logger.d(TAG,"Can't find target tx characteristic.");
            return false;
        }
        //开启数据接收的通知
        boolean result = gatt.setCharacteristicNotification(txCharacteristic, true);
        Logger.d(TAG, "setCharacteristicNotification reslut :" + result);
        if (result) {
            //开启监听
            List<BluetoothGattDescriptor> descriptorList = txCharacteristic.getDescriptors();
            BluetoothGattDescriptor bluetoothGattDescriptor=null;
            if(descriptorList!=null){
                for (int k = 0; k < descriptorList.size(); k++) {
                    BluetoothGattDescriptor descriptor = descriptorList.get(k);
                    Logger.e(TAG,"descriptor:::::"+descriptor.getUuid().toString());
                    if (Constant.DUEROS_DESCRIPTOR_UUID.toLowerCase().equals
                            (descriptor.getUuid().toString().toLowerCase())) {
                        bluetoothGattDescriptor = descriptor;
                        break;
                    }
                }
            }
            if(bluetoothGattDescriptor!=null) {
                // Writing ENABLE_NOTIFICATION_VALUE to this descriptor asks the device to start
                // notifying, whereas setCharacteristicNotification only enables delivery on the
                // phone side.
                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(bluetoothGattDescriptor);
            }
            return true;
        }
        return false;
    }

    /**
     * 封装的筛选gatt特征方法
     * @param gatt
     */

    private void filterGattCharacteristicWrapper(final BluetoothGatt gatt,int status) {
        Logger.d(TAG, "onServicesDiscovered status=" + status);
        // Keeps the gatt handed in by the callback or the MTU fallback as the current link; a
        // non-success status does nothing beyond this.
        mBluetoothGatt = gatt;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (!filterGattCharacteristic(gatt)) {
                Logger.e(TAG,"filterGattCharacteristic error ，repeat delay " + FILTER_CHARACTER_DELAY_TIME + "ms");
                if (handler == null) return;
                // Only one retry is pending at a time, and it reuses the gatt captured here; when
                // the retry fails as well, the listener gets ImaError(16).
                if (mFilterCharacterRunnable== null) {
                    mFilterCharacterRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFilterCharacterRunnable = null;
                            if(!filterGattCharacteristic(gatt)){
                                if(mListener!=null) {
                                    mListener.onError(new ImaError(16, "filterGattCharacteristic error"));
                                }
                            }
                        }
                    };
                    handler.postDelayed(mFilterCharacterRunnable,FILTER_CHARACTER_DELAY_TIME);
                }
            } else {
                // Once setup succeeded the device must notify within WAITTING_DATA_DELAY_TIME;
                // onCharacteristicChanged removes this runnable on the first payload.
                if(mWaittingDataRunnable ==null){
                    mWaittingDataRunnable=new Runnable() {
                        @Override
                        public void run() {
                            mWaittingDataRunnable=null;
                            if(mListener!=null){
                                mListener.onError(new ImaError(16, "WaittingData timeout error"));
                            }
                        }
                    };

                }
                handler.postDelayed(mWaittingDataRunnable,WAITTING_DATA_DELAY_TIME);
            }
        }
    }

    /**
     * GATT连接回调
     * @param device
     * @return
     */
    private BluetoothGattCallback getGattCallback(final BluetoothDevice device) {
        // A fresh callback is built for each connect and captures the device, which is what
        // onDeviceState reports.
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Logger.i(TAG, "onConnectionStateChange: ");
                Logger.i(TAG, "=====status:" + BLEStatus.valueOf(status).toString()+"====newState:" + newState);
                // Tracks the gatt from the latest event so the delayed steps and disconnect() act
                // on it.
                mBluetoothGatt = gatt;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        //连接成功，延时开始服务发现
                        if (mDiscoverServiceRunable == null) {
                            mDiscoverServiceRunable = new Runnable() {
                                @Override
                                public void run() {
                                    mDiscoverServiceRunable = null;
                                    if (mBluetoothGatt != null) {
                                        // A false return means the stack did not start discovery,
                                        // so no onServicesDiscovered will come and the error is
                                        // reported right away.
                                        boolean bHasStartDiscoveryService = mBluetoothGatt.discoverServices();//开启服务
                                        Logger.i(TAG, "BLE连接成功,Attempting to start service discovery:" + bHasStartDiscoveryService);
                                        if(!bHasStartDiscoveryService){
                                            if(null!=mListener){
                                                mListener.onError(new ImaError(16,"mBluetoothGatt.discoverServices() ==false "));
                                            }
                                            return;
                                        }
                                        // Arms the discovery timeout; onServicesDiscovered removes
                                        // it, otherwise it rebuilds the link while
                                        // gattReconnectCount is below GATT_RECONNECT_MAX_COUNT and
                                        // reports ImaError(16) after that.
                                        if (mDiscoverServiceWaitTimeoutRunable == null) {
                                            mDiscoverServiceWaitTimeoutRunable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDiscoverServiceWaitTimeoutRunable = null;
                                                    if(gattReconnectCount<GATT_RECONNECT_MAX_COUNT) {
                                                        gattReconnectCount++;
                                                        reconnect();
                                                    }else{
                                                        if(mListener!=null){
                                                            mListener.onError(new ImaError(16,"mBluetoothGatt.discoverServices() ==true && reconnect times has beyound max times "));
                                                        }
                                                    }
                                                }
                                            };
                                            handler.postDelayed(mDiscoverServiceWaitTimeoutRunable, DISCOVER_SERVICE_WaitTimeout_TIME);
                                        }
                                    }
                                }
                            };
                        }
                        handler.postDelayed(mDiscoverServiceRunable, DISCOVER_SERVICE_TIME);
                        if(mListener!=null) {
                            mListener.onDeviceState(device, ChannelState.BLE_CONNECTED);
                        }
                        // Set after the listener call, so a listener checking isConnected() inside
                        // onDeviceState still sees false.
                        mIsConnected = true;
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Logger.i(TAG, "BLE连接断开");
                        // A disconnect reported with success status tears everything down through
                        // disconnect().
                        disconnect();
                    }
                } else {
                    // On a failed status the cached services are dropped before retrying, so the
                    // next connection discovers them again.
                    refresh(gatt);
                    mIsConnected = false;
                    Logger.e(TAG, "onConnectionStateChange received: " + status);
                     // Example: with counts 0, 1 and 2 a reconnect follows after
                     // GATT_RECONNECT_DELAY_TIME; the fourth failure since the last reset finds 3,
                     // reports the status and disconnects, which sets the count back to 0.
                     if(gattReconnectCount<GATT_RECONNECT_MAX_COUNT){
                         gattReconnectCount++;
                         reconnect();
                     }else{
                         if(mListener!=null) {
                             mListener.onError(new ImaError(16, "onConnectionStateChange：" + status));
                         }
                         disconnect();
                     }

                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                super.onServicesDiscovered(gatt, status);
                Logger.i(TAG, "onServicesDiscovered: ");
                // Discovery answered, so the wait timeout that would trigger reconnect() is
                // cancelled on the main thread, after the discovery runnable has posted it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDiscoverServiceWaitTimeoutRunable != null) {
                            handler.removeCallbacks(mDiscoverServiceWaitTimeoutRunable);
                            mDiscoverServiceWaitTimeoutRunable = null;
                        }
                    }
                });
                if (status == BluetoothGatt.GATT_SUCCESS) {
                      Logger.i(TAG, "onServicesDiscovered: 搜索服务成功");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.i(TAG, "onServicesDiscovered: 协商MTU");
                        // Asks for Constant.BLE_MTU payload bytes plus the 3-byte ATT header; the
                        // answer arrives in onMtuChanged.
                        gatt.requestMtu(Constant.BLE_MTU + 3);
                         // Fallback in case onMtuChanged never comes: after MTU_DELAY_TIME
                         // filtering runs with the status of this discovery and the current
                         // Constant.BLE_MTU.
                         if(mMtuDelayRunnable == null){
                             mMtuDelayRunnable = new Runnable() {
                                 @Override
                                 public void run() {
                                     Logger.w(TAG, "requestMtu timeout ，DelayRunnable excuted");
                                     handler.removeCallbacks(mMtuDelayRunnable);
                                     mMtuDelayRunnable=null;
                                     filterGattCharacteristicWrapper(gatt,status);
                                 }
                             };
                             handler.postDelayed(mMtuDelayRunnable,MTU_DELAY_TIME);
                         }
                    }else{
                        // requestMtu needs API 21, so older systems keep Constant.BLE_MTU and
                        // filter at once.
                        filterGattCharacteristicWrapper(gatt,status);
                    }
                } else {
                    Logger.i(TAG, "搜索服务失败，onServicesDiscovered received: " + status);
                    if (mListener != null) {
                        mListener.onError(new ImaError(16, "搜索服务失败，onServicesDiscovered received:" + status));
                    }
                }
             }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                Logger.d(TAG, "onMtuChanged mtu=" + mtu + ",status=" + status);

                // The first answer, success or not, cancels the fallback so it does not start
                // filtering a second time.
                if (mMtuDelayRunnable != null) {
                    handler.removeCallbacks(mMtuDelayRunnable);
                    mMtuDelayRunnable = null;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Constant.BLE_MTU is a shared static holding the payload size, so the 3
                    // header bytes are taken off: a granted MTU of 247 gives 244-byte chunks in
                    // sendData.
                    Constant.BLE_MTU = mtu - 3;
                    Logger.d(TAG,"Constant.BLE_MTU = "+Constant.BLE_MTU);
                    filterGattCharacteristicWrapper(gatt,status);
                } else if (Constant.BLE_MTU <= 20) {
                    // The floor of 20 was rejected too, so filtering continues with it.
                    filterGattCharacteristicWrapper(gatt, BluetoothGatt.GATT_SUCCESS);
                } else {
                    // Halves the size and asks again with a floor of 20, requesting the value
                    // itself without the 3 header bytes: from 100 the requests are 50, 25 and then
                    // 20; a success sets Constant.BLE_MTU from the granted value, and a failure at
                    // 20 takes the branch above.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Constant.BLE_MTU /= 2;
                        if(Constant.BLE_MTU <= 20) {
                            Constant.BLE_MTU = 20;
                        }
                        gatt.requestMtu(Constant.BLE_MTU);
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Logger.i(TAG, "onCharacteristicChanged: length:" + characteristic.getValue().length);
                // The first payload shows the link delivers data and cancels the no-data timeout.
                if (mWaittingDataRunnable != null) {
                    handler.removeCallbacks(mWaittingDataRunnable);
                    mWaittingDataRunnable = null;
                }
                // Payloads are dropped when no observer is registered; with one, a refused write
                // is reported as ImaError(24) while the link stays up.
                if(mDataObserver!=null&&!mDataObserver.writeData(characteristic.getValue(),characteristic.getValue().length)){
                     Logger.e(TAG,"write error ,interrupt ble channel");
                     if(mListener!=null){
                         mListener.onError(new ImaError(24));
                     }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Logger.i(TAG, "onCharacteristicRead: " + characteristic.getUuid().toString());
                Logger.w(TAG, "onCharacteristicRead: " +characteristic.getValue());
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
                Logger.w(TAG, "onReadRemoteRssi: " + rssi);
                Logger.w(TAG, "onReadRemoteRssi::distance:: " + RssiUtil.getDistance(rssi));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Logger.i(TAG, "send command onCharacteristicWrite" + status);
                try {
                    // Gives the send token back whatever the write status; offer does not block
                    // and returns false when the token is already there, so the queue never holds
                    // more than one.
                    blockingQueue.offer(new Object());
                } catch (Exception e) {
                    Logger.e(TAG, "onCharacteristicWrite: blockingQueue.put(new Object())",e);
                }

            }
        };
    }

    @Override
    public void connect(final BluetoothDevice device) {
        Logger.d(TAG, "connect---" + device.getAddress() + "---type---" + DEVICE_TYPE_MAP.get(device.getType()));
        // Re-arms disconnect() for the link about to open.
        disconnectExcuted = false;
        BleConnectionCompat bleConnectionCompat = new BleConnectionCompat(mContext);
        // mBluetoothGatt is filled in by the callback, not from this call.
        bleConnectionCompat.connectGatt(device, false, getGattCallback(device));

    }

    @Override
    public void disconnect() {
        // Marked disconnected first, even when the teardown below is skipped because there is no
        // gatt or it already ran.
        mIsConnected = false;
        Logger.d(TAG, "BleProfileChannel.disconnect();");
        if (mBluetoothGatt != null&&!disconnectExcuted) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            disconnectExcuted=true;
            // Resets the shared reconnect budget so the next link starts with no retries used.
            gattReconnectCount = 0;
            if(mListener!=null) {
                // mBluetoothGatt is closed but still referenced, so its device can be reported.
                mListener.onDeviceState(mBluetoothGatt.getDevice(), ChannelState.BLE_DISCONNECT);
            }
            // Each pending step is cancelled so none fires after the link is gone and starts a
            // reconnect or reports an error.
            if (mFilterCharacterRunnable!= null){
                handler.removeCallbacks(mFilterCharacterRunnable);
                mFilterCharacterRunnable=null;
            }
            if(mWaittingDataRunnable!=null){
                handler.removeCallbacks(mWaittingDataRunnable);
                mWaittingDataRunnable=null;
            }
            if(mGATTReconnectRunable!=null){
                handler.removeCallbacks(mGATTReconnectRunable);
                mGATTReconnectRunable=null;
            }
            if(mDiscoverServiceRunable!=null){
                handler.removeCallbacks(mDiscoverServiceRunable);
                mDiscoverServiceRunable=null;
            }
            if(mDiscoverServiceWaitTimeoutRunable!=null){
                handler.removeCallbacks(mDiscoverServiceWaitTimeoutRunable);
                mDiscoverServiceWaitTimeoutRunable=null;
            }
            if(mMtuDelayRunnable!=null){
                handler.removeCallbacks(mMtuDelayRunnable);
                mMtuDelayRunnable=null;
            }
        }
        if (rssiReadThread != null) {
            rssiReadThread.interrupt();
            rssiReadThread=null;
        }
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }
    @Override
    public void reconnect() {
        Logger.d(TAG, "reconnect()");
        // Without a current link there is no address to reconnect to, so nothing happens.
        if(mBluetoothGatt==null){
            return;
        }
        // The address is read before close so the device can be looked up again after the field is
        // cleared.
        final String address =mBluetoothGatt.getDevice().getAddress();
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        // With the field cleared, a pending discovery runnable and sendMtu skip the old link
        // during the delay.
        mBluetoothGatt = null;
        if(mGATTReconnectRunable ==null) {
            mGATTReconnectRunable = new Runnable() {
                @Override
                public void run() {
                    Logger.e(TAG, ":: 设置重连");
                    mGATTReconnectRunable=null;
                    BluetoothAdapter mbtadapter = BluetoothAdapter.getDefaultAdapter();
                    // A fresh BluetoothDevice is obtained from the default adapter by address, and
                    // connect() clears disconnectExcuted for the new link.
                    final BluetoothDevice device = mbtadapter.getRemoteDevice(address); //此设备为BluetoothDevice类型
                    connect(device);
                }
            };
        }
        if(handler!=null){
            handler.postDelayed(mGATTReconnectRunable,GATT_RECONNECT_DELAY_TIME);
        }
    }

    @Override
    public void registerChannelListener(OnChannelListener listener) {
        mListener = listener;
    }

    @Override
    public boolean sendDirectiveAction(byte[] data) {
        // Logs the command as hex and sends it through the chunked path.
        Logger.d(TAG,"sendDirectiveAction："+ArrayUtil.toHex(data));
        return sendData(data);
    }
    /**
     * Writes one chunk to RX, looking up the service and characteristic by UUID on each call;
     * returns writeCharacteristic's result, or false when there is no link or the service is
     * absent.
     */
    private boolean sendMtu(byte[]dataBytes){
        boolean bHasSend =false;
        if (mBluetoothGatt != null) {
            BluetoothGattService gattService = mBluetoothGatt.getService(
                    UUID.fromString(Constant.BLE_SERVICE_UUID));
            if (gattService != null) {
                BluetoothGattCharacteristic characteristic =gattService
                        .getCharacteristic(UUID.fromString(Constant.BLE_CHARACTERISTIC_RX_UUID));
                characteristic.setValue(dataBytes);
                bHasSend = mBluetoothGatt.writeCharacteristic(characteristic);
                Logger.e(TAG,"ble写入数据:"+bHasSend);
                return  bHasSend;
            }
        }
        Logger.e(TAG, "mWriteCharacteristic is null ");
        return bHasSend;
    }
    /**
     * Example with Constant.BLE_MTU 20 and 50 bytes: chunks [0,20), [20,40) and [40,50) are
     * written, each after waiting for a token. Empty input returns false without writing, and the
     * first refused chunk stops the loop with false.
     */
    public boolean sendData(byte[] data) {
        int Datalength = data.length;
        Logger.d(TAG, "writeData:::" + Datalength);
        int offset = 0;
        boolean HasWrite = false;
        while (Datalength > 0) {
            try {
                // Waits for the token but sends whether or not it arrived within
                // BLOCKING_QUEUE_TIME_OUT, so this paces writes rather than gating them.
                blockingQueue.poll(BLOCKING_QUEUE_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Logger.e(TAG, "sendData blockingQueue.poll:::",e);
                // An interrupted wait ends the loop and returns the result of the last chunk
                // written, which can be true although data remains.
                break;
            }
            // Constant.BLE_MTU is read again on each pass, so a renegotiation during sending
            // changes the size of later chunks.
            if (Datalength <= Constant.BLE_MTU) {
                HasWrite = sendMtu(Arrays.copyOfRange(data, offset, offset + Datalength));
                break;
            } else {
                HasWrite=sendMtu(Arrays.copyOfRange(data, offset, offset + Constant.BLE_MTU));
                if (!HasWrite) break;
                Datalength -= Constant.BLE_MTU;
                offset += Constant.BLE_MTU;
            }
        }
        return HasWrite;
    }
    @Override
    public void setDataObserver(IChannelDataObserver observer) {
        this.mDataObserver = observer;
    }
}
