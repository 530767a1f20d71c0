/*
 * Stands in for the phone's contacts and call-log providers (authorities com.android.contacts and call_log),
 * which Robolectric lacks: the contacts' Data rows (contact_id, mimetype, data1-3) and the Calls rows (number,
 * date) that the app reads, held in an in-memory SQLite database. insert() adds a row to the table the URI's last
 * segment names ("data", "calls"); query() answers the app's queries on it.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class PhoneContent extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers one for the contacts and one for the call log. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneContent.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContent.class, CallLog.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1, data2, data3)");
        db.execSQL("CREATE TABLE calls (number TEXT, date INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
