package app.agent;

import static com.iflytek.vassistant.ui.Screens.await;
import static com.iflytek.vassistant.ui.Screens.awaitWhileTimeGoesOn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.vassistant.ui.Screens;
import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.bluetooth.BluetoothAgent;
import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.model.dialog.EvsTextItem;
import com.iflytek.vassistant.ui.InteractActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.LocalServer;

/** Directives queued on the speech service reach the agents of the session the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveAgentsTest {
    private static final String SONG = "http://media.example/song.mp3";

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<InteractActivity> controller;
    private InteractActivity activity;

    @Before
    public void startSession() {
        Screens.signedIn(server.signIn("13800000000"));
        AssistantAgent.instance = null;
        DeviceAuthAgent.instance = null;
        BluetoothAgent.instance = null;
        VoiceEvsClient.instance = null;
        controller = Robolectric.buildActivity(InteractActivity.class).setup();
        activity = controller.get();
        await(() -> VoiceEvsClient.instance.isEvsConnected());
    }

    @After
    public void endSession() {
        controller.destroy();
    }

    @Test
    public void eachDirectiveReachesItsAgent() {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        music.applicationInfo = new ApplicationInfo();
        music.applicationInfo.packageName = music.packageName;
        shadowOf(app.getPackageManager()).installPackage(music);
        ComponentName main = new ComponentName(music.packageName, "com.example.music.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        int cards = activity.adapter.getItemCount();
        server.queue("template.option_template", JSON.parseObject("{type:'option_template_4',main_title:'Pick',"
                + "option_elements:[{element_id:'1'},{element_id:'2'},{element_id:'3'},{element_id:'4'},"
                + "{element_id:'5'},{element_id:'6'}]}")); // two pages
        await(() -> activity.adapter.getItemCount() > cards);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LoopingViewPager pages = activity.dialogList.findViewHolderForAdapterPosition(
                activity.adapter.findLastOptionIndex()).itemView.findViewById(R.id.view_pager);
        int page = pages.getCurrentItem();

        server.queue("app_action.check", JSON.parseObject("{check_id:'c',actions:[{action_id:'a',data:"
                + "{package_name:'com.example.music'}},{action_id:'b',data:{package_name:'com.example.none'}}]}"));
        server.queue("app_action.execute", JSON.parseObject("{execution_id:'e',actions:[{action_id:'a',data:"
                + "{type:'activity',package_name:'com.example.none'}},{action_id:'b',data:{type:'activity',"
                + "package_name:'com.example.music'},suggested_succeed_feedback_text:'Opened'}]}"));
        server.queue("launcher.start_activity", JSON.parseObject("{page:'next'}"));
        await(() -> result("launcher.start_activity_result") != null);
        assertEquals(true, result("launcher.start_activity_result").getBoolean("succeed"));

        assertEquals(JSON.parseObject("{check_id:'c',actions:[{action_id:'a',result:true},"
                + "{action_id:'b',result:false}]}"), result("app_action.check_result"));
        assertEquals(JSON.parseObject("{succeed:true,action_id:'b',feedback_text:'Opened'}"),
                result("app_action.execute_result"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        server.queue("phone.call", JSON.parseObject("{name:'Mum',number:'10086'}"));
        server.queue("system.error", JSON.parseObject("{code:401,message:'token expired'}"));
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.iflytek.vassistant.action.EVS_ERROR".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
        Intent error = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.iflytek.vassistant.action.EVS_ERROR".equals(i.getAction())).findFirst().get();
        assertEquals("401 token expired", error.getIntExtra("code", 0) + " " + error.getStringExtra("message"));
        assertEquals(page + 1, pages.getCurrentItem()); // still turned with the call's card added
    }

    @Test
    public void audioDirectivePlaysAndTheNextRequestReportsIt() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SONG)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        server.queue("audio_player.audio_out", JSON.parseObject("{type:'PLAYBACK',control:'PLAY',resource_id:'s1',"
                + "url:'" + SONG + "'}"));
        await(() -> "PLAYING".equals(VoiceEvsClient.instance.getAudioPlayer().getPlaybackState()));

        VoiceEvsClient.instance.sendText("what is playing");
        await(() -> request("recognizer.text_in") != null);
        JSONObject context = request("recognizer.text_in").getJSONObject("context");
        assertEquals("PLAYING", context.getJSONObject("audio_player").getString("state"));
    }

    @Test
    public void promptTonesPlayToTheirEnd() {
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        server.queue("phone.call", JSON.parseObject("{name:'Mum',number:'10086'}"));
        // each tone gives up the focus it took when it ends
        awaitWhileTimeGoesOn(() -> audio.getLastAbandonedAudioFocusRequest() != null); // prompt_dialing
        AudioFocusRequest first = audio.getLastAbandonedAudioFocusRequest();
        server.queue("phone.request_contacts_sync", new JSONObject());
        awaitWhileTimeGoesOn(() -> audio.getLastAbandonedAudioFocusRequest() != first); // prompt_contacts_required
    }

    @Test
    public void errorsAndTheLocationRequestReachTheScreen() {
        server.queue("system.error", JSON.parseObject("{code:401,message:'token expired'}"));
        server.queue("system.error", JSON.parseObject("{code:500,message:'server busy'}"));
        await(() -> activity.adapter.items.stream().filter(i -> i instanceof EvsTextItem)
                .map(i -> ((EvsTextItem) i).mText).collect(Collectors.toList()).containsAll(Arrays.asList("token expired", "server busy")));

        server.queue("navigation.request_location_permission", new JSONObject());
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VoiceEvsClient.instance.sendText("take me home");
        await(() -> request("recognizer.text_in") != null);
        JSONObject context = request("recognizer.text_in").getJSONObject("context");
        assertEquals(true, context.getJSONObject("navigation").getBoolean("location_permission"));
    }

    /** The payload of the first request of that name the service received, or null. */
    private JSONObject result(String name) {
        JSONObject request = request(name);
        return request == null ? null : request.getJSONObject("payload");
    }

    /** The first request of that name the service received, or null. */
    private JSONObject request(String name) {
        return server.requests().stream().filter(r -> name.equals(r.getString("name"))).findFirst().orElse(null);
    }

}
