/*
 * Stores how each tone is built, in a second SQLite file next to the tracks database. The "tone"
 * table holds one row per tone id, and the "audio_item" table holds the audio pieces that make up
 * each tone. Both inserts replace any row with the same key, so writing an existing tone or item
 * overwrites it. Get_Tone and Get_toneItems read a tone and its items back, and Delete_Record
 * clears both tables for one id. DatabaseHandler calls Delete_Record with a record's recordId, so
 * the two databases share that number.
 */
package com.zalteria.norrifen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.entity.Tone;
import com.zalteria.norrifen.ranan.entity.ToneItem;

import java.io.File;
import java.util.ArrayList;

public class ToneDatabaseHandler extends SQLiteOpenHelper {
	private static ToneDatabaseHandler instance;

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "db_2";

	private final ArrayList<ToneItem> record_list = new ArrayList<ToneItem>();

	private ToneDatabaseHandler(Context context) {
		super(context, App.getInternalPath(context) + "DataBase"
				+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static ToneDatabaseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ToneDatabaseHandler(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tone is keyed on tone_id alone, while audio_item is keyed on tone_id, type, rawId and
		// start_time together. One tone can therefore hold many items, and the same clip can
		// appear at several start times.
		String CREATE_TONES_TABLE = "CREATE TABLE tone (tone_id\tINTEGER,step\tINTEGER,type\tTEXT,PRIMARY KEY(tone_id))";
		db.execSQL(CREATE_TONES_TABLE);
		String CREATE_TONE_ITEM_TABLE = "CREATE TABLE audio_item (tone_id\tINTEGER,type\tINTEGER,rawId\tINTEGER,path\tTEXT,volume\tREAL,start_time\tINTEGER,PRIMARY KEY(tone_id,type,rawId,start_time))";
		db.execSQL(CREATE_TONE_ITEM_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS audio_item");
		// Both tables are dropped, so an upgrade loses every stored tone and item.
		db.execSQL("DROP TABLE IF EXISTS tone");

		// Create tables again
		onCreate(db);
	}

	public void Add_Tone(Tone tone) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("tone_id", tone.getToneId());
		values.put("step", tone.getStep());
		values.put("type", tone.getType());

		// With CONFLICT_REPLACE an existing tone_id is not rejected: its step and type are
		// overwritten.
		db.insertWithOnConflict("tone", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close(); // Closing database connection
	}

	public void Add_AudioItem(ToneItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tone_id", item.getToneId());
		values.put("type", item.getType());
		values.put("rawId", item.getRawId());
		values.put("path", item.getPath());
		values.put("volume", item.getVolume());
		values.put("start_time", item.getStartTime());

		// An item with the same tone id, type, rawId and start time replaces the old row, for
		// example when only its volume or path changed.
		db.insertWithOnConflict("audio_item", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close(); // Closing database connection
	}

	// Get Tone Data
	public Tone Get_Tone(int toneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// A blank Tone is returned when no row has the given id.
		Tone tone = new Tone();
		String[] columns = { "tone_id", "step", "type" };

		Cursor cursor = db.query("tone", columns, "tone_id=?",
				new String[] { String.valueOf(toneId) }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			tone.setToneId(Integer.parseInt(cursor.getString(0)));
			tone.setStep(cursor.getString(1));
			tone.setType(cursor.getString(2));
		}
		cursor.close();
		db.close();
		return tone;
	}

	public void Delete_Record(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is an int, so putting it straight into the where clause yields a plain number.
		// Each table is deleted in its own open and close cycle.
		db.delete("tone", "tone_id =" + id, null);
		db.close();

		db = this.getWritableDatabase();
		db.delete("audio_item", "tone_id =" + id, null);
		db.close();
	}

	// Get the audio items of a tone from DB
	public ArrayList<ToneItem> Get_toneItems(int toneId) {
		ArrayList<ToneItem> record_list = new ArrayList<ToneItem>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM audio_item WHERE tone_id = "
					+ toneId;
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ToneItem item = new ToneItem();
					// Columns are found by name, not by position, so this read does not depend on
					// the column order set in onCreate.
					item.setToneId(cursor.getInt(cursor
							.getColumnIndex("tone_id")));
					item.setType(cursor.getString(cursor.getColumnIndex("type")));
					item.setRawId(cursor.getInt(cursor.getColumnIndex("rawId")));
					item.setPath(cursor.getString(cursor.getColumnIndex("path")));
					item.setVolume(cursor.getFloat(cursor
							.getColumnIndex("volume")));
					item.setStartTime(cursor.getInt(cursor
							.getColumnIndex("start_time")));

					// Adding item to list
					record_list.add(item);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
			return record_list;
		} catch (Exception e) {
			// On failure the partial list is emptied, so callers get either every item of the tone
			// or none.
			Log.e("ToneDatabaseHandler", "Failed to read audio items", e);
			record_list.clear();
			if (cursor != null) {
				cursor.close();
			}
		}
		return record_list;
	}
}
