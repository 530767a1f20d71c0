package app.base.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.vassistant.model.CallLog;
import com.iflytek.vassistant.model.ContactsModel;

import app.bridge.TrainAudioController;
import app.http.core.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's static helpers: preferences, toasts, network state, units, time, contacts, and the
 * configuration handed in by the caller of the training page (appContext, appId, appKey, secret).
 */
public class ActionUtil {

    /** The file of every preference call that names none. */
    private static final String PREF_FILE = "com.iflytek.vassistant.pref";

    public static Context appContext;
    public static String appId;
    public static String appKey;
    public static String secret;

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean(context, PREF_FILE, key, def);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context, PREF_FILE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, PREF_FILE).edit().putString(key, value).apply();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Date and minute of a dialog entry, in the form the contacts screen shows its upload time. */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE).format(new Date(timeMillis));
    }

    public static String optString(JSONObject json, String key, String def) {
        String value = json == null ? null : json.getString(key);
        return value == null ? def : value;
    }

    public static List<String> listOf(String... items) {
        return Arrays.asList(items);
    }

    /** Android 10 and later refuse activity starts from the background. */
    public static boolean isLaunchRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // The two ROM families whose media-button routing favours a session in STATE_PLAYING (inferred).
    public static boolean isDeviceTypeOne() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isDeviceTypeTwo() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether this app is the one chosen as the device's assistant. */
    public static boolean isAssistantEnabled(Context context) {
        String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
        ComponentName component = assistant == null ? null : ComponentName.unflattenFromString(assistant);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    public static void openAssistantSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A connection for the request as it stands: its url, method, the config's timeouts and TLS
     * settings, its headers and body. Redirects are left to the caller.
     */
    public static HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setRequestMethod(request.method.name());
        conn.setConnectTimeout(request.config.connectTimeout);
        conn.setReadTimeout(request.config.readTimeout);
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            if (request.config.sslSocketFactory != null) https.setSSLSocketFactory(request.config.sslSocketFactory);
            if (request.config.hostnameVerifier != null) https.setHostnameVerifier(request.config.hostnameVerifier);
        }
        conn.setInstanceFollowRedirects(false);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (request.body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.body.contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.body.data);
            }
        }
        return conn;
    }

    /** Each contact with its names and labelled numbers; an empty list when none can be read. */
    public static List<ContactsModel> readContacts(Context context) {
        Map<Long, ContactsModel> contacts = new LinkedHashMap<>();
        String[] columns = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns,
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            while (c != null && c.moveToNext()) {
                ContactsModel contact = contacts.get(c.getLong(0));
                if (contact == null) {
                    contact = new ContactsModel();
                    contact.phones = new ArrayList<>();
                    contacts.put(c.getLong(0), contact);
                }
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
                    ContactsModel.Phone phone = new ContactsModel.Phone();
                    phone.phone = c.getString(2);
                    phone.label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                            c.isNull(3) ? 0 : c.getInt(3), c.getString(4)).toString();
                    contact.phones.add(phone);
                } else {
                    // StructuredName: DATA2 is the given name, DATA3 the family name.
                    contact.givenName = c.getString(3);
                    contact.familyName = c.getString(4);
                }
            }
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
        return new ArrayList<>(contacts.values());
    }

    /** The call log's numbers with their dates, newest first; an empty list when none can be read. */
    public static List<CallLog> readCallLogs(Context context) {
        List<CallLog> logs = new ArrayList<>();
        String[] columns = {android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.DATE};
        try (Cursor c = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, columns,
                null, null, android.provider.CallLog.Calls.DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                CallLog log = new CallLog();
                log.phone = c.getString(0);
                log.callDate = c.getLong(1);
                logs.add(log);
            }
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
        return logs;
    }

    /** Ends the controller's recording and tells the training page; nothing when there is no controller. */
    public static void reportError(TrainAudioController controller, String id, String code) {
        if (controller == null) {
            return;
        }
        controller.recordId = null;
        controller.listener.notifyRecordError(id, code, "");
    }
}
