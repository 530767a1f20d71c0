package app.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import a.f.c.l;

public class MessageWireTest {
    interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    /** Encodes as a headset's own protobuf encoder does, with the real CodedOutputStream. */
    private static byte[] encode(Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    private static Request parse(byte[] bytes) throws IOException {
        return Request.DEFAULT_INSTANCE.f().parseFrom(bytes);
    }

    /** START_SPEECH, built step by step as ImaProtocol.startSpeech builds it. */
    @Test
    public void startSpeechRequestGoesToBytesAndBack() throws IOException {
        l.b_2 settingsBuilder = (SpeechSettings.Builder) SpeechSettings.DEFAULT_INSTANCE.i();
        settingsBuilder.e();
        SpeechSettings.setStreamType((SpeechSettings) settingsBuilder.d, StreamType.STREAM);
        settingsBuilder.e();
        SpeechSettings.setAudioFormat((SpeechSettings) settingsBuilder.d, AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS);
        settingsBuilder.e();
        SpeechSettings.setDataType((SpeechSettings) settingsBuilder.d, DataType.FAR_FIELD);
        l.b_2 deviceIdBuilder = DeviceId.newBuilder();
        deviceIdBuilder.e();
        ((DeviceId) deviceIdBuilder.d).value = 7;
        l.b_2 bodyBuilder = (Body.Builder) Body.DEFAULT_INSTANCE.i();
        bodyBuilder.e();
        ((Body) bodyBuilder.d).setInitiatorType(Body.SpeechInitiatorType.WAKEWORD);
        l.b_2 compositeBuilder = (CompositeMessage.Builder) CompositeMessage.DEFAULT_INSTANCE.i();
        compositeBuilder.e();
        CompositeMessage.setHeader((CompositeMessage) compositeBuilder.d, (SpeechSettings) settingsBuilder.c());
        compositeBuilder.e();
        CompositeMessage.setBody((CompositeMessage) compositeBuilder.d, (Body) bodyBuilder.c());
        compositeBuilder.e();
        CompositeMessage.setTrailer((CompositeMessage) compositeBuilder.d, (DeviceId) deviceIdBuilder.c());
        l.b_2 requestBuilder = Request.newBuilder();
        requestBuilder.e();
        Request.setKind((Request) requestBuilder.d, MessageType.START_SPEECH);
        Request.setStartSpeech((Request) requestBuilder.d, (CompositeMessage) compositeBuilder.c());
        Request.setRequestId((Request) requestBuilder.d, "r1");
        byte[] bytes = ((Request) requestBuilder.c()).toByteArray();

        assertArrayEquals(encode(out -> {
            out.writeEnum(1, MessageType.START_SPEECH.code);
            out.writeString(2, "r1");
            out.writeByteArray(22, encode(composite -> {
                composite.writeByteArray(1, encode(settings -> settings.writeEnum(2, 2)));
                composite.writeByteArray(2, new byte[0]);
                composite.writeByteArray(3, encode(id -> id.writeInt32(1, 7)));
            }));
        }), bytes);
        Request back = parse(bytes);
        CompositeMessage composite = (CompositeMessage) back.payload_;
        assertEquals(MessageType.START_SPEECH, back.getKind());
        assertEquals("r1", back.requestId_);
        assertEquals(AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS.value, composite.getHeader().audioFormat);
        assertEquals(7, composite.getTrailer().value);
    }

    /** PROVIDE_SPEECH_ACK from the headset, read the way ImaCenteralParser.parseProvideSpeechAck reads it. */
    @Test
    public void headsetProvideSpeechAckParses() throws IOException {
        Request request = parse(encode(out -> {
            out.writeEnum(1, MessageType.PROVIDE_SPEECH_ACK.code);
            out.writeString(2, "r2");
            out.writeByteArray(9, encode(response -> response.writeByteArray(11, encode(provider -> {
                provider.writeByteArray(1, encode(settings -> settings.writeEnum(2, 2)));
                provider.writeByteArray(2, encode(dialog -> dialog.writeInt32(1, 5)));
            }))));
        }));

        SpeechProvider provider = request.getResponse().getSpeechProvider();
        assertEquals(MessageType.PROVIDE_SPEECH_ACK, request.getKind());
        assertEquals("r2", request.requestId_);
        assertEquals(DmaError.SUCCESS, request.getResponse().getResult());
        assertEquals(AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS, AudioFormat.forNumber(provider.getSpeechSettings().audioFormat));
        assertEquals(5, provider.getDialog().value);
    }

    /** GET_DEVICE_INFORMATION_ACK with the repeated enums packed, as proto3 encoders send them. */
    @Test
    public void headsetDeviceInformationWithPackedListsParses() throws IOException {
        Request request = parse(encode(out -> {
            out.writeEnum(1, MessageType.GET_DEVICE_INFORMATION_ACK.code);
            out.writeByteArray(9, encode(response -> {
                response.writeEnum(1, DmaError.INVALID.value);
                response.writeByteArray(12, encode(config -> {
                    config.writeString(1, "Headset");
                    config.writeByteArray(3, new byte[]{0, 1});
                    config.writeByteArray(5, new byte[]{2});
                    config.writeEnum(10, DeviceModelType.PHONE_WAKEUP.value);
                }));
            }));
        }));

        ShortcutConfig config = (ShortcutConfig) request.getResponse().payload_;
        assertEquals(12, request.getResponse().payloadCase_);
        assertEquals(DmaError.INVALID, request.getResponse().getResult());
        assertEquals("Headset", config.title_);
        assertEquals(Arrays.asList(Transport2.BLUETOOTH_LOW_ENERGY, Transport2.BLUETOOTH_RFCOMM), config.getTypeList());
        assertEquals(Arrays.asList(2), config.modeList);
        assertEquals(DeviceModelType.PHONE_WAKEUP, config.getPressMode());
    }

    @Test(expected = a.f.c.o.class)
    public void truncatedEnvelopeIsRejected() throws IOException {
        byte[] bytes = encode(out -> out.writeString(2, "request"));
        parse(Arrays.copyOf(bytes, bytes.length - 2));
    }
}
