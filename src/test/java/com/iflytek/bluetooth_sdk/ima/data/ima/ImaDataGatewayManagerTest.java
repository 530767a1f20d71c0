package com.iflytek.bluetooth_sdk.ima.data.ima;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.device2.CompositeMessage;
import app.device2.DmaError;
import app.device2.MessageType;
import app.device2.Request;
import app.device2.ShortcutConfig;
import app.device2.SignMethod;
import app.device2.StateMessage2;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.data.payload.BasePayload;
import com.iflytek.bluetooth_sdk.ima.data.payload.GetDeviceInformationPayload;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.ImaProtocol;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.TransportHelper;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.FeatureBooleanType;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.Header;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaPeripheralResponse;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.ImaPreripheralParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Feeds the gateway's channel observer with bytes as a headset sends them and reads back what the
 * app sends through its data customer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImaDataGatewayManagerTest {

    private final TransportHelper transport = new TransportHelper();
    private final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final BlockingQueue<ImaError> errors = new LinkedBlockingQueue<>();
    private final BlockingQueue<CompositeMessage> startSpeeches = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private ImaDataGatewayManager gateway;

    @Before
    public void connect() {
        IDataCustomer customer = new IDataCustomer() {
            public void onAudioData(byte[] data, int length) {
                synchronized (pcm) {
                    pcm.write(data, 0, length);
                }
            }

            public void onOTAMode() {
            }

            public void onSyncHappened() {
            }

            public void onRecordingStateChanged(boolean start) {
            }

            public void onError(ImaError error) {
                errors.add(error);
            }

            public void sendCommand(byte[] command) {
                sent.add(command);
            }
        };
        // the app's device does the same with the START_SPEECH it is told of
        OnDmaRecievedCmdCallback callback = (OnDmaRecievedCmdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnDmaRecievedCmdCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStartSpeechReceived")) {
                        startSpeeches.add((CompositeMessage) args[0]);
                        gateway.startListen(((CompositeMessage) args[0]).getHeader());
                    }
                    return null;
                });
        gateway = new ImaDataGatewayManager.Builder().setRequestWaittingAckTime(300).setDataCustomer(customer)
                .setCenteralResponse(new ImaCenteralCmdRecievedImp(callback)).build();
        headsetSends(transport.buildVersionExchange(0xFE04, 1, 0));
        assertTrue(gateway.hasVersionExchanged());
    }

    @After
    public void disconnect() {
        gateway.disconnect();
    }

    @Test
    public void deviceInformationReplyReachesTheCommandCallback() throws Exception {
        BlockingQueue<BasePayload> replies = new LinkedBlockingQueue<>();
        gateway.getDeviceInformation(replies::add);

        // the headset's side answers with the app's own device-side parser
        ShortcutConfig.ShortcutConfigBuilder info = ShortcutConfig.DEFAULT_INSTANCE.i();
        info.e();
        ShortcutConfig.setTitle(info.d, "SN-1");
        ShortcutConfig.setSubtitle(info.d, "Headset");
        ShortcutConfig.setHint(info.d, "hint");
        ShortcutConfig.setDescription(info.d, "1.0");
        ShortcutConfig.setPackageName(info.d, "pkg");
        ShortcutConfig config = info.c();
        ImaContext headset = new ImaContext();
        new ImaPreripheralParser(headset, (IDmaPeripheralResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDmaPeripheralResponse.class}, (proxy, method, args) -> config)).parse(nextSent());
        headsetSends(headset.getPendingControlQueue().poll().getData());

        ShortcutConfig reply = ((GetDeviceInformationPayload) replies.poll(2, SECONDS)).getDeviceInformation();
        assertEquals(Arrays.asList("SN-1", "Headset", "hint", "1.0", "pkg"),
                Arrays.asList(reply.title_, reply.subtitle_, reply.hint_, reply.description_, reply.packageName_));
    }

    @Test
    public void startSpeechAndOpusFramesReachTheCustomerAsPcm() throws Exception {
        headsetSends(new ImaProtocol().startSpeech(7, "start-1"));

        Request ack = nextSent();
        assertEquals(MessageType.START_SPEECH_ACK, ack.getKind());
        assertEquals("start-1", ack.requestId_);
        assertEquals(DmaError.SUCCESS, ack.getResponse().getResult());
        assertEquals(7, startSpeeches.poll(2, SECONDS).getTrailer().value);

        // 10 frames of a 500 Hz tone, made by libopus: 16 kHz mono, 16 kbit/s CBR, 20 ms per 40-byte frame
        byte[] opus = new byte[400];
        try (InputStream in = getClass().getResourceAsStream("tone500hz.opus")) {
            assertEquals(400, in.read(opus));
        }
        headsetSends(transport.buildAudioEnvelope(Arrays.copyOfRange(opus, 0, 200)));
        headsetSends(transport.buildAudioEnvelope(Arrays.copyOfRange(opus, 200, 400)));

        long end = System.currentTimeMillis() + 5000;
        while (pcmSize() < 6400 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(6400, pcmSize());
        // the last 100 ms of the decoded tone cross zero about 100 times
        ByteBuffer samples;
        synchronized (pcm) {
            samples = ByteBuffer.wrap(pcm.toByteArray(), 3200, 3200).order(ByteOrder.nativeOrder());
        }
        int crossings = 0;
        short last = samples.getShort();
        while (samples.hasRemaining()) {
            short next = samples.getShort();
            if ((last < 0) != (next < 0)) {
                crossings++;
            }
            last = next;
        }
        assertTrue("zero crossings: " + crossings, crossings > 90 && crossings < 110);
    }

    @Test
    public void signedSetStateCarriesSignAsTokenAndRandAsLabel() throws Exception {
        gateway.setSignAndRand(new SignAndRand("rand-1", "sign-1", SignMethod.SHA256, false));
        gateway.setStateWithSign(FeatureBooleanType.IR_ENABLED, true, null);

        Request command = nextSent();
        assertEquals(MessageType.SET_STATE, command.getKind());
        assertEquals("sign-1", command.token_);
        assertEquals("rand-1", command.label_);
        assertEquals(FeatureBooleanType.IR_ENABLED.getNumber(), ((StateMessage2) command.payload_).getState().key_);
        assertTrue(((StateMessage2) command.payload_).getState().getBooleanValue());
    }

    @Test
    public void unansweredCommandEndsInTimeoutError() throws Exception {
        gateway.getDeviceConfiguration(null);
        assertEquals(MessageType.GET_DEVICE_CONFIGURATION, nextSent().getKind());

        ImaError error = errors.poll(3, SECONDS);
        assertNotNull(error);
        assertEquals(ImaError.CMD_BLOCK_ERROR, error.getErrorCode());
    }

    private void headsetSends(byte[] data) {
        gateway.getDataObserver().writeData(data, data.length);
    }

    private int pcmSize() {
        synchronized (pcm) {
            return pcm.size();
        }
    }

    /**
     * Unframes the next control message the app sent, as the headset reads it.
     */
    private Request nextSent() throws Exception {
        byte[] frame = sent.poll(2, SECONDS);
        assertNotNull(frame);
        Header header = transport.parserHeader(Arrays.copyOf(frame, 2));
        assertEquals(TransportHelper.VERSION, header.getVersion());
        assertEquals(TransportHelper.STREAM_CONTROL, header.getStreamId());
        InputStream in = new ByteArrayInputStream(frame, 2, frame.length - 2);
        byte[] payload = new byte[transport.parsePayloadLength(in, header.getPayloadType().getLength())];
        assertEquals(payload.length, in.read(payload));
        assertEquals(0, in.available());
        return transport.parserControlEnvelope(payload);
    }
}
