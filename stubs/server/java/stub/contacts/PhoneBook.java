/*
 * Stand-in for the phone book of the device: the contacts provider (authority
 * ContactsContract.AUTHORITY, e.g. content://com.android.contacts/data/phones) holding a few
 * contacts in memory. A query gets one row per phone number, in name order, with the columns it
 * names (_id, contact_id, display_name, data1, photo_id, sort_key). The tests and the
 * start register it with register().
 */
package stub.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class PhoneBook extends ContentProvider {

    /** name and number of each contact, in name order */
    static final String[][] CONTACTS = {
        {"Ahmed Ali", "0501112233"},
        {"Fatima Saleh", "0502223344"},
        {"Khalid Omar", "+966553334455"},
        {"Mona Hassan", "056 444 5566"},
        {"Yara Nabil", "0567778899"},
    };

    private static final String[] COLUMNS = {"_id", "contact_id", "display_name", "data1", "photo_id", "sort_key"};

    /** Registers the phone book with the content resolver of the app under test. */
    public static PhoneBook register() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every contact has a number, so a selection such as "data1 is not null" keeps them all. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < CONTACTS.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int i) {
        switch (column) {
            case "_id":
            case "contact_id":
                return i + 1;
            case "display_name":
            case "sort_key":
                return CONTACTS[i][0];
            case "data1":
                return CONTACTS[i][1];
            case "photo_id":
                return 0;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the phone book is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the phone book is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the phone book is read only");
    }
}
