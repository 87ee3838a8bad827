package com.evlelor.quran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * The app's database, made on first use from the schema and data shipped as plain SQL in the
 * assets (quran.sql, one statement a line).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "quran.db";
	private static final String DB_SCRIPT = "quran.sql";

	private Context mContext;

	public DatabaseHelper(Context context) {
		// Version 1. onUpgrade is empty, so raising the version alone changes no data.
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	/**
	 * The first call on a new install runs onCreate, which fills the database from the assets.
	 */
	public void createDatabase() {
		getWritableDatabase();
	}

	public void openDataBase() {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Each statement must end with ';' followed by a newline. The last one may omit it.
			Scanner script = new Scanner(mContext.getAssets().open(DB_SCRIPT), "UTF-8").useDelimiter(";\n");
			while (script.hasNext())
				db.execSQL(script.next());
			script.close();
		} catch (IOException e) {
			// onCreate runs in the helper's transaction, so a missing asset leaves no half-filled
			// database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
