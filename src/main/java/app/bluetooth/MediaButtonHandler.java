/*
 * Turns headset and media key presses into launches of the voice interaction screen. keySetting
 * chooses which key wakes the assistant, and enabled switches the feature as a whole. Both are
 * saved to preferences and read back when init builds the shared instance. During construction the
 * feature is turned off if the app's accessibility service is not among the enabled services in
 * system settings.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import app.base.common.util.ActionUtil;

import com.iflytek.vassistant.service.MediaButtonAccessibilityService;
import com.iflytek.vassistant.ui.InteractActivity;

public final class MediaButtonHandler {
    /**
     * Set by init. MediaButtonCallback reads it without a null check, so init must run before any
     * button press.
     */
    @SuppressLint("StaticFieldLeak")
    public static MediaButtonHandler instance;
    public final Context context;
    public Boolean enabled = true;
    /**
     * The setter stores 0 for call, end-call or headset hook, 1 for previous, 2 for next and 3 for
     * play/pause. Any other value launches nothing.
     */
    public int keySetting = 0;
    /**
     * Updated only when a wake is launched, not on every key press.
     */
    public Long lastKeyTime = 0L;

    public static final Class serviceClass = MediaButtonAccessibilityService.class;

    public static void init(final Context context) {
        instance = new MediaButtonHandler(context);
    }

    /**
     * Stamps lastKeyTime before starting the activity. FLAG_ACTIVITY_NEW_TASK lets the start
     * succeed from a context that is not an Activity.
     */
    public final void launchWakeActivity() {
        lastKeyTime = System.currentTimeMillis();
        Intent wakeIntent = new Intent(context, InteractActivity.class);
        wakeIntent.setAction("com.iflytek.vassistant.ACTION_MEDIA_WAKE");
        wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(wakeIntent);
    }

    public MediaButtonHandler(Context context) {
        this.context = context;

        // Get stored state from preferences
        setEnabled(ActionUtil.getBoolean(context, "media_button_enabled", false));
        // The value read here is written straight back by setKeySetting.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.iflytek.vassistant.pref", Context.MODE_PRIVATE);
        setKeySetting(sharedPreferences.getInt("media_button_setting", 0));

        // Disable if the accessibility service is not switched on
        if (enabled && !isAccessibilityEnabled()) setEnabled(false);
    }

    /**
     * Every call also saves the value, including the calls made by the constructor.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        ActionUtil.putBoolean(context, "com.iflytek.vassistant.pref", "media_button_enabled", enabled);
    }

    /**
     * apply saves asynchronously, but the field changes at once.
     */
    public void setKeySetting(int setting) {
        this.keySetting = setting;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.iflytek.vassistant.pref", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("media_button_setting", setting).apply();
    }

    /**
     * Only key-down events count, and only while enabled. Being synchronized keeps the 50 ms check
     * and the lastKeyTime update by a launch in order. Example: with keySetting 2, a
     * KEYCODE_MEDIA_NEXT press 80 ms after the last launch starts the wake activity, while
     * KEYCODE_HEADSETHOOK does nothing.
     */
    public synchronized void handleKeyEvent(KeyEvent event) {
        if (enabled && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Ignore key events within 50 ms of the last wake
            if ((System.currentTimeMillis() - lastKeyTime) > 50) {
                int keyCode = event.getKeyCode();

                switch (keyCode) {
                    case KeyEvent.KEYCODE_CALL:
                    case KeyEvent.KEYCODE_ENDCALL:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        if (keySetting == 0) launchWakeActivity();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (keySetting == 3) launchWakeActivity();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (keySetting == 2) launchWakeActivity();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (keySetting == 1) launchWakeActivity();
                        break;
                }

            }
        }
    }

    /**
     * Builds a package/canonical-class-name string and looks for it, ignoring case, in the
     * colon-separated ENABLED_ACCESSIBILITY_SERVICES setting. That list is read only when
     * ACCESSIBILITY_ENABLED is 1. A missing setting leaves the value at 0, so the result is false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = context.getPackageName() + "/" + serviceClass.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d("a.a.a.i.b", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d("a.a.a.i.b", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.d("a.a.a.i.b", "***ACCESSIBILIY IS ENABLED***: ");
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.d("a.a.a.i.b", "Setting: " + settingValue);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.d("a.a.a.i.b", "Setting: " + accessibilityService);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.d("a.a.a.i.b", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }

            Log.d("a.a.a.i.b", "***END***");
        } else {
            Log.d("a.a.a.i.b", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

}
