/*
 * Reads and updates the surah and ayah tables in an SQLite database. Each public method builds its
 * own DatabaseHelper and calls createDatabase, openDataBase and getReadableDatabase in that order.
 * It then maps cursor rows into Surah or Ayah objects and closes the cursor and helper in finally,
 * so no connection is held between calls. Read methods return null instead of throwing when any
 * step fails.
 */
package com.evlelor.quran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public class SurahsDatabase {

	/**
	 * Passed to every new DatabaseHelper and kept for the life of this object.
	 */
	private Context mContext;

	public SurahsDatabase(Context context) {
		mContext = context;
	}

	/**
	 * Rows come back ordered by ID. An empty table yields an empty Vector, while any exception
	 * yields null, so callers must check for null separately from emptiness.
	 */
	public Vector<Surah> getAllSurahs() {
		Vector<Surah> surahsVector = new Vector<Surah>();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		Cursor cursor = null;
		try {
			dbHelper.createDatabase();
			dbHelper.openDataBase();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("SURAHS", null, null, null,
					null, null, "ID");
			while (cursor.moveToNext()) {
				Surah surah = new Surah();
				surah.setId(cursor.getInt(cursor
						.getColumnIndex("ID")));
				surah.setName(cursor.getString(cursor
						.getColumnIndex("NAME")));
				// Integer flags become booleans by comparing with 1, so a stored 0 or 2 both give
				// false.
				surah.setMemorized(cursor.getInt(cursor
						.getColumnIndex("MEMORIZED")) == 1);
				surah.setStreamMode(cursor.getInt(cursor
						.getColumnIndex("STREAM"))==1);
				surah.setNameStream(cursor.getString(cursor
						.getColumnIndex("NAMESTREAM")));
				surahsVector.add(surah);
			}
		} catch (Exception e) {

			return null;
		} finally {

			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}

		return surahsVector;
	}

	/**
	 * Writes isMem unchanged into MEMORIZED for the row with this ID, and readers treat only 1 as
	 * memorized. Exceptions are caught and dropped, so the caller gets no sign that the update did
	 * not happen.
	 */
	public void updateMemorizeSurah(int ID, int isMem) {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			dbHelper.createDatabase();
			dbHelper.openDataBase();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
				db.execSQL("update SURAHS set MEMORIZED="+isMem+" where ID="+ID);

			
		} catch (Exception e) {} finally {
			dbHelper.close();
		}
	}
	/**
	 * Starts from an empty Surah (id 0, null name), which is returned unchanged when no row has
	 * this ID. If several rows matched, the last one read would be returned. Any exception returns
	 * null.
	 */
	public Surah getSurahById(int surahId) {
		Surah surahsVector = new Surah();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		Cursor cursor = null;
		try {
			dbHelper.createDatabase();
			dbHelper.openDataBase();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("SURAHS", null, "ID="+surahId, null,
					null, null, "ID");
			while (cursor.moveToNext()) {
				Surah surah = new Surah();
				surah.setId(cursor.getInt(cursor
						.getColumnIndex("ID")));
				surah.setName(cursor.getString(cursor
						.getColumnIndex("NAME")));
				
				surah.setMemorized(cursor.getInt(cursor
						.getColumnIndex("MEMORIZED")) == 1);
				
				surah.setStreamMode(cursor.getInt(cursor
						.getColumnIndex("STREAM"))==1);
				
				surah.setNameStream(cursor.getString(cursor
						.getColumnIndex("NAMESTREAM")));
				surahsVector = surah;
			}
		} catch (Exception e) {

			return null;
		} finally {

			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}

		return surahsVector;
	}
	
	public Vector<Ayah> getSurahsAyat(int surahId) {
		
		
		Vector<Ayah> ayahsVector = new Vector<Ayah>();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		Cursor cursor = null;

		try {
			dbHelper.createDatabase();
			dbHelper.openDataBase();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Selects ayahs whose SURA_ID equals surahId, ordered by SERIAL so the Vector follows
			// verse order.
			cursor = db.query("AYAT", null,
					"SURA_ID" + "=" + surahId, null,
					null, null, "SERIAL");
			while (cursor.moveToNext()) {
				Ayah ayah = new Ayah();
				// The ayah id comes from the _ID column, whereas SURAHS uses ID.
				ayah.setId(cursor.getInt(cursor
						.getColumnIndex("_ID")));
				ayah.setSerial(cursor.getInt(cursor
						.getColumnIndex("SERIAL")));
				// surahId is taken from the argument rather than the row, since every selected row
				// matched that SURA_ID.
				ayah.setSurahId(surahId);
				ayah.setArabicText(cursor.getString(cursor
						.getColumnIndex("ARABIC_TEXT")));
				ayah.setEnglishText(cursor
						.getString(cursor
								.getColumnIndex("ENGLISH_TEXT")));
				ayah.setFrenchText(cursor
						.getString(cursor
								.getColumnIndex("FRENCH_TEXT")));
				ayah.setPhoneticText(cursor
						.getString(cursor
								.getColumnIndex("PHONETIC_TEXT")));
				ayah.setFullSoundFile(cursor
                        .getString(cursor
                                .getColumnIndex("FULL_SOUND_FILE")));
				ayah.setWordSoundFile(cursor
						.getString(cursor
								.getColumnIndex("WORDS_SOUND_FILE")));
				// The MOT_MOT_NUMBER column is read as a string into motByMotSection.
				ayah.setMotByMotSection(cursor
						.getString(cursor
								.getColumnIndex("MOT_MOT_NUMBER")));
				ayahsVector.add(ayah);
			}
		} catch (Exception e) {
			
			// Unlike the other read methods, this one prints the stack trace before returning
			// null.
			e.printStackTrace();
			return null;
		} finally {

			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}

		return ayahsVector;
	}
}
