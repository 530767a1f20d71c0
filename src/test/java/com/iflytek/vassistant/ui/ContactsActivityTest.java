package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.vassistant.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.LocalServer;
import stubs.PhoneContent;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithAContactAndACall() {
        Screens.signedIn(server.signIn("13700000000"));
        PhoneContent.install();
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(ContactsContract.Data.CONTENT_URI, row(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, null, "Lei", "Li"));
        resolver.insert(ContactsContract.Data.CONTENT_URI, row(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13512345678", "2", null));
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13600000000");
        call.put(CallLog.Calls.DATE, 1700000000000L);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void uploadsTheContactsWithTheCallLogWhenItIsAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertEquals(View.INVISIBLE, screen.lastUpdateText.getVisibility());
        screen.findViewById(R.id.btn_upload).performClick();
        await(() -> screen.lastUpdateText.getVisibility() == View.VISIBLE);
        JSONObject held = server.contacts("13700000000");
        assertEquals(JSON.parseArray("[{family_name:'Li',given_name:'Lei',phones:[{label:'Mobile',phone:'13512345678'}]}]"),
                held.getJSONArray("contacts"));
        assertEquals(JSON.parseArray("[{call_date:1700000000000,phone:'13600000000'}]"), held.getJSONArray("call_logs"));
        assertEquals("synced 1 contacts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForTheContactsAndUploadsThemAloneOnceGranted() {
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        screen.findViewById(R.id.btn_upload).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        await(() -> screen.lastUpdateText.getVisibility() == View.VISIBLE);
        JSONObject held = server.contacts("13700000000");
        assertEquals(1, held.getJSONArray("contacts").size());
        assertEquals(0, held.getJSONArray("call_logs").size());
    }

    private static ContentValues row(String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, 1);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(ContactsContract.Data.DATA1, data1);
        values.put(ContactsContract.Data.DATA2, data2);
        values.put(ContactsContract.Data.DATA3, data3);
        return values;
    }
}
