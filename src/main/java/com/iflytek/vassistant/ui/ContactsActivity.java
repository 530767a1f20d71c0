package com.iflytek.vassistant.ui;

import app.net.api.ContactsApi;
import app.panel.PermissionDialog;
import app.base.common.util.ActionUtil;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.VaApplication;
import com.iflytek.vassistant.model.CallLog;
import com.iflytek.vassistant.model.ContactsBody;
import com.iflytek.vassistant.model.ContactsModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads contacts, and the call log when already allowed, uploads them, and shows the time of the
 * last successful upload.
 */
public class ContactsActivity extends ParentActivity {

    public TextView lastUpdateText;
    public ProgressDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);

        findViewById(R.id.iv_contacts_back).setOnClickListener(v -> finish());
        lastUpdateText = findViewById(R.id.tv_update_time);

        SharedPreferences pref = getSharedPreferences("com.iflytek.vassistant.pref", Context.MODE_PRIVATE);
        // Written after each successful upload in "yyyy/MM/dd HH:mm" form. An empty value hides
        // the label.
        String lastUpdateTime = pref.getString("update_time", "");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            lastUpdateText.setVisibility(View.INVISIBLE);
        } else {
            lastUpdateText.setVisibility(View.VISIBLE);
            lastUpdateText.setText(getString(R.string.contacts_last_update, lastUpdateTime));
        }

        findViewById(R.id.btn_upload).setOnClickListener(v -> {

            // Without a network, stop before asking for any permission.
            if (!ActionUtil.isNetworkAvailable(this)) {
                ActionUtil.showToast(this, R.string.no_network);
                return;
            }

            List<String> deniedPermissions = new ArrayList<>();
            // Only READ_CONTACTS is ever requested. The call log is included only when it was
            // already granted elsewhere.
            boolean hasReadContactPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasReadContactPermission) {
                deniedPermissions.add(Manifest.permission.READ_CONTACTS);
            }

            int hasCallLogPerm = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
            boolean hasReadCallLogPermission = hasCallLogPerm == PermissionChecker.PERMISSION_GRANTED;

            if (deniedPermissions.size() > 0) {
                // 10005 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(
                        new String[0]), 10005);
            } else {
                //加载通话记录
                if (hasReadCallLogPermission) {
                    loadContacts(true);
                } else {
                    loadContacts(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10005) {
            // The current permission state is read again instead of trusting grantResults.
            boolean hasReadContactPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!hasReadContactPermission) {
                if (PermissionChecker.PERMISSION_DENIED == PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
                    PermissionDialog dialog = new PermissionDialog();
                    Bundle args = new Bundle();
                    args.putString("message", "请前往设置页面为“小飞语音助手”开启通讯录权限");
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "permission");
                }
            }

            boolean hasReadCallLogPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;

            //加载通话记录
            if (hasReadContactPermission && !hasReadCallLogPermission) {
                loadContacts(false);
            } else if (hasReadContactPermission && hasReadCallLogPermission) {
                loadContacts(true);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void loadContacts(boolean hasCallLog) {
        // The dialog cannot be cancelled by the user. uploadContacts dismisses it on an empty
        // list, a response or a failure.
        loadingDialog = new ProgressDialog(ContactsActivity.this);
        loadingDialog.setMessage(getString(R.string.contacts_uploading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        if (hasCallLog) {
            //加载通讯录、通话记录
            Flowable<List<ContactsModel>> contactsFlowable = Flowable.<List<ContactsModel>>create(emitter -> {
                emitter.onNext(ActionUtil.readContacts(ContactsActivity.this));
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io());

            Flowable<List<CallLog>> callLogFlowable = Flowable.<List<CallLog>>create(emitter -> {
                List<CallLog> callLogs = ActionUtil.readCallLogs(ContactsActivity.this);
                emitter.onNext(callLogs);
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io());

            // Each source emits one list. They are paired into one body, which is delivered on the
            // Android main thread because uploadContacts updates views.
            Flowable.zip(contactsFlowable, callLogFlowable, (contactsModels, contactsModels2) -> {
                ContactsBody body = new ContactsBody();
                body.contacts = contactsModels;
                body.callLogs = contactsModels2;
                return body;
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<ContactsBody>) this::uploadContacts, Throwable::printStackTrace);
        } else {
            //只加载通讯录
            Flowable.<List<ContactsModel>>create(emitter -> {
                emitter.onNext(ActionUtil.readContacts(ContactsActivity.this));
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<List<ContactsModel>>) contactsModels -> {
                        ContactsBody body = new ContactsBody();
                        body.contacts = contactsModels;
                        uploadContacts(body);
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Static so the network callbacks can dismiss through the activity. It does nothing if no
     * dialog was ever created.
     */
    public static void dismissLoading(ContactsActivity activity) {
        ProgressDialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //上传通讯录
    public final void uploadContacts(ContactsBody model) {
        List<ContactsModel> contacts = model.contacts;
        // The upload is refused when there are no contacts, even if call-log entries were read.
        if (contacts == null || contacts.size() == 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ActionUtil.showMessage(this, "上传失败，通讯录中没有内容");
            return;
        }

        VaApplication.getApp(this)
                .getService(ContactsApi.class)
                .syncContacts(model)
                .enqueue(new Callback<com.iflytek.vassistant.model.Error>() {
                    @Override
                    public void onFailure(Call<com.iflytek.vassistant.model.Error> call, Throwable t) {
                        t.printStackTrace();

                        // The network tip is shown only when the connection is gone. Other
                        // failures just close the dialog.
                        if(!ActionUtil.isNetworkAvailable(ContactsActivity.this)) {
                            ActionUtil.showToast(ContactsActivity.this, R.string.no_network);
                        }

                        dismissLoading(ContactsActivity.this);
                    }

                    @Override
                    public void onResponse(Call<com.iflytek.vassistant.model.Error> call, Response<com.iflytek.vassistant.model.Error> response) {
                        // Close the dialog first on every response, whether successful or not.
                        dismissLoading(ContactsActivity.this);

                        com.iflytek.vassistant.model.Error error;

                        if (response.isSuccessful()) {
                            long current = System.currentTimeMillis();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);
                            String time = dateFormat.format(new Date(current));

                            // Saved in the same form that onCreate reads back and shows.
                            ActionUtil.putString(ContactsActivity.this, "update_time", time);
                            lastUpdateText.setVisibility(View.VISIBLE);
                            lastUpdateText.setText(getString(R.string.contacts_last_update, time));

                            // The server message is shown only when the body is present.
                            error = response.body();

                            if (error != null) {
                                ActionUtil.showMessage(ContactsActivity.this, error.message);
                            }
                        } else {
                            ActionUtil.showMessage(ContactsActivity.this, "上传失败，请稍后重试！");
                        }
                    }
                });
    }
}
