package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JsPromptResult;

import app.base.common.util.ActionUtil;
import app.context.AppContextHolder;
import app.json.JsonBuilder;
import app.registry.RegistryHolder;
import app.train.TrainMode;
import app.utils.EncodeUtils;
import app.webview.bridge.ChromeClientWrapper;
import com.iflytek.voiceplatform.webview.WrappedWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceTrainerTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private Page page;
    private JsBridge js;

    /** The caller's WebView; it keeps every URL loaded, so the page's notifications can be read back. */
    static class Page extends WrappedWebView {
        final List<String> urls = new CopyOnWriteArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void startTrain() {
        ActionUtil.appContext = app;
        AppContextHolder.context = app;
        ActionUtil.appId = "train-app-1";
        ActionUtil.appKey = "train-key-1";
        ActionUtil.secret = "train-secret-1";
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a microphone that hears a steady non-zero signal
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 3);
                return size;
            }
        });
        RegistryHolder.instance = null;
        page = new Page(app);
        RegistryHolder.getInstance().startTrain(page, "user-1", server.signIn("13800000000"), TrainMode.PERSON_VOICE, null);
        js = (JsBridge) shadowOf(page).getJavascriptInterface("ysvp_sdk_js_callback");
    }

    @Test
    public void recordGivesAWavAtTheRecordersRate() throws Exception {
        // a device whose recorder runs at 8 kHz
        RegistryHolder.getInstance().controller.recordHelper.pcmHelper.sampleRate = 8000;
        js.startRecord("{\"id\":\"r1\"}");
        assertEquals("r1", notice("notifyRecordBegin").getString("id"));
        Thread.sleep(400);
        js.stopRecord("{\"id\":\"r1\"}");
        JsonBuilder end = notice("notifyRecordEnd");
        assertEquals("r1", end.getString("id"));
        try (RandomAccessFile wav = new RandomAccessFile(EncodeUtils.decodeUtf8Hex(end.getString("filePath")), "r")) {
            wav.seek(24);
            assertEquals(8000, Integer.reverseBytes(wav.readInt()));
            wav.seek(40);
            int data = Integer.reverseBytes(wav.readInt());
            assertTrue(data > 0);
            assertEquals(wav.length() - 44, data);
        }
    }

    @Test
    public void aRingingCallStopsTheRecording() throws Exception {
        js.startRecord("{\"id\":\"r2\"}");
        notice("notifyRecordBegin");
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("r2", notice("notifyRecordEnd").getString("id"));
    }

    @Test
    public void playReportsBeginAndEnd() throws Exception {
        File file = new File(app.getCacheDir(), "p.wav");
        Files.write(file.toPath(), new byte[64]);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        js.playAudio("{\"id\":\"p1\",\"filePath\":\"" + EncodeUtils.encodeUtf8Hex(file.getPath()) + "\"}");
        assertEquals("p1", notice("notifyPlayBegin").getString("id"));
        assertEquals("p1", notice("notifyPlayEnd").getString("id"));
    }

    @Test
    public void uploadSendsSignedWavAndPageGetsAudioUrl() throws Exception {
        byte[] wav = "RIFF\0\0\0\0WAVEfmt data".getBytes("ISO-8859-1");
        String url = EncodeUtils.decodeUtf8Hex(upload(wav, server.signIn("13800000000"), "notifyUploadSuccess").getString("fileUrl"));
        assertTrue(url, url.startsWith(server.url()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(wav, readAll(in));
        }
    }

    @Test
    public void aRefusedUploadReachesThePageAsItsError() throws Exception {
        byte[] wav = "RIFF\0\0\0\0WAVEfmt data".getBytes("ISO-8859-1");
        assertEquals("100002", upload(wav, "not-a-token", "notifyUploadError").getString("errorCode"));
    }

    @Test
    public void anUnreachableServerReachesThePageAsAnUploadError() throws Exception {
        System.setProperty("server.url", "http://127.0.0.1:1");
        assertEquals("0", upload(new byte[16], "t", "notifyUploadError").getString("errorCode"));
    }

    @Test
    public void thePagesPromptCallReachesTheBridge() throws Exception {
        ChromeClientWrapper client = (ChromeClientWrapper) shadowOf(page).getWebChromeClient();
        JsPromptResult answer = new JsPromptResult(result -> { });
        assertTrue(client.onJsPrompt(page, "", "ysvp_sdk_js_callback:[\"JsAbility\",\"getInitParam\"]",
                "{\"id\":\"i1\"}", answer));
        assertEquals("{code:\"OK\",message:\"handled\"}", answer.getStringResult());
        JsonBuilder init = notice("notifyInitParam");
        assertEquals("train-app-1", init.getString("appId"));
        assertEquals("user-1", init.getString("userId"));
    }

    private JsonBuilder upload(byte[] wav, String token, String method) throws Exception {
        File file = new File(app.getCacheDir(), "u.wav");
        Files.write(file.toPath(), wav);
        js.uploadFile("{\"id\":\"u1\",\"token\":\"" + EncodeUtils.encodeUtf8Hex(token) + "\",\"filePath\":\""
                + EncodeUtils.encodeUtf8Hex(file.getPath()) + "\",\"compressCode\":\"0\"}");
        JsonBuilder notice = notice(method);
        assertEquals("u1", notice.getString("id"));
        return notice;
    }

    /** The JSON of the first javascript:method('...') the page was given, waiting up to 10 s for it. */
    private JsonBuilder notice(String method) throws Exception {
        String prefix = "javascript:" + method + "('";
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (String url : page.urls) {
                if (url.startsWith(prefix)) {
                    String quoted = url.substring(prefix.length(), url.length() - 2);
                    StringBuilder json = new StringBuilder();
                    for (int i = 0; i < quoted.length(); i++) {
                        json.append(quoted.charAt(i) == '\\' ? quoted.charAt(++i) : quoted.charAt(i));
                    }
                    return new JsonBuilder(json.toString());
                }
            }
        }
        throw new AssertionError("no " + method + " in " + page.urls);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) {
            out.write(n);
        }
        return out.toByteArray();
    }
}
