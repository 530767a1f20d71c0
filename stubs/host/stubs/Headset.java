/*
 * Stands in for the voice headset, a device that can't be had, under Robolectric's Bluetooth shadows. It sets up
 * the phone's Bluetooth (adapter on, BLE feature, location permission to scan, the headset bonded with its A2DP
 * and headset-profile links up on the profile proxies) and plays the headset: it advertises the FE04 service,
 * with its classic MAC in the manufacturer data, to every running BLE scan; accepts a GATT link (service FE04,
 * TX notify with its CCCD, RX write) or an RFCOMM link; sends the version exchange and answers each command with
 * the app's own device-side classes (ImaPreripheralParser, ImaProtocol, TransportHelper), and the three they
 * lack (GET_DEVICE_INFORMATION with all its fields, PAIR, ISSUE_MEDIA_CONTROL) itself. It keeps a headset's
 * state: its boolean settings, its FM value, its dialog id and the commands it heard. Its sign is the
 * cloud's rule (stubs/host/SERVER-ENDPOINTS.md): lowercase hex SHA-256 of key + rand + serial, with the key of
 * its product in server-data.json. Its microphone is the Opus clip tone500hz.opus (a test resource), sent when
 * the phone acks the START_SPEECH of a tap (press()) or asks with PROVIDE_SPEECH. GATT callbacks are posted
 * to the main looper, never fired inside the call; a bond the phone removes or makes is broadcast with the A2DP
 * and headset-profile links it takes down or up. The RFCOMM socket is found where the app's session keeps it
 * (AssistantAgent.instance.imaDevice). A JUnit rule (@Rule), or install(); stop() ends it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.auth.AssistantAgent;
import app.device2.AudioFormat;
import app.device2.DeviceMessage;
import app.device2.DeviceModelType;
import app.device2.DmaError;
import app.device2.Flags;
import app.device2.MessageType;
import app.device2.Request;
import app.device2.Setting;
import app.device2.ShortcutConfig;
import app.device2.SignMethod;
import app.device2.SpeechSettings;
import app.device2.SpeechState;
import app.device2.Transport2;

import com.iflytek.bluetooth_sdk.ima.Constant;
import com.iflytek.bluetooth_sdk.ima.ImaDevice;
import com.iflytek.bluetooth_sdk.ima.channel.RfcommProfileChannel;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.ImaProtocol;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.TransportHelper;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.ControlEntity;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureIntegerType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.Header;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaPeripheralResponse;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.ImaPreripheralParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class Headset extends ExternalResource implements IDmaPeripheralResponse {
    public final String name = "Voice Headset A1";
    public final String bleAddress = "D4:A1:3C:00:10:2B";
    public final String classicAddress = "5C:F3:70:8A:21:E4";
    public final String productId = "headset-a1";
    public final String serial = "A1-000123";
    private final String key = "a1-5f0c2e91";
    /** The transports it offers; with BLUETOOTH_RFCOMM the app moves a BLE session to RFCOMM. */
    public final List<Transport2> transports = new CopyOnWriteArrayList<>(Arrays.asList(
            Transport2.BLUETOOTH_LOW_ENERGY, Transport2.BLUETOOTH_RFCOMM));

    /** Its boolean settings by feature number (IR_ENABLED, OTA), and its FM value. */
    public final Map<Integer, Boolean> settings = new ConcurrentHashMap<>();
    public volatile int fm;
    /** The commands and acks it heard from the phone, in order. */
    public final List<Request> received = new CopyOnWriteArrayList<>();

    private final TransportHelper transport = new TransportHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean ticking = new AtomicBoolean();
    private final Set<ScanCallback> heard = Collections.newSetFromMap(new WeakHashMap<>());
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice classic;
    private BluetoothA2dp a2dp;
    private BluetoothHeadset hfp;
    private int bond;
    private BluetoothSocket rfcomm;
    private volatile Consumer<byte[]> link;
    private ImaContext context = new ImaContext();
    private ImaPreripheralParser parser;
    private Request current;
    private boolean speaking;
    private int dialogs;
    private volatile boolean stopped;

    /** A headset, installed. */
    public static Headset install() {
        Headset headset = new Headset();
        headset.before();
        return headset;
    }

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice ble = adapter.getRemoteDevice(bleAddress);
        shadowOf(ble).setName(name);
        shadowOf(ble).setGattConnectionInterceptor(this::onGattConnection);
        classic = adapter.getRemoteDevice(classicAddress);
        shadowOf(classic).setName(name);
        shadowOf(classic).setBondState(bond = BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setCreatedBond(true);
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        profiles(BluetoothProfile.STATE_CONNECTED);
        Thread clock = new Thread(() -> {
            while (!stopped) {
                if (ticking.compareAndSet(false, true)) {
                    main.post(this::tick);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "headset");
        clock.setDaemon(true);
        clock.start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        stopped = true;
        link = null;
    }

    public boolean isLinked() {
        return link != null;
    }

    /** A tap: the headset starts a dialog and, once the phone acks, speaks. */
    public synchronized void press() {
        dialogs = dialogs % 99 + 1;
        context.setDialogId(dialogs);
        send(new ImaProtocol().startSpeech(dialogs, "speech-" + dialogs));
    }

    // The air: advertising, the RFCOMM link the phone opens, the bond the phone makes or removes.

    private void tick() {
        ticking.set(false);
        if (stopped) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                if (heard.add(callback)) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement());
                }
            }
        }
        if (classic.getBondState() != bond) {
            bond = classic.getBondState();
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, classic).putExtra(BluetoothDevice.EXTRA_BOND_STATE, bond));
            // unbonded, it is in pairing mode again
            shadowOf(classic).setCreatedBond(true);
            profiles(bond == BluetoothDevice.BOND_BONDED ? BluetoothProfile.STATE_CONNECTED
                    : BluetoothProfile.STATE_DISCONNECTED);
        }
        // the RFCOMM socket the phone's session opened to it
        AssistantAgent agent = AssistantAgent.instance;
        ImaDevice session = agent == null ? null : agent.imaDevice;
        Object channel = session == null ? null : session.mChannelManager.mProfileChannel;
        BluetoothSocket socket = channel instanceof RfcommProfileChannel ? ((RfcommProfileChannel) channel).mSocket : null;
        if (socket != null && socket != rfcomm && socket.isConnected() && classic.equals(socket.getRemoteDevice())) {
            rfcomm = socket;
            new Thread(() -> serve(socket), "headset-rfcomm").start();
        }
    }

    private ScanResult advertisement() {
        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(classicAddress.substring(3 * i, 3 * i + 2), 16);
        }
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x04, (byte) 0xFE, 11, (byte) 0xFF, 0x34, 0x12, (byte) 0xFE, 0x04}, 0, 13);
        ad.write(mac, 0, 6);
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ad.write(text.length + 1);
        ad.write(0x09);
        ad.write(text, 0, text.length);
        return new ScanResult(adapter.getRemoteDevice(bleAddress), ScanRecord.parseFromBytes(ad.toByteArray()), -50,
                System.nanoTime());
    }

    private void profiles(int state) {
        shadowOf(a2dp).addDevice(classic, state);
        shadowOf(hfp).addDevice(classic, state);
        for (String action : new String[]{BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED,
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED}) {
            app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                    .putExtra(BluetoothProfile.EXTRA_STATE, state));
        }
    }

    // The links.

    private void onGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(Constant.BLE_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString(
                Constant.BLE_CHARACTERISTIC_TX_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(Constant.DUEROS_DESCRIPTOR_UUID),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(Constant.BLE_CHARACTERISTIC_RX_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        BluetoothGattCallback phone = shadow.getGattCallback();
        int[] mtu = {23};
        Consumer<byte[]> notifier = frame -> {
            for (int i = 0; i < frame.length; i += mtu[0] - 3) {
                byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + mtu[0] - 3));
                post(gatt, () -> {
                    tx.setValue(chunk);
                    phone.onCharacteristicChanged(gatt, tx);
                });
            }
        };
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    close(notifier);
                }
                post(gatt, () -> phone.onConnectionStateChange(g, status, state));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                post(gatt, () -> phone.onServicesDiscovered(g, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int size, int status) {
                mtu[0] = size;
                post(gatt, () -> phone.onMtuChanged(g, size, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                post(gatt, () -> phone.onDescriptorWrite(g, descriptor, status));
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    open(notifier);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] bytes = characteristic.getValue().clone();
                post(gatt, () -> {
                    receive(bytes);
                    phone.onCharacteristicWrite(g, characteristic, status);
                });
            }
        });
        shadow.notifyConnection(gatt.getDevice().getAddress());
    }

    /** The callback runs on the main looper later, unless the phone has closed the GATT by then. */
    private void post(BluetoothGatt gatt, Runnable callback) {
        main.post(() -> {
            if (!shadowOf(gatt).isClosed()) {
                callback.run();
            }
        });
    }

    /** One thread per RFCOMM link reads what the phone writes and writes what the headset sends. */
    private void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
        Consumer<byte[]> writer = outbox::add;
        open(writer);
        try {
            InputStream in = shadow.getOutputStreamSink();
            while (!stopped && socket.isConnected()) {
                int available = in.available();
                if (available > 0) {
                    byte[] bytes = new byte[available];
                    receive(Arrays.copyOf(bytes, in.read(bytes)));
                }
                byte[] frame = outbox.poll(10, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    shadow.getInputStreamFeeder().write(frame);
                    shadow.getInputStreamFeeder().flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            // the phone's side of the link is gone
        }
        close(writer);
    }

    private synchronized void open(Consumer<byte[]> writer) {
        link = writer;
        context = new ImaContext();
        parser = new ImaPreripheralParser(context, this);
        inbox.reset();
        writer.accept(transport.buildVersionExchange(0xFE04, 1, 0));
    }

    private synchronized void close(Consumer<byte[]> writer) {
        if (link == writer) {
            link = null;
        }
    }

    private void send(byte[] frame) {
        Consumer<byte[]> writer = link;
        if (writer != null && frame.length > 0) {
            writer.accept(frame);
        }
    }

    /** Bytes from the phone: whole frames are handled, a partial one waits for the rest. */
    private synchronized void receive(byte[] bytes) {
        inbox.write(bytes, 0, bytes.length);
        byte[] data = inbox.toByteArray();
        int used = 0;
        try {
            while (data.length - used >= 2) {
                Header header = transport.parserHeader(Arrays.copyOfRange(data, used, used + 2));
                int size = header.getPayloadType().getLength();
                if (data.length - used < 2 + size) {
                    break;
                }
                int start = used + 2 + size;
                int end = start + transport.parsePayloadLength(new ByteArrayInputStream(data, used + 2, size), size);
                if (data.length < end) {
                    break;
                }
                if (header.getStreamId() == TransportHelper.STREAM_CONTROL) {
                    handle(transport.parserControlEnvelope(Arrays.copyOfRange(data, start, end)));
                }
                used = end;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        inbox.reset();
        inbox.write(data, used, data.length - used);
    }

    private void handle(Request request) {
        if (request == null) {
            return;
        }
        received.add(request);
        current = request;
        switch (request.getKind()) {
            case GET_DEVICE_INFORMATION:
                send(ack(MessageType.GET_DEVICE_INFORMATION_ACK, request, information()));
                break;
            case PAIR: {
                String rand = UUID.randomUUID().toString().replace("-", "");
                send(new ImaProtocol().signPairAck(request.requestId_, rand, sign(rand), SignMethod.SHA256));
                break;
            }
            case ISSUE_MEDIA_CONTROL:
                send(ack(MessageType.ISSUE_MEDIA_CONTROL_ACK, request, new DeviceMessage()));
                break;
            default:
                parser.parse(request);
        }
        for (ControlEntity ack; (ack = context.getPendingControlQueue().poll()) != null; ) {
            send(ack.getData());
        }
        if (speaking) {
            speaking = false;
            speak();
        }
    }

    private byte[] ack(MessageType kind, Request request, DeviceMessage response) {
        Request ack = new Request();
        Request.setKind(ack, kind);
        Request.setRequestId(ack, request.requestId_);
        Request.setResponse(ack, response);
        return transport.buildControlCommandEnvelope(ack);
    }

    private DeviceMessage information() {
        ShortcutConfig config = new ShortcutConfig();
        config.title_ = serial;
        config.subtitle_ = name;
        config.hint_ = "Example Audio";
        config.bundleName_ = "1.0.3";
        config.category_ = productId;
        config.iconUrl_ = classicAddress;
        config.pressMode_ = DeviceModelType.TAP.value;
        config.enabledA_ = true; // no heartbeat
        config.enabledC_ = true; // FM
        a.f.c.m types = new a.f.c.m();
        for (Transport2 t : transports) {
            types.add(t.value);
        }
        config.typeList = types;
        a.f.c.m modes = new a.f.c.m();
        modes.add(AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS.value);
        config.modeList = modes;
        DeviceMessage message = new DeviceMessage();
        DeviceMessage.setDeviceInformation(message, config);
        return message;
    }

    /** Its microphone: the Opus frames of the clip, five 40-byte frames a packet. */
    private void speak() {
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        try (InputStream in = Headset.class.getResourceAsStream("/com/iflytek/bluetooth_sdk/ima/data/ima/tone500hz.opus")) {
            byte[] buffer = new byte[512];
            for (int n; (n = in.read(buffer)) > 0; ) {
                clip.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] opus = clip.toByteArray();
        for (int i = 0; i < opus.length; i += 200) {
            send(transport.buildAudioEnvelope(Arrays.copyOfRange(opus, i, Math.min(opus.length, i + 200))));
        }
    }

    private String sign(String rand) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((key + rand + serial).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // What the app's device-side parser asks of it.

    @Override
    public ShortcutConfig onGetDeviceInformation() {
        return null;
    }

    @Override
    public Flags onGetDeviceConfiguration() {
        Flags flags = new Flags();
        flags.flagTwo_ = true;
        return flags;
    }

    @Override
    public boolean onGetState(FeatureBooleanType feature) {
        switch (feature) {
            case DMA_SIGN_VERIFY:
                // the phone signs with the cloud's rand (label) and sign (token)
                return sign(current.label_).equals(current.token_);
            case DMA_ALIVE:
                return true;
            case A2DP_CONNECTED:
                return a2dp.getConnectionState(classic) == BluetoothProfile.STATE_CONNECTED;
            default:
                return Boolean.TRUE.equals(settings.get(feature.getNumber()));
        }
    }

    @Override
    public int onGetState(FeatureIntegerType feature) {
        return fm;
    }

    @Override
    public void onSetState(String type, Setting state, DmaError error) {
        if (state.key_ == FeatureIntegerType.FM.getNumber()) {
            fm = state.getIntegerValue();
        } else {
            settings.put(state.key_, state.getBooleanValue());
        }
    }

    @Override
    public SpeechSettings returnProvideSpeechSettings() {
        SpeechSettings settings = new SpeechSettings();
        SpeechSettings.setAudioFormat(settings, AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS);
        return settings;
    }

    @Override
    public void onSynchronizeState(String type, Setting state, DmaError error) {
    }

    @Override
    public void onSynchronizeStateAcked(DmaError error) {
    }

    @Override
    public void onStartSpeechAcked(DmaError error) {
        speaking = error == DmaError.SUCCESS;
    }

    @Override
    public void onStopSpeech(String type, DmaError error) {
    }

    @Override
    public void onStopSpeechAcked(DmaError error) {
    }

    @Override
    public void onNotifySpeechState(String type, SpeechState state, DmaError error) {
    }

    @Override
    public void onNotifyDeviceConfigurationAcked(DmaError error) {
    }

    @Override
    public void onProvideSpeech(String type, DmaError error) {
        speaking = error == DmaError.SUCCESS;
    }

    @Override
    public void onEndPointSpeech(String type, DmaError error) {
    }

    @Override
    public void forwardAtCommand(String type, String command, DmaError error) {
    }
}
