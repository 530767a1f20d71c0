package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AssistantAgent;
import app.auth.DeviceAuthAgent;
import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.device.InteractRefreshListener;
import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bluetooth_sdk.ima.channel.Channel;
import com.iflytek.bluetooth_sdk.ima.channel.ScanFilterResult;
import com.iflytek.vassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Collections;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class InteractActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    private ActivityController<InteractActivity> controller;
    private InteractActivity activity;

    @Before
    public void startSession() {
        Application app = RuntimeEnvironment.getApplication();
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
    public void sentQueryShowsTheUsersCardAndTheReply() {
        int before = activity.adapter.getItemCount();
        VoiceEvsClient.instance.sendText("What time is it");
        await(() -> card(before - 1).contains("What time is it"));
        server.queue("audio_player.audio_out", JSON.parseObject("{type:'TTS',control:'PLAY',resource_id:'r1',"
                + "url:'http://127.0.0.1:1/r1.mp3',text:'It is three'}"));
        await(() -> card(before).contains("It is three"));
    }

    @Test
    public void pullDownShowsTheEarlierTurnsOnTop() {
        int before = activity.adapter.getItemCount();
        VoiceEvsClient.instance.sendText("Hello");
        await(() -> card(before - 1).contains("|Hello|"));
        server.queue("template.static_template", JSON.parseObject("{type:'body_template_3',main_title:'Hi there',"
                + "body_text:'',body_sub_text:''}"));
        await(() -> card(before).contains("|Hi there|"));

        new InteractRefreshListener(activity).onRefresh();
        await(() -> activity.adapter.getItemCount() == before + 4);
        assertTrue(card(0).contains("|Hello|"));
        assertTrue(card(1).contains("|Hi there|"));
    }

    @Test
    public void eachTemplateShowsItsCardWithItsValues() {
        String[][] cards = {
                {"{type:'body_template_1',main_title:'B1',sub_title:'Sub1',body_text:'Body1'}", "B1 Sub1 Body1"},
                {"{type:'body_template_2',main_title:'B2',body_text:'Body2',body_image_url:''}", "B2 Body2"},
                {"{type:'body_template_3',main_title:'B3',body_text:'Left3',body_sub_text:'Right3'}", "B3 Left3 Right3"},
                {"{type:'list_template_1',main_title:'L1',list_items:[{left_text:'Row',right_text:'Val'}]}", "L1 Row Val"},
                {"{type:'option_template_1',main_title:'O1',option_elements:[{element_id:'e',primary_text:'P1',"
                        + "secondary_text:'S1',tertiary_text:'T1'}]}", "O1 1 P1 S1 T1"},
                {"{type:'option_template_3',main_title:'O3',option_elements:[{element_id:'e',primary_text:'P3',"
                        + "secondary_text:'S3',option_image_url:''}]}", "O3 1 P3 S3"},
                {"{type:'option_template_4',main_title:'O4',option_elements:[{element_id:'e',primary_text:'P4',"
                        + "secondary_text:'S4',tag_text:'Tag4'}]}", "O4 1 P4 S4 Tag4"},
                {"{type:'template_weather',main_title:'Hefei',sub_title:'Today',current_weather:{icon_url:'',"
                        + "condition:'Sunny',low_temperature:'10',high_temperature:'20',description:'Clear'},"
                        + "weather_forecast:[{weekday:'Mon',low_temperature:'8',high_temperature:'18',image_url:''}]}",
                        "Hefei Today Clear 10~20 Mon 8~18"},
                {"{type:'multi_action_template',primary_text:'M1',secondary_text:'M2',tertiary_text:'M3',"
                        + "actions:[{text:'Go',type:'URL',metadata:{url:'http://127.0.0.1:1/'}}]}", "M1 M2 M3 Go"},
        };
        int first = activity.adapter.getItemCount() - 1;
        for (String[] c : cards) {
            server.queue("template.static_template", JSON.parseObject(c[0]));
        }
        server.queue("template.playing_template", JSON.parseObject(
                "{resource_id:'s1',content:{primary_text:'Song',secondary_text:'Singer',image_url:''}}"));
        await(() -> activity.adapter.getItemCount() == first + cards.length + 2);
        for (int i = 0; i < cards.length; i++) {
            for (String value : cards[i][1].split(" ")) {
                assertTrue(cards[i][0] + " shows " + value, card(first + i).contains("|" + value + "|"));
            }
        }
        assertTrue(card(first + cards.length).contains("|Song|Singer|"));
    }

    @Test
    public void optionTappedGoesBackAsTheElementSelected() {
        int position = activity.adapter.getItemCount() - 1;
        server.queue("template.option_template", JSON.parseObject("{type:'option_template_4',template_id:'t4',"
                + "main_title:'Pick',option_elements:[{element_id:'a',primary_text:'A'},{element_id:'b',primary_text:'B'}]}"));
        await(() -> activity.adapter.getItemCount() == position + 2);
        View card = render(position);
        RecyclerView options = card.findViewById(R.id.element_list);
        options.getChildAt(1).performClick();
        await(() -> server.requests().stream().anyMatch(r -> "template.element_selected".equals(r.getString("name"))));
        JSONObject selected = server.requests().stream()
                .filter(r -> "template.element_selected".equals(r.getString("name"))).findFirst().get();
        assertEquals("t4", selected.getJSONObject("payload").getString("template_id"));
        assertEquals("b", selected.getJSONObject("payload").getString("element_id"));
    }

    @Test
    public void mediaWakeRecordsAndStopCancels() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        controller.newIntent(new Intent(InteractActivity.ACTION_MEDIA_WAKE));
        await(() -> activity.recordState == InteractActivity.RecordState.RECORDING);
        activity.findViewById(R.id.stop_button).performClick();
        await(() -> activity.recordState == InteractActivity.RecordState.IDLE);
        await(() -> server.requests().stream().anyMatch(r -> "recognizer.audio_end".equals(r.getString("name"))
                && r.getJSONObject("payload").getBooleanValue("cancel")));
    }

    @Test
    public void laterLaunchesGoStraightToTheMainScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(InteractActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playButtonConnectsTheChosenHeadsetWhileItIsDisconnected() {
        DeviceDao.PairedDevice headset = new DeviceDao.PairedDevice();
        headset.btDevice = new ScanFilterResult.BtDevice("headset", "00:11:22:33:44:55", Channel.RFCOMM);
        headset.selected = true;
        activity.devicePanel.setPairedDevList(Collections.singletonList(headset));

        activity.findViewById(R.id.play_button).performClick();
        assertEquals(headset.btDevice, AssistantAgent.instance.getConnectingDevice());
    }

    /** The texts of the card at position as the list shows it: "|a|b|". */
    private String card(int position) {
        if (position >= activity.adapter.getItemCount()) {
            return "";
        }
        StringBuilder texts = new StringBuilder("|");
        collect(render(position), texts);
        return texts.toString();
    }

    private View render(int position) {
        activity.dialogList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.dialogList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

}
