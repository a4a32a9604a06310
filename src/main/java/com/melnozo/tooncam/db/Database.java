/*
 * Keeps one process-wide database object that opens a SQLite file through a private helper and
 * passes style and item work to two DAOs. open() builds the helper and DAOs, records a
 * first-install flag in preferences and creates the tables. close() drops them, after which every
 * wrapper method returns null or false, or does nothing, until open(Context) runs again.
 * getInstance creates an instance only when none exists at all.
 */
package com.melnozo.tooncam.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import com.melnozo.tooncam.data.AppConstent;
import com.melnozo.tooncam.db.dao.IItemDao;
import com.melnozo.tooncam.db.dao.ItemDao;
import com.melnozo.tooncam.db.dao.StyleDao;
import com.melnozo.tooncam.db.data.ItemData;
import com.melnozo.tooncam.db.data.StyleData;

import java.util.List;

public class Database {
	private Context mContext;

	private StyleDao mStyleDao;

	private IItemDao mItemDao;

	private DatabaseHelper mDatabaseHelper;

	private static final String DATABASE_NAME = "ht_database.db";

	private static final int DATABASE_VERSION = 1;

	private static Database sInstance;

	private Database(Context context) {
		mContext = context;
	}

	private void open() {
		mDatabaseHelper = new DatabaseHelper(mContext);
		// Getting the writable database runs the helper's onCreate on a new file, so STYLE_TABLE
		// exists before selectAll below.
		mStyleDao = new StyleDao(mDatabaseHelper.getWritableDatabase());
		mItemDao = new ItemDao(mDatabaseHelper.getWritableDatabase());

		SharedPreferences pref = mContext.getSharedPreferences("CHECKFIRSTINSTALL",
				0);

		// on the first run, remember whether styles were already stored
		if(pref.getInt("checkcount", 1) == 1) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("checkcount", 2);
			editor.commit();

			// Trace: on a fresh install checkcount is missing, reads 1 and becomes 2, the table is
			// empty, so installcount is 1 and IS_FIRST_INSTALL is true on this and every later
			// launch; if styles already exist, installcount is 2 and the flag is false.
			List<StyleData> list = mStyleDao.selectAll();
			if(list != null && list.size() != 0) {
		   		editor.putInt("installcount", 2);
				editor.commit();
			}
			else {
				editor.putInt("installcount", 1);
				editor.commit();
			}
		}

		if(pref.getInt("installcount", 1) == 1)
			AppConstent.IS_FIRST_INSTALL = true;
		else
			AppConstent.IS_FIRST_INSTALL = false;

		Log.d("devlog", "FIRST INSTALL:" + AppConstent.IS_FIRST_INSTALL);


		mStyleDao.createTable();
		mItemDao.createTable();
	}

	/**
	 * After close() this returns the existing instance with null DAOs, because the reopen check
	 * lives only in open(Context).
	 */
	public static Database getInstance(Context context) {
		if (sInstance == null) {
			open(context);
		}

		return sInstance;
	}

	public static void open(Context context) {
		if (sInstance == null) {
			synchronized (Database.class) {
				if (sInstance == null) {
					sInstance = new Database(context);
				}
			}
		}

		// Reopens a closed instance; the context used is always the one kept from the first call.
		if (sInstance.mDatabaseHelper == null) {
			sInstance.open();
		}
	}

	/**
	 * Nulling the helper is what lets a later open(Context) build a new one.
	 */
	public static void close() {
		if (sInstance != null) {
			if (sInstance.mDatabaseHelper != null) {
				sInstance.mDatabaseHelper.close();
				sInstance.mDatabaseHelper = null;
				sInstance.mStyleDao = null;
				sInstance.mItemDao = null;
			}
		}
	}

	public List<ItemData> selectAllItem() {
		if (mItemDao != null) {
			return mItemDao.selectAll();
		}
		return null;
	}

	public List<StyleData> selectAllStyle() {
		if (mStyleDao != null) {
			return mStyleDao.selectAll();
		}
		return null;
	}

	public List<ItemData> selectItem(String styleId) {
		if (mItemDao != null) {
			return mItemDao.select(styleId);
		}
		return null;
	}

	public StyleData selectStyle(String styleId) {
		if (mStyleDao != null) {
			return mStyleDao.select(styleId);
		}
		return null;
	}

	public void deleteAllStyle() {
		if (mStyleDao != null) {
			mStyleDao.deleteAll();
		}
	}

	public void deleteStyle(String styleId) {
		if (mStyleDao != null) {
			mStyleDao.delete(styleId);
		}
	}

	public boolean insertItem(ItemData item) {
		if (mItemDao != null) {
			return mItemDao.insert(item);
		}
		return false;
	}

	public boolean insertStyle(StyleData style) {
		if (mStyleDao != null) {
			return mStyleDao.insert(style);
		}
		return false;
	}

	public void updateStyle(StyleData style) {
		if (mStyleDao != null) {
			mStyleDao.update(style);
		}
	}

	public void updateItem(ItemData item) {
		if (mItemDao != null) {
			mItemDao.update(item);
		}
	}

	public boolean isExistDefaultData() {
		return true;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS STYLE_TABLE ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "style_id TEXT, " + "style_image_url TEXT, "
					+ "style_name TEXT, "
					+ "style_image_id_list TEXT"
					+ ");");

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {	
				@Override
				public void run() {
				}
			}, 500);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Reached when DATABASE_VERSION rises: both tables and their rows are dropped, and
			// onCreate recreates only STYLE_TABLE.
			db.execSQL("DROP TABLE IF EXISTS STYLE_TABLE");
			db.execSQL("DROP TABLE IF EXISTS ITEM_ADS_VIDEO_TABLE");
			onCreate(db);
		}
	}
}
