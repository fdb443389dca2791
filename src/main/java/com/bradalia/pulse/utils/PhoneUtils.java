package com.bradalia.pulse.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

public class PhoneUtils {

    /**
     * The contact name saved for a phone number, or the number itself when no contact has it, the
     * number is empty, or contacts may not be read.
     */
    public static String getDisplayNameByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception e) {
            Log.w("PhoneUtils", "contact lookup failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }
}
