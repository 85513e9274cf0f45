package com.norrifen.common.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.norrifen.common.model.AbstractContactBuilder;

/**
 * 联系人工具类
 */
public final class ContactUtils {

    /**
     * In the order of AbstractContactBuilder's PHONES_*_INDEX constants.
     */
    private static final String[] PHONES_PROJECTION = { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID,
            Phone.CONTACT_ID, "sort_key" };

    private ContactUtils() {
    }

    /**
     * Phone number: an optional leading "+", then 9 to 15 digits.
     */
    public static boolean isPhoneNum(String number) {
        return number != null && number.matches("\\+?\\d{9,15}");
    }

    /**
     * Reads every phone entry of the device's contacts into the builder, one addContact per row.
     * Nothing is added when the contacts cannot be read.
     */
    public static void buildAllContactList(Context context, AbstractContactBuilder<?> builder) {
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                null);
        if (cursor == null) {
            return;
        }
        try {
            builder.setCursor(cursor);
            while (cursor.moveToNext()) {
                builder.addContact();
            }
        } finally {
            cursor.close();
        }
    }
}
