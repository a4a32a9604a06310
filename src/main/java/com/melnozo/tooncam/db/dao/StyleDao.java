/*
 * Stores style records (id, image URL, name and an image id list) in STYLE_TABLE using the helpers
 * inherited from DbContentProvider. createTable must run before any read or write. style_id is the
 * lookup key for update, select and delete, while the generated _id only sets the order. Rows are
 * mapped to StyleData by cursorToEntity, and every cursor is closed by the method that opened it.
 */
package com.melnozo.tooncam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnozo.tooncam.db.DbContentProvider;
import com.melnozo.tooncam.db.data.StyleData;
import com.melnozo.tooncam.db.schema.IStyleSchema;

import java.util.ArrayList;
import java.util.List;

public class StyleDao extends DbContentProvider implements IStyleDao, IStyleSchema {
    private static String ARRAY_DELIMITER = ",";

    // db close에 대한 부분은 여기서 신경쓰지 않고
    // db open해서 넘어오면 Result로 넘겨주고 Cursor는 반드시 닫는다.

    public StyleDao(SQLiteDatabase sqlLiteDb) {
        super(sqlLiteDb);
    }

    @Override
    protected StyleData cursorToEntity(Cursor cursor) {
        StyleData result = null;
        // Gives null for a cursor without an _id column. _id itself is not copied, so StyleData
        // carries only the four stored fields.
        if (cursor != null && cursor.getColumnIndex("_id") != -1) {
            result = new StyleData();
            result.setStyle_id(cursor.getString(cursor.getColumnIndex("style_id")));
            result.setStyle_image_url(cursor.getString(cursor.getColumnIndex("style_image_url")));
            result.setStyle_name(cursor.getString(cursor.getColumnIndex("style_name")));
            result.setStyle_image_id_list(cursor.getString(cursor.getColumnIndex("style_image_id_list")));
        }
        return result;
    }

    @Override
    public void createTable() {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS STYLE_TABLE ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "style_id TEXT, " +
                "style_image_url TEXT, " +
                "style_name TEXT, " +
                "style_image_id_list TEXT);";

        super.createTable(CREATE_TABLE);
    }

    @Override
    public boolean update(StyleData style) {
        // style_id is left out of the values because it is the match key, so an update can never
        // change it. A style with no stored row makes this return false and inserts nothing.
        if (style == null) return false;
        ContentValues values = new ContentValues();
        values.put("style_image_url", style.getStyle_image_url());
        values.put("style_name", style.getStyle_name());
        values.put("style_image_id_list", style.getStyle_image_id_list());

        String whereClause = "style_id=?";
        String[] whereArgs = new String[] { style.getStyle_id() };
        return super.update("STYLE_TABLE", values, whereClause, whereArgs) > 0;
    }

    @Override
    public StyleData select(String location) {
        StyleData style = null;
        // The argument is matched against style_id. Since insert allows duplicate ids, sorting by
        // _id descending makes the first row the most recently inserted one. For example, two rows
        // with id "3" and _ids 5 and 9 give the row with _id 9.
        String querySelect = "select * from STYLE_TABLE where style_id=? order by _id desc;";

        Cursor cursor = super.rawQuery(querySelect, new String[] {String.valueOf(location)});
        // Only the first row is read, and an empty result returns null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            style = cursorToEntity(cursor);
        }
        if (cursor != null) cursor.close();
        return style;
    }

    @Override
    public List<StyleData> selectAll() {
        List<StyleData> styles = new ArrayList<>();
        String querySelect = "select * from STYLE_TABLE order by " +
                "_id desc;";

        Cursor cursor = super.rawQuery(querySelect, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StyleData styleData = cursorToEntity(cursor);
                if(styleData != null) styles.add(styleData);
                cursor.moveToNext();
            }
        }
        // Closed on every path, so an empty table still releases its cursor.
        if (cursor != null) cursor.close();
        return styles;
    }

    @Override
    public boolean insert(StyleData style) {
        if (style == null) return false;
        ContentValues values = new ContentValues();

        values.put("style_id", style.getStyle_id());
        values.put("style_image_url", style.getStyle_image_url());
        values.put("style_name", style.getStyle_name());
        values.put("style_image_id_list", style.getStyle_image_id_list());

        return super.insert("STYLE_TABLE", values) > 0;
    }

    @Override
    public boolean delete(String style_id) {
        String whereClause = "style_id=?";
        super.delete("STYLE_TABLE", whereClause, new String[] {String.valueOf(style_id)});
        // Returns true whether or not any row matched, so callers can't use it to learn that a
        // style existed. All rows sharing the id are removed.
        return true;
    }

    @Override
    public void deleteAll() {
        // Every row is deleted, but the table remains.
        super.delete("STYLE_TABLE", null, null);
    }
}
