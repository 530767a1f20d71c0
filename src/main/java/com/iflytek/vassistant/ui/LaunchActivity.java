/*
 * Picks the first screen after a short splash. A launch by the assist or voice-command action sets
 * assist mode and closes at once; any other launch waits 500 ms through LaunchHandler and then
 * calls navigateOnStart. That method reads the stored auth response and goes to login when there
 * is none, to device selection with the access token while the first-use flag is still true, and
 * to the interaction screen otherwise.
 */
package com.iflytek.vassistant.ui;

import app.core.main.AssistantState;
import app.base.common.util.ActionUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.iflytek.vassistant.R;

import java.lang.ref.SoftReference;

public class LaunchActivity extends ParentActivity {

	/**
	 * Holds the activity only through a soft reference, so a delayed message does not keep a
	 * destroyed activity reachable; onDestroy clears its queue and nulls this field.
	 */
	public LaunchHandler handler = new LaunchHandler(this);

	public void navigateOnStart() {
		AuthResponse response = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);

		if (response == null) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else if (ActionUtil.getBoolean(this, "is_first_use", true)) {
			Intent selectDeviceIntent = new Intent(this, SelectDevActivity.class);
			selectDeviceIntent.putExtra("Authorization", response.getAccessToken());
			startActivity(selectDeviceIntent);
		} else {
			Intent interactIntent = new Intent();
			interactIntent.setClass(LaunchActivity.this, InteractActivity.class);
			startActivity(interactIntent);
		}

		// Every branch ends here so the launch screen leaves the back stack; the zero transition
		// ids turn off the exit animation.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (Intent.ACTION_ASSIST.equals(action) || Intent.ACTION_VOICE_COMMAND.equals(action)) {
				// 由语音助手入口启动，记录状态
				AssistantState.getInstance().setAssistMode(true);
			}
		}

		// Reads the shared flag, so a value set by an earlier launch also takes this branch.
		if (AssistantState.getInstance().assistMode) {
			finish();
		} else {
			//延迟
			handler.sendEmptyMessageDelayed(1, 500);
		}

		Log.d("testtest", "action=" + getIntent().getAction());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	@Override
	public void onBackPressed() {
		// nothing to do
	}

	public static class LaunchHandler extends Handler {

		public SoftReference<LaunchActivity> activityRef;

		public LaunchHandler(LaunchActivity context) {
			activityRef = new SoftReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 1, the one posted in onCreate, triggers navigation; a cleared
			// reference drops it.
			if (msg.what == 1 && activityRef != null) {
				LaunchActivity activity = activityRef.get();
				if (activity != null) {
					activity.navigateOnStart();
				}
			}
		}
	}
}
