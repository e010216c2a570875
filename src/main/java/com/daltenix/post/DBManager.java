/*
 * Wraps the local SQLite file that holds the region table, and builds and fills it from a bundled
 * CSV the first time it is opened. openDatabase must run before getDatabase, which returns null
 * until then, and closeDatabase should run when the caller is done.
 */
package com.daltenix.post;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区数据库：表 CITY(ID, PARENTID, NAME 为 UTF-8 blob, LEVELS '1'省 '2'市 '3'区)。
 * 首次打开时由 assets/city.csv 建库。
 */
public class DBManager {
	public static final String DB_NAME = "city.db";
	private static final String CSV_NAME = "city.csv";

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		// Existence is checked before openOrCreateDatabase, because that call creates the file and
		// the check would then always pass.
		boolean exists = context.getDatabasePath(DB_NAME).exists();
		database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		if (!exists) {
			loadCsv();
		}
	}

	private void loadCsv() {
		// One transaction covers the table creation and every insert, so an I/O failure rolls all
		// of them back.
		database.beginTransaction();
		try {
			database.execSQL("CREATE TABLE CITY (ID TEXT, PARENTID TEXT, NAME BLOB, LEVELS TEXT)");
			SQLiteStatement insert = database.compileStatement("INSERT INTO CITY (ID, PARENTID, NAME, LEVELS) VALUES (?, ?, ?, ?)");
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CSV_NAME), "UTF-8"));
			String line = reader.readLine(); // 表头
			while ((line = reader.readLine()) != null) {
				// Field 0 goes to ID, 1 to PARENTID, 2 to LEVELS and 3 to NAME. Lines with fewer
				// than four fields are skipped.
				String[] f = line.split(",");
				if (f.length < 4) {
					continue;
				}
				insert.bindString(1, f[0]);
				insert.bindString(2, f[1]);
				// NAME is stored as UTF-8 bytes, which is why lookups compare it through CAST(NAME
				// AS TEXT).
				insert.bindBlob(3, f[3].getBytes("UTF-8"));
				insert.bindString(4, f[2]);
				insert.executeInsert();
			}
			reader.close();
			database.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
