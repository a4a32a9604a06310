/*
 * Base for DAOs that wrap one SQLiteDatabase with thin query, insert, update, delete and DDL
 * helpers; subclasses turn cursor rows into objects through cursorToEntity. Returned cursors stay
 * open until the caller closes them.
 */
package com.melnozo.tooncam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DbContentProvider {
	public SQLiteDatabase mSQLiteDatabase;

	public DbContentProvider(SQLiteDatabase db) {
		mSQLiteDatabase = db;
	}

	protected abstract <T> T cursorToEntity(Cursor cursor);

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String order) {
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs,
				null, null, order);
	}

	/**
	 * top is passed as the LIMIT clause, e.g. "1" for a single row.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String order, String top) {
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs,
				null, null, order, top);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return mSQLiteDatabase.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	/**
	 * Returns the new row id, or -1 on failure; with no null-column hack, empty values cannot be
	 * inserted.
	 */
	public long insert(String table, ContentValues values) {
		return mSQLiteDatabase.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * The affected row count from the database is dropped, so callers cannot tell whether any row
	 * matched.
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		mSQLiteDatabase.delete(table, whereClause, whereArgs);
	}

	public Cursor rawQuery(String query, String[] selectionArgs) {
		return mSQLiteDatabase.rawQuery(query, selectionArgs);
	}

	public void createTable(String ddl) {
		mSQLiteDatabase.execSQL(ddl);
	}

}
