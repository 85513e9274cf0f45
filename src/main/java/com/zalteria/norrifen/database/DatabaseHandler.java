/*
 * Persists recorded tones as rows of a single "tracks" table in a SQLite file kept under the app's
 * internal "DataBase" folder, through one shared helper instance. Rows are added whole by
 * Add_Track, read back by Get_Track or Get_RECORDS, and changed column by column by the Update_*
 * methods, which all match on the recordId column rather than the id primary key. Get_RECORDS also
 * removes rows whose audio file has vanished. Every deletion through Delete_Record is repeated in
 * ToneDatabaseHandler, using the same number as the tone id. Most methods open the database, do
 * one operation and close it again.
 */
package com.zalteria.norrifen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.entity.Record;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "db_1";

	// Tones Table Name
	private static final String TABLE_RECORDS = "tracks";

	// Tones Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_TONE_NAME = "tonename";
	/**
	 * Caller-supplied record number, separate from the id primary key; every update, delete and
	 * name lookup in this class matches on this column.
	 */
	private static final String KEY_RECORD_ID = "recordId";
	private static final String KEY_STATUS = "status";
	private static final String KEY_RECORDING_DATE = "recordngDate";
	private static final String KEY_TONE_PATH = "tonePath";
	private static final String KEY_TONE_ID_AS_RBT = "toneIdAtRBT";
	private static final String KEY_PLAY_TIME = "playTime";
	private static final String KEY_TASK_ID = "taskId";
	private static final String KEY_MODE = "toneMode";
	private static final String KEY_ENABLE_EDIT = "enableEdit";
	private static final String KEY_PROVIDER_ID = "provider_id";
	private static final String KEY_CY_ID = "cy_id";

	/**
	 * Created by the first getInstance call with that call's context and reused afterward, so the
	 * context stored below is the one Delete_Record later passes to ToneDatabaseHandler.
	 */
	private static DatabaseHandler instance;

	/**
	 * Buffer reused by Get_RECORDS: it is cleared at the start of each call and only copies are
	 * handed out, so a list a caller holds is not emptied by the next call.
	 */
	private final ArrayList<Record> record_list = new ArrayList<Record>();

	private Context context;

	private DatabaseHandler(Context context) {
		// The database is a file named db_1 in a "DataBase" subfolder of the app's internal path,
		// not in the default databases directory.
		super(context, App.getInternalPath(context) + "DataBase"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static DatabaseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHandler(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here matches the projection in Get_Track and the SELECT * in Get_RECORDS,
		// which both read values by position 0 to 12; adding or reordering columns means shifting
		// those indices too.
		String CREATE_TONES_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("

		+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_TONE_NAME + " TEXT,"
				+ KEY_RECORD_ID + " INTEGER," + KEY_STATUS + " TEXT,"
				+ KEY_RECORDING_DATE + " TEXT," + KEY_TONE_PATH + " TEXT,"
				+ KEY_TONE_ID_AS_RBT + " TEXT," + KEY_PLAY_TIME + " INTEGER,"
				+ KEY_TASK_ID + " TEXT," + KEY_MODE + " TEXT,"
				+ KEY_ENABLE_EDIT + " INTEGER," + KEY_PROVIDER_ID + " TEXT,"
				+ KEY_CY_ID + " TEXT" + ")";
		db.execSQL(CREATE_TONES_TABLE);
	}

	/**
	 * Any version bump discards every stored record and starts over with an empty table; nothing
	 * is migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);

		// Create tables again
		onCreate(db);
	}

	/* Insert new Record into the database */
	public void Add_Track(Record record) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_TONE_NAME, record.getToneName());
		values.put(KEY_RECORD_ID, record.getRecordId());
		values.put(KEY_STATUS, record.getStatus());
		values.put(KEY_RECORDING_DATE, record.getRecordngDate());
		values.put(KEY_TONE_PATH, record.getTonePath());
		values.put(KEY_TONE_ID_AS_RBT, record.getToneIdAtRBT());
		values.put(KEY_PLAY_TIME, record.getPlayTime());
		values.put(KEY_TASK_ID, record.getTaskId());
		values.put(KEY_MODE, record.getToneMode());
		// The boolean lands in the INTEGER column as 1 or 0, and the readers turn it back into
		// true when the value is above zero.
		values.put(KEY_ENABLE_EDIT, record.isEnableEdit());
		values.put(KEY_PROVIDER_ID, record.getProviderId());
		values.put(KEY_CY_ID, record.getCy_id());

		// Inserting Row
		db.insert(TABLE_RECORDS, null, values);
		db.close(); // Closing database connection
	}

	// Get Tone Data
	public Record Get_Track(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Looks a row up by the id primary key, unlike the updates and deletes, which use
		// recordId.
		Cursor cursor = db.query(TABLE_RECORDS, new String[] { KEY_ID,
				KEY_TONE_NAME, KEY_RECORD_ID, KEY_STATUS, KEY_RECORDING_DATE,
				KEY_TONE_PATH, KEY_TONE_ID_AS_RBT, KEY_PLAY_TIME, KEY_TASK_ID,
				KEY_MODE, KEY_ENABLE_EDIT, KEY_PROVIDER_ID, KEY_CY_ID }, KEY_ID
				+ "=?", new String[] { String.valueOf(id) }, null, null, null,
				null);

		// When no row has the given id, a blank Record comes back instead of null.
		Record record = new Record();
		if (cursor != null && cursor.moveToFirst()) {
			record.setToneName(cursor.getString(1));
			record.setRecordId(Integer.parseInt(cursor.getString(2)));
			record.setStatus(cursor.getString(3));
			record.setRecordngDate(cursor.getString(4));
			record.setTonePath(cursor.getString(5));
			record.setToneIdAtRBT(cursor.getString(6));
			record.setPlayTime(Integer.parseInt(cursor.getString(7)));
			record.setTaskId(cursor.getString(8));
			record.setToneMode(cursor.getString(9));
			record.setEnableEdit(Integer.parseInt(cursor.getString(10)) > 0 ? true
					: false);
			record.setProviderId(cursor.getString(11));
			record.setCy_id(cursor.getString(12));
		}
		cursor.close();
		db.close();
		return record;
	}

	// Get Tones List From DB; records whose file no longer exists are deleted
	public ArrayList<Record> Get_RECORDS() {

		// Any exception is caught below and logged, and the method then returns whatever rows were
		// collected before the failure.
		try {
			record_list.clear();
			String selectQuery = "SELECT  * FROM " + TABLE_RECORDS;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// Rows whose file is gone are removed once the cursor is closed
			ArrayList<Integer> missingIds = new ArrayList<Integer>();
			try {

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Column 5 is tonePath. A row is kept only if that file still exists, so a
					// recording deleted from storage drops out of the result and its recordId is
					// queued for removal.
					if (new File(cursor.getString(5)).exists()) {
						Record record = new Record();

						record.setToneName(cursor.getString(1));
						record.setRecordId(Integer.parseInt(cursor.getString(2)));
						record.setStatus(cursor.getString(3));
						record.setRecordngDate(cursor.getString(4));
						record.setTonePath(cursor.getString(5));
						record.setToneIdAtRBT(cursor.getString(6));
						record.setPlayTime(Integer.parseInt(cursor.getString(7)));
						record.setTaskId(cursor.getString(8));
						record.setToneMode(cursor.getString(9));
						record.setEnableEdit(Integer.parseInt(cursor
								.getString(10)) > 0 ? true : false);
						record.setProviderId(cursor.getString(11));
						record.setCy_id(cursor.getString(12));

						// Adding record to list
						record_list.add(record);
					} else {
						// The queued key is the recordId (column 2), because Delete_Record matches
						// on recordId and clears the tone tables under that same number.
						int id = Integer.parseInt(cursor.getString(2));
						missingIds.add(id);
					}
				} while (cursor.moveToNext());
			}
			} finally {
				// The cursor and connection are closed before the deletes run, because each
				// Delete_Record call opens and closes the shared database itself.
				cursor.close();
				db.close();
			}
			for (int id : missingIds) {
				Delete_Record(id);
			}
			return new ArrayList<Record>(record_list);
		} catch (Exception e) {
			Log.e("all_contact", "" + e);
		}

		return new ArrayList<Record>(record_list);
	}

	// in edit mode
	public int Update_edit(Record record) {
		// Changes only the enableEdit flag, on every row whose recordId matches. The return value
		// is the number of rows changed, 0 when none match.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ENABLE_EDIT, record.isEnableEdit());

		return db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
	}

	// Update tone status in database
	public int Update_Status(Record record) {

		// Only the status column is written; the other fields of the Record are ignored.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, record.getStatus());

		return db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
	}

	// Update the tone id at RBT
	public int Update_Ccode(Record record) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TONE_ID_AS_RBT, record.getToneIdAtRBT());

		// Only toneIdAtRBT is written; the result is the count of rows changed.
		int resault = db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });

		db.close();
		return resault;
	}

	// Update play time and tone path
	public int Update_In_Preview(Record record) {
		// Play time and path go into one update, so a matching row gets both values together.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_PLAY_TIME, record.getPlayTime());
		values.put(KEY_TONE_PATH, record.getTonePath());

		int resault = db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
		db.close();
		return resault;
	}

	// Update tone path
	public int Update_path(Record record) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_TONE_PATH, record.getTonePath());

		int resault = db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
		db.close();
		return resault;
	}

	// Update task id
	public int Update_TaskID(Record record) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_TASK_ID, record.getTaskId());

		int resault = db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
		db.close();
		return resault;
	}

	// Delete tone in DB
	public void Delete_Record(int id) {
		// Removes every tracks row with this recordId, then deletes the tone and audio items
		// stored under the same number in the second database. That second delete runs even when
		// no tracks row matched.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_RECORDS, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();

		ToneDatabaseHandler.getInstance(context).Delete_Record(id);
	}

	// in Upload Tone mode
	public int Update_In_Upload(Record record) {
		// Status, path and task id are written in one update, so a matching row gets all three at
		// once.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_STATUS, record.getStatus());

		values.put(KEY_TONE_PATH, record.getTonePath());

		values.put(KEY_TASK_ID, record.getTaskId());

		int resault = db.update(TABLE_RECORDS, values, KEY_RECORD_ID + " = ?",
				new String[] { String.valueOf(record.getRecordId()) });
		db.close();
		return resault;
	}

	// get tones count in DB
	public int Get_Total_RECORDS() {
		// Counts by fetching every row and taking the cursor's row count. Unlike Get_RECORDS, this
		// count includes rows whose file is missing.
		String countQuery = "SELECT  * FROM " + TABLE_RECORDS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public int getNumberOfUnderProcessingTones() {
		// Counts rows whose status is exactly the text "To Be Processed"; SQLite's default
		// comparison is case-sensitive, so other spellings are not counted.
		String countQuery = String.format("SELECT  * FROM %s WHERE %s = '%s';",
				TABLE_RECORDS, KEY_STATUS, "To Be Processed");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public int checkRecord(Record record) {
		// Compares the tone name only; the other fields of the Record play no part.
		return checkToneName(record.getToneName());
	}

	public int checkToneName(String toneName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns the recordId of the first row with exactly this name, or -1 when there is none.
		// With duplicate names, no ORDER BY fixes which row comes first.
		Cursor cursor = db.query(TABLE_RECORDS,
				new String[] { KEY_RECORD_ID },
				String.format("%s=?", KEY_TONE_NAME), new String[] { toneName },
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int recordId = cursor.getInt(0);
				cursor.close();
				return recordId;
			}
			cursor.close();
		}
		return -1;
	}
}
