/*
 * Test stand-in for the phone's own data that the app reads: the contacts (phone_lookup by number, in
 * com.android.contacts) and the SMS store (content://sms), kept in an in-memory SQLite database. A text
 * arrives as the phone's SMS app stores it: an unread inbox row (type 1, read 0), then a change
 * notice for content://sms. Register with PhoneStore.install().
 */
package com.bradalia.pulse.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public class PhoneStore extends ContentProvider {

    private static final String SMS = "sms";
    private SQLiteDatabase db;

    /** Serves contacts and SMS to every ContentResolver of the test's app. */
    public static PhoneStore install() {
        PhoneStore store = Robolectric.setupContentProvider(PhoneStore.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(SMS, store);
        return store;
    }

    public PhoneStore addContact(String number, String name) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
        db.insert("contacts", null, values);
        return this;
    }

    /** A text from this number arrives now. */
    public void receiveSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("type", 1);
        values.put("read", 0);
        long id = db.insert(SMS, null, values);
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms/" + id), null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (number TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER, read INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (SMS.equals(uri.getAuthority())) {
            return db.query(SMS, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (uri.getPathSegments().size() == 2 && "phone_lookup".equals(uri.getPathSegments().get(0))) {
            return db.query("contacts", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
