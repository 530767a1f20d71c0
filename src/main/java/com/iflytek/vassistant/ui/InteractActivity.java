package com.iflytek.vassistant.ui;

import app.agent.launcher.PageLauncher;
import app.agent.navigation.NavigationHandler;
import app.agent.phone.PhoneHandler;
import app.audio.PromptPlayer;
import app.auth.AssistantAgent;
import app.base.common.util.ActionUtil;
import app.bluetooth.BluetoothAgent;
import app.chat.records.ChatRecordFetcher;
import app.device.ErrorCallback;
import app.device.InteractPlayClickListener;
import app.device.InteractRecordClickListener;
import app.device.InteractRefreshListener;
import app.device.InteractStopClickListener;
import app.dialog.adapter.DialogHistoryAdapter;
import app.evs.VoiceEvsClient;
import app.net.api.ContactsApi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.iflytek.assistant_sdk.service.AssistantEvsService;
import com.iflytek.cyber.evs.sdk.EvsAbilityConfig;
import com.iflytek.cyber.evs.sdk.agent.Recognizer;
import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.cyber.evs.sdk.model.OsResponse;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;
import com.iflytek.vassistant.model.ContactsBody;
import com.iflytek.vassistant.model.PlayerInfoStorage;
import com.iflytek.vassistant.model.dialog.BodyTemplate1Item;
import com.iflytek.vassistant.model.dialog.BodyTemplate2Item;
import com.iflytek.vassistant.model.dialog.BodyTemplate3Item;
import com.iflytek.vassistant.model.dialog.DialogItem;
import com.iflytek.vassistant.model.dialog.EvsTextItem;
import com.iflytek.vassistant.model.dialog.HelpCenterItem;
import com.iflytek.vassistant.model.dialog.ListTemplate1Item;
import com.iflytek.vassistant.model.dialog.MultiActionTemplateItem;
import com.iflytek.vassistant.model.dialog.OptionTemplate1Item;
import com.iflytek.vassistant.model.dialog.OptionTemplate3Item;
import com.iflytek.vassistant.model.dialog.OptionTemplate4Item;
import com.iflytek.vassistant.model.dialog.PlayerInfoItem;
import com.iflytek.vassistant.model.dialog.SetAssistantItem;
import com.iflytek.vassistant.model.dialog.UserTextItem;
import com.iflytek.vassistant.model.dialog.WeatherItem;
import com.iflytek.vassistant.widget.AudioInputPanel;
import com.iflytek.vassistant.widget.DevicePanel;
import com.iflytek.vassistant.widget.RecordButton;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: starts the speech session, shows the dialog history as cards and drives the
 * recording panel and the device panel.
 *
 * Replies become cards by their directive: "template.playing_template" is a player card, any
 * other "template.*" is the card its payload's "type" names (body_template_1..3,
 * list_template_1, option_template_1/3/4, template_weather, multi_action_template), and the
 * "text" of a TTS "audio_player.audio_out" is a reply text. The user's words come back as the
 * recognizer's text.
 */
public class InteractActivity extends ParentActivity implements AssistantAgent.InteractCallback {

    public static final String ACTION_MEDIA_WAKE = "com.iflytek.vassistant.ACTION_MEDIA_WAKE";

    public enum RecordState {
        IDLE, RECORDING
    }

    public Handler handler = new Handler(Looper.getMainLooper());
    public AssistantAgent agent;

    public XRecyclerView dialogList;
    public DialogHistoryAdapter adapter;

    public AudioInputPanel audioInputPanel;
    public RecordButton recordButton;
    public View recordIndicator;
    public View devicePanelContainer;
    public DevicePanel devicePanel;

    public RecordState recordState = RecordState.IDLE;
    /**
     * True once the recognizer has heard something in the current recording; handleRecordButton
     * then ends the capture for an answer instead of cancelling it.
     */
    public boolean recordingStarted;
    public String heardText;

    public InteractCallbackImpl interactCallback = new InteractCallbackImpl();

    public Recognizer.RecognizerCallback recognizerCallback = new Recognizer.RecognizerCallback() {
        @Override
        public void onRecognizeStarted(boolean fromVoiceFilter) {
            recordState = RecordState.RECORDING;
            recordingStarted = false;
            heardText = null;
            audioInputPanel.show();
        }

        @Override
        public void onIntermediateText(String text) {
            // While recording the words fill the panel and become the user's card when it stops;
            // a typed query's words come back at once.
            if (recordState == RecordState.RECORDING) {
                recordingStarted = true;
                heardText = text;
                audioInputPanel.setAudioText(text);
            } else {
                addItem(new UserTextItem(text));
            }
        }

        @Override
        public void onRecognizeStopped() {
            recordState = RecordState.IDLE;
            recordingStarted = false;
            audioInputPanel.hide();
            recordButton.stopRecording();
            recordIndicator.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(heardText)) {
                addItem(new UserTextItem(heardText));
            }
            heardText = null;
        }

        @Override
        public void onBackgroundRecognizeStateChanged(boolean enabled) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);

        dialogList = findViewById(R.id.dialog_list);
        audioInputPanel = findViewById(R.id.audio_input_panel);
        recordButton = findViewById(R.id.record_button);
        recordIndicator = findViewById(R.id.record_indicator);
        devicePanelContainer = findViewById(R.id.device_panel_container);
        devicePanel = findViewById(R.id.device_panel);

        adapter = new DialogHistoryAdapter();
        dialogList.setLayoutManager(new LinearLayoutManager(this));
        dialogList.setAdapter(adapter);
        dialogList.setLoadingListener(new InteractRefreshListener(this));
        addItem(new HelpCenterItem());
        if (!ActionUtil.isAssistantEnabled(this)) {
            addItem(new SetAssistantItem(this));
        }
        adapter.addPlaceholder();

        recordButton.setOnClickListener(new InteractRecordClickListener(this));
        findViewById(R.id.stop_button).setOnClickListener(new InteractStopClickListener(this));
        findViewById(R.id.play_button).setOnClickListener(new InteractPlayClickListener(this));
        findViewById(R.id.interact_title).setOnClickListener(v -> {
            if (devicePanel.isExpanded()) {
                devicePanel.collapse();
            } else {
                devicePanel.expand();
            }
        });
        findViewById(R.id.menu_account).setOnClickListener(
                v -> startActivity(new Intent(this, PersonalInfoActivity.class)));
        findViewById(R.id.menu_contacts).setOnClickListener(
                v -> startActivity(new Intent(this, ContactsActivity.class)));
        findViewById(R.id.menu_settings).setOnClickListener(v -> openChatSettings());
        findViewById(R.id.menu_about).setOnClickListener(
                v -> startActivity(new Intent(this, AboutActivity.class)));

        agent = AssistantAgent.getInstance(this);
        agent.recognizerCallback = recognizerCallback;
        audioInputPanel.setBoardListener(new InteractBoardListener(this));
        devicePanel.setListener(new InteractDevicePanelListener(this));
        devicePanel.adapter.itemListener = position -> {
            DevicePanel.ListItem item = devicePanel.adapter.items.get(position);
            if (item.device != null) {
                agent.connectDevice(item.device.btDevice);
            }
        };
        devicePanel.setPairedDevList(BluetoothAgent.getInstance(this).getPairedDevices());
        devicePanel.refresh();

        PromptPlayer.INSTANCE.init(this);
        agent.startEvs(this, new EvsAbilityConfig());
        ActionUtil.putBoolean(this, "com.iflytek.vassistant.pref", "is_first_use", false);

        // The account screen broadcasts LOG_OUT when the user signs out: the main screen closes with it.
        registerReceiver(logoutReceiver, new IntentFilter("com.iflytek.vassistant.action.LOG_OUT"));

        if (ACTION_MEDIA_WAKE.equals(getIntent().getAction())) {
            startRecording();
        }
    }

    public final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_MEDIA_WAKE.equals(intent.getAction())) {
            startRecording();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        agent.recognizerCallback = null;
        agent.destroy();
    }

    /**
     * Contacts read permission asked by the phone agent: once granted the contacts are synced.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10003 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ContactsBody body = new ContactsBody();
            body.contacts = ActionUtil.readContacts(this);
            VaApplication.getApp(this).getService(ContactsApi.class).syncContacts(body)
                    .enqueue(new ErrorCallback(this));
        }
    }

    /**
     * Starts a spoken query on the phone's microphone; the recognizer callback shows the panel.
     */
    public void startRecording() {
        agent.sendAudioText("", "");
    }

    /**
     * Ends the current recording: for an answer when something was heard, else cancelled.
     */
    public void handleRecordButton() {
        VoiceEvsClient client = agent.getEvsClient();
        if (client == null) {
            return;
        }
        if (recordingStarted) {
            client.getRecognizer().stopCapture();
        } else {
            agent.cancelRecognition();
        }
    }

    public void addItem(DialogItem item) {
        item.setContext(this);
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
        dialogList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * A reply directive's card, at the time it came.
     */
    public void handleResponse(OsResponse response) {
        DialogItem item = createItem(response.getName(), response.getPayload());
        if (item instanceof PlayerInfoItem) {
            PlayerInfoStorage.get().setPlayerInfo(((PlayerInfoItem) item).mPlayerInfo);
        }
        if (item != null) {
            item.setTime(System.currentTimeMillis());
            addItem(item);
        }
    }

    /**
     * The card of one directive, or null for directives that show none.
     */
    public DialogItem createItem(String name, JSONObject payload) {
        if ("template.playing_template".equals(name)) {
            return new PlayerInfoItem(payload);
        } else if (name.startsWith("template.")) {
            return createTemplateItem(payload);
        } else if ("audio_player.audio_out".equals(name) && "TTS".equals(payload.getString("type"))
                && !TextUtils.isEmpty(payload.getString("text"))) {
            return new EvsTextItem(payload.getString("text"));
        }
        return null;
    }

    public DialogItem createTemplateItem(JSONObject payload) {
        String type = payload.getString("type");
        switch (type == null ? "" : type) {
            case "body_template_1":
                return new BodyTemplate1Item(payload);
            case "body_template_2":
                return new BodyTemplate2Item(payload);
            case "body_template_3":
                return new BodyTemplate3Item(payload);
            case "list_template_1":
                return new ListTemplate1Item(payload);
            case "option_template_1":
                return new OptionTemplate1Item(payload);
            case "option_template_3":
                return new OptionTemplate3Item(payload);
            case "option_template_4":
                return new OptionTemplate4Item(payload);
            case "template_weather":
                return new WeatherItem(payload);
            case "multi_action_template":
                return new MultiActionTemplateItem(payload);
            default:
                return null;
        }
    }

    /**
     * Turns the newest option card by step pages; found only when it has more than one page.
     */
    public PageLauncher.PageResult turnPage(int step) {
        PageLauncher.PageResult result = new PageLauncher.PageResult();
        int index = adapter.findLastOptionIndex();
        RecyclerView.ViewHolder holder = index == -1 ? null : dialogList.findViewHolderForAdapterPosition(index);
        LoopingViewPager pager = null;
        if (holder instanceof DialogHistoryAdapter.OptionTemplate1ViewHolder) {
            pager = ((DialogHistoryAdapter.OptionTemplate1ViewHolder) holder).viewPager;
        } else if (holder instanceof DialogHistoryAdapter.OptionTemplate4ViewHolder) {
            pager = ((DialogHistoryAdapter.OptionTemplate4ViewHolder) holder).viewPager;
        }
        if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            pager.setCurrentItem(pager.getCurrentItem() + step);
            result.found = true;
        }
        return result;
    }

    /**
     * Pull to refresh: the chat records before the oldest one shown go on top of the list.
     */
    public void refreshRecords() {
        AuthResponse auth = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);
        if (auth == null) {
            dialogList.refreshComplete();
            return;
        }
        int cursor = 0;
        if (adapter.items != null) {
            for (DialogItem item : adapter.items) {
                if (item.getRecordId() != -1) {
                    cursor = item.getRecordId();
                    break;
                }
            }
        }
        ChatRecordFetcher fetcher = new ChatRecordFetcher(auth.getAccessToken(), agent.clientId, agent.currentDeviceId);
        fetcher.listener = new ChatRecordFetcher.FetchListener() {
            @Override
            public void onFetched(String body) {
                handler.post(() -> showRecords(body));
            }

            @Override
            public void onFetchFailed(ChatRecordFetcher.FetchMode mode, int code, String message) {
                Log.w("InteractActivity", "chat records: " + code + " " + message);
                handler.post(() -> dialogList.refreshComplete());
            }
        };
        fetcher.fetchRecords(cursor, 20);
    }

    /**
     * body: {"records":[{"id","query","responses":[{"name","payload"}],"time"}, ...]}, newest
     * first; each turn shows as the user's card and its replies' cards.
     */
    public void showRecords(String body) {
        dialogList.refreshComplete();
        JSONArray records = JSON.parseObject(body).getJSONArray("records");
        if (records == null) {
            return;
        }
        List<DialogItem> older = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject record = records.getJSONObject(i);
            long time = record.getLongValue("time");
            List<DialogItem> turn = new ArrayList<>();
            turn.add(new UserTextItem(ActionUtil.optString(record, "query", ""), time));
            JSONArray responses = record.getJSONArray("responses");
            for (int j = 0; responses != null && j < responses.size(); j++) {
                JSONObject response = responses.getJSONObject(j);
                DialogItem item = createItem(response.getString("name"), response.getJSONObject("payload"));
                if (item != null) {
                    turn.add(item);
                }
            }
            for (DialogItem item : turn) {
                item.setTime(time);
                item.setRecordId(record.getIntValue("id"));
                item.setContext(this);
            }
            older.addAll(turn);
        }
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        adapter.items.addAll(0, older);
        adapter.notifyDataSetChanged();
    }

    public void openChatSettings() {
        AuthResponse auth = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);
        Intent intent = new Intent(this, ChatSettingsActivity.class);
        intent.putExtra("last_dev_client_id", agent.currentClientId);
        intent.putExtra("last_dev_device_id", agent.currentDeviceId);
        intent.putExtra("Authorization", auth == null ? null : "Bearer " + auth.getAccessToken());
        startActivity(intent);
    }

    /**
     * Opens the device selection to pair another headset.
     */
    public static void addDevice(InteractActivity activity) {
        AuthResponse auth = AuthDelegate.INSTANCE.getAuthResponseFromPref(activity);
        Intent intent = new Intent(activity, SelectDevActivity.class);
        if (auth != null) {
            intent.putExtra("Authorization", auth.getAccessToken());
        }
        activity.startActivity(intent);
    }

    /**
     * Shows message as the assistant's reply; callable from any thread.
     */
    public static void showMessage(InteractActivity activity, String message) {
        activity.handler.post(() -> activity.addItem(new EvsTextItem(message)));
    }

    @Override
    public void onEvsConnected() {
        Log.d("InteractActivity", "evs connected");
    }

    @Override
    public void onEvsError(int code, String message) {
        Log.w("InteractActivity", "evs error " + code + ": " + message);
        showMessage(this, message);
    }

    /**
     * The session's client exists now: its agents get the screen's callbacks.
     */
    @Override
    public void onEvsStarted(AssistantEvsService.InteractCallback callback) {
        agent.setEvsService(interactCallback);
        VoiceEvsClient client = agent.getEvsClient();
        ((PageLauncher) client.getLauncher()).pageController = new PageControllerImpl(this);
        ((PhoneHandler) client.getPhone()).callback = new PhoneCallbackImpl(this);
        ((NavigationHandler) client.getNavigation()).permissionCallback = () -> ActivityCompat.requestPermissions(
                this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10004);
    }

    @Override
    public void onServiceReleased() {
    }

    @Override
    public void onEvsDisconnected(int code, String message) {
        Log.d("InteractActivity", "evs disconnected " + code + ": " + message);
    }

    /**
     * Receives the speech service's raw traffic; each reply directive may become a card.
     */
    public class InteractCallbackImpl implements AssistantEvsService.InteractCallback {
        @Override
        public void onRequestRaw(Object request) {
        }

        @Override
        public void onResponseRaw(List<OsResponse> responses) {
            handleDirectives(responses);
        }

        public void handleDirectives(List<OsResponse> responses) {
            for (OsResponse response : responses) {
                handleResponse(response);
            }
        }
    }

    public static class InteractBoardListener implements AudioInputPanel.BoardListener {
        public final InteractActivity activity;

        public InteractBoardListener(InteractActivity activity) {
            this.activity = activity;
        }
    }

    public static class InteractDevicePanelListener implements DevicePanel.DevicePanelListener {
        public final InteractActivity activity;

        public InteractDevicePanelListener(InteractActivity activity) {
            this.activity = activity;
        }

        public void onHide() {
        }

        /**
         * The paired devices are read again each time the panel opens.
         */
        public void onExpanded() {
            activity.devicePanel.setPairedDevList(BluetoothAgent.getInstance(activity).getPairedDevices());
            activity.devicePanel.refresh();
        }
    }

    /**
     * Pages the main screen's newest option card for the launcher agent's "next" and "previous".
     * PageLauncher casts its controller to this class.
     */
    public static class PageControllerImpl implements PageLauncher.PageController {
        public final InteractActivity activity;

        public PageControllerImpl(InteractActivity activity) {
            this.activity = activity;
        }

        public PageLauncher.PageResult nextPage() {
            return activity.turnPage(1);
        }

        public PageLauncher.PageResult previousPage() {
            return activity.turnPage(-1);
        }
    }

    /**
     * Places the phone agent's calls from the main screen. PhoneHandler casts its callback to this
     * class and reads the screen from activity.
     */
    public static class PhoneCallbackImpl implements PhoneHandler.PhoneCallback {
        public final InteractActivity activity;

        public PhoneCallbackImpl(InteractActivity activity) {
            this.activity = activity;
        }

        /**
         * Calls number, or opens the dialer with it when calling is not permitted.
         */
        public void dial(String number) {
            boolean mayCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED;
            Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            activity.startActivity(intent);
        }
    }
}
