package com.iflytek.vassistant.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import app.agent.phone.PhoneHandler;

/**
 * Places the phone agent's calls from the main screen. A top-level class under the name
 * PhoneHandler imports, holding the screen in this$0 as PhoneHandler reads it.
 */
public class InteractActivity$PhoneCallbackImpl implements PhoneHandler.PhoneCallback {
    public final InteractActivity this$0;

    public InteractActivity$PhoneCallbackImpl(InteractActivity activity) {
        this$0 = activity;
    }

    /**
     * Calls number, or opens the dialer with it when calling is not permitted.
     */
    public void dial(String number) {
        boolean mayCall = ContextCompat.checkSelfPermission(this$0, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        this$0.startActivity(intent);
    }
}
