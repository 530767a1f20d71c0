/*
 * Shows the signed-in user's phone number and offers logout. On creation it reads the stored auth
 * response. It then shows a cached phone number from preferences, or else fetches the profile over
 * HTTP and returns to the main thread to show the number or an error layout. Confirming
 * LogoutDialog clears stored auth, the cached values and the paired device rows, broadcasts a
 * logout action, sends a close action to PlayerService and opens LoginActivity. The loggedOut flag
 * is also true when no auth was stored, and it makes back navigation open LoginActivity.
 */
package com.iflytek.vassistant.ui;

import app.bluetooth.BluetoothAgent;
import app.db.dao.DeviceDao;
import app.device.PersonalInfoClickListener;
import app.device.PersonalInfoActionListener;
import app.base.common.util.ActionUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.vassistant.R;
import com.iflytek.vassistant.service.PlayerService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubs.ServerUrl;

public class PersonalInfoActivity extends ParentActivity {

    /**
     * Read once in onCreate; null means there is no stored login, and loadProfile then does
     * nothing.
     */
    public AuthResponse authResponse;

    /**
     * True when no auth was stored at creation or after logout is confirmed; onBackPressed checks
     * it.
     */
    public boolean loggedOut;

    public LogoutDialog logoutDialog;

    public static void requestProfile(PersonalInfoActivity activity) {
        activity.loadProfile();
    }

    public final void loadProfile() {
        // Without an auth response there is no token to send, so no request is made and the error
        // layout is not shown either.
        if (authResponse == null) {
            return;
        }

        // HttpUrl.get throws if the string returned by ServerUrl.of is not a valid http or https
        // URL.
        HttpUrl httpUrl = HttpUrl.get(ServerUrl.of("https://api.voice-platform.example/showcore/api/v1/profile")).newBuilder().build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);
        requestBuilder.addHeader("Authorization", "Bearer " + authResponse.getAccessToken());
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.get();

        Request request = requestBuilder.build();

        // A new client is built for each call with 3-second connect, read and write timeouts, so a
        // stalled server reaches onFailure and the error layout quickly.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3L, TimeUnit.SECONDS);
        builder.readTimeout(3L, TimeUnit.SECONDS);
        builder.writeTimeout(3L, TimeUnit.SECONDS);
        builder.pingInterval(1L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every view change is posted with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneErrorView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed before the status check, so error responses are parsed too. A
                // body that is empty or not JSON leaves no result and shows the error view.
                JSONObject result = null;
                try {
                    result = JSON.parseObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful() && result != null) {
                    // phone is null when the body has no phone field, and that value is then shown
                    // and stored as is.
                    final String phone = result.getString("phone");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            phoneErrorView.setVisibility(View.GONE);
                            phoneText.setText(phone);
                            ActionUtil.putString(PersonalInfoActivity.this, "phone", phone);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            phoneErrorView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the stored auth, is_first_use and the cached phone, blanks the phone text, and
     * deletes every paired_device row.
     */
    public final void clearLocalData() {
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background.
        AuthDelegate.INSTANCE.removeAuthResponseFromPref(PersonalInfoActivity.this);
        getSharedPreferences("com.iflytek.vassistant.pref", Context.MODE_PRIVATE)
                .edit().remove("is_first_use").remove("phone").apply();

        phoneText.setText("");

        //取消配对
        BluetoothAgent agent = BluetoothAgent.instance;
        // BluetoothAgent.instance may be null, and then no paired device rows are touched.
        if (agent != null) {
            DeviceDao pairedDeviceDao = agent.getDeviceDao();
            // If execSQL throws, setTransactionSuccessful is skipped, endTransaction rolls the
            // delete back, and the error is only printed.
            pairedDeviceDao.database.beginTransaction();
            try {
                pairedDeviceDao.database.execSQL("DELETE FROM paired_device");
                pairedDeviceDao.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pairedDeviceDao.database.endTransaction();
            }
        }
    }

    public TextView phoneText;
    public LinearLayout phoneErrorView;
    public TextView logoutButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        // loggedOut is true from the start when nothing is stored, so back navigation then leads
        // to LoginActivity.
        authResponse = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);
        loggedOut = authResponse == null;

        initViews();

        // The phone text and the error layout are found before loadProfile can run, because its
        // callbacks write to both.
        phoneText = findViewById(R.id.phone_text);
        logoutDialog = new LogoutDialog(this);
        phoneErrorView = findViewById(R.id.error_layout);
        logoutButton = findViewById(R.id.action_request_button);
        findViewById(R.id.retry_button).setOnClickListener(new PersonalInfoActionListener(this));
        logoutButton.setOnClickListener(new PersonalInfoClickListener(this));

        SharedPreferences preferences = getSharedPreferences("com.iflytek.vassistant.pref", Context.MODE_PRIVATE);
        String phoneString = preferences.getString("phone", "");
        // A cached number avoids the network request; an empty or missing value triggers
        // loadProfile instead.
        if (!TextUtils.isEmpty(phoneString)) {
            phoneText.setText(phoneString);
        } else {
            loadProfile();
        }
    }

    public void initViews() {
        RelativeLayout titleBar = findViewById(R.id.title_bar);
        View imageBack = findViewById(R.id.back_arrow);
        TextView title = findViewById(R.id.title);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(R.string.text_my_phone);
    }

    /**
     * Confirmation dialog for logout; both of its buttons route to onClick, which acts and then
     * dismisses it.
     */
    public class LogoutDialog extends Dialog implements View.OnClickListener {

        public LogoutDialog(Context context) {
            super(context, R.style.common_dialog);
        }

        @Override
        public void onClick(View v) {
            // Cancel only dismisses, while OK runs the logout sequence before the dismiss.
            switch (v.getId()) {
                case R.id.cancel_button:
                    break;
                case R.id.ok_button:
                    // The steps run in this order: mark logged out, clear local data, broadcast
                    // the logout action, send the close action to PlayerService, open
                    // LoginActivity with the closing animation, then finish this activity.
                    loggedOut = true;
                    clearLocalData();
                    sendBroadcast(new Intent("com.iflytek.vassistant.action.LOG_OUT"));
                    Intent stopIntent = new Intent(PersonalInfoActivity.this, PlayerService.class);
                    stopIntent.setAction(PlayerService.actionClose);
                    startService(stopIntent);
                    startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                    finish();
                    break;
                default:
                    break;
            }
            // Every switch branch breaks out to here, so the dialog is dismissed after any click
            // it handles.
            dismiss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_logout);
            findViewById(R.id.cancel_button).setOnClickListener(this);
            findViewById(R.id.ok_button).setOnClickListener(this);
            setFinishOnTouchOutside(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When logged out, LoginActivity is started before this activity is closed, so going back
        // opens the login screen.
        if (loggedOut) {
            Intent intent = new Intent(PersonalInfoActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
        // The closing animation is applied after super.onBackPressed, the same pair the logout
        // path uses.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}
