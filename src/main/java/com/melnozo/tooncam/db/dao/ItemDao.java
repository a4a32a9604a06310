/*
 * Keeps item rows (category, item index and a new flag) in ITEM_ADS_VIDEO_TABLE using the query
 * helpers inherited from DbContentProvider. createTable has to run before the other calls, because
 * every query names that table. Reads run a raw query and turn each cursor row into an ItemData
 * through cursorToEntity. The method that opens a cursor also closes it. Updates find rows by the
 * pair of category and item index, since the generated _id is never copied into ItemData.
 */
package com.melnozo.tooncam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnozo.tooncam.db.DbContentProvider;
import com.melnozo.tooncam.db.data.ItemData;
import com.melnozo.tooncam.db.schema.IItemSchema;

import java.util.ArrayList;
import java.util.List;

public class ItemDao extends DbContentProvider implements IItemDao, IItemSchema {
    private static String ARRAY_DELIMITER = ",";

    // db close에 대한 부분은 여기서 신경쓰지 않고
    // db open해서 넘어오면 Result로 넘겨주고 Cursor는 반드시 닫는다.

    public ItemDao(SQLiteDatabase sqlLiteDb) {
        super(sqlLiteDb);
    }

    @Override
    protected ItemData cursorToEntity(Cursor cursor) {
        ItemData result = null;
        // Returns null when the cursor has no _id column. The "select *" queries below always
        // include _id, so for them each row maps to an object, and _id itself is left out.
        if (cursor != null && cursor.getColumnIndex("_id") != -1) {
            result = new ItemData();
            result.setItem_category(cursor.getString(cursor.getColumnIndex("category")));
            result.setItem_index(cursor.getString(cursor.getColumnIndex("item_index")));
            result.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
        }
        return result;
    }

    @Override
    public void createTable() {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ITEM_ADS_VIDEO_TABLE ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "category TEXT, " +
                "is_new TEXT, " +
                "item_index TEXT);";

        super.createTable(CREATE_TABLE);
    }

    @Override
    public boolean update(ItemData itemData) {
        // Nothing is written for a null item, and false is returned.
        if (itemData == null) return false;
        ContentValues values = new ContentValues();
        values.put("category", itemData.getItem_category());
        values.put("item_index", itemData.getItem_index());
        values.put("is_new", itemData.getIs_new());

        // The new values include the same category and index used to find the row, so those two
        // columns keep their values. No unique constraint exists, so several rows can match, and
        // any match count above zero gives true.
        String whereClause = "category=? and item_index=?";
        String[] whereArgs = new String[] {itemData.getItem_category(), String.valueOf(itemData.getItem_index())};
        return super.update("ITEM_ADS_VIDEO_TABLE", values, whereClause, whereArgs) > 0;
    }

    @Override
    public List<ItemData> select(String category) {
        List<ItemData> items = new ArrayList<ItemData>();
        // Rows come back newest first, because _id grows with each insert.
        String querySelect = "select * from ITEM_ADS_VIDEO_TABLE where category=? order by _id desc;";

        Cursor cursor = super.rawQuery(querySelect, new String[] {String.valueOf(category)});
        // An empty result leaves the list empty, never null, so callers can iterate without a
        // check.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ItemData item = cursorToEntity(cursor);
                if(item != null) items.add(item);
                cursor.moveToNext();
            }
        }
        // The cursor is closed on every path, including empty results. The database itself stays
        // open.
        if (cursor != null) cursor.close();
        return items;
    }

    @Override
    public List<ItemData> selectAll() {
        List<ItemData> item = new ArrayList<>();
        String querySelect = "select * from ITEM_ADS_VIDEO_TABLE order by " +
                "_id desc;";

        Cursor cursor = super.rawQuery(querySelect, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ItemData itemData = cursorToEntity(cursor);
                if(itemData != null) item.add(itemData);
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();
        return item;
    }

    @Override
    public boolean insert(ItemData itemData) {
        if (itemData == null) return false;
        ContentValues values = new ContentValues();

        values.put("category", itemData.getItem_category());
        values.put("item_index", itemData.getItem_index());
        values.put("is_new", itemData.getIs_new());

        // No existing row is checked first, so the same category and index can be inserted twice.
        // Returns true only when the inherited insert reports a positive row id.
        return super.insert("ITEM_ADS_VIDEO_TABLE", values) > 0;
    }

    @Override
    public void deleteAll() {
        // A null where clause removes every row but keeps the table.
        super.delete("ITEM_ADS_VIDEO_TABLE", null, null);
    }
}
