/*
 * Maps OtherAd objects to rows by reflection. The constructor collects the Column-annotated fields
 * once, and that same list drives the CREATE TABLE text, the values replace writes and the fields
 * read fills. Lookups and deletes all key on the column of the Id-marked field. Queries use the
 * helper's readable database and writes its writable one.
 */
package com.cm.ads.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.cm.ads.OtherAd;
import com.cm.ads.db.annotation.Column;
import com.cm.ads.db.annotation.Id;
import com.cm.ads.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * OtherAd rows, mapped through the class's Table, Column and Id annotations: the key is the Id
 * field, int and boolean fields are INTEGER columns, the others TEXT.
 */
public class OtherAdDaoImpl {
	private final SQLiteOpenHelper helper;
	/**
	 * OtherAd must carry a Table annotation, or this initializer throws a NullPointerException.
	 */
	private final String table = OtherAd.class.getAnnotation(Table.class).name();
	private final List<Field> fields = new ArrayList<Field>();
	private String idColumn;

	OtherAdDaoImpl(SQLiteOpenHelper helper) {
		this.helper = helper;
		for (Field field : OtherAd.class.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				// Fields may be private, so access is opened once here rather than on every read
				// and write.
				field.setAccessible(true);
				fields.add(field);
				if (field.isAnnotationPresent(Id.class)) {
					idColumn = column.name();
				}
			}
		}
	}

	String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		for (Field field : fields) {
			String name = field.getAnnotation(Column.class).name();
			// Only String maps to TEXT; int, boolean and any other type become INTEGER.
			boolean text = field.getType() == String.class;
			sql.append(name).append(text ? " TEXT" : " INTEGER").append(name.equals(idColumn) ? " PRIMARY KEY" : "")
					.append(", ");
		}
		// Drops the trailing comma and space. For example, a String Id column a and an int column
		// b give "CREATE TABLE IF NOT EXISTS t (a TEXT PRIMARY KEY, b INTEGER)".
		sql.setLength(sql.length() - 2);
		return sql.append(")").toString();
	}

	/** The ad stored under this name, or null. */
	public OtherAd get(String name) {
		// Looks up by the Id column and returns only the first row that matches.
		List<OtherAd> ads = find(null, idColumn + " = ?", new String[] { name }, null, null, null, null);
		return ads.isEmpty() ? null : ads.get(0);
	}

	public int delete(String name) {
		return helper.getWritableDatabase().delete(table, idColumn + " = ?", new String[] { name });
	}

	/** Deletes the ads stored under these names; an empty array deletes nothing. */
	public int delete(String[] names) {
		if (names.length == 0) {
			return 0;
		}
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// One placeholder per name, e.g. three names give "?, ?, ?", so the names are bound as
			// arguments rather than pasted into the SQL.
			in.append(i == 0 ? "?" : ", ?");
		}
		return helper.getWritableDatabase().delete(table, idColumn + " IN (" + in + ")", names);
	}

	/** The ads of a query, as SQLiteDatabase.query takes it; null columns read every column. */
	public List<OtherAd> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<OtherAd> ads = new ArrayList<OtherAd>();
		// With a subset of columns, the fields left out keep OtherAd's defaults, because read
		// skips columns the cursor lacks.
		Cursor cursor = helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				ads.add(read(cursor));
			}
		} finally {
			// Closed even when read throws.
			cursor.close();
		}
		return ads;
	}

	/** Stores the ad, replacing one of the same name; returns its row id, or -1 on failure. */
	public long replace(OtherAd ad) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(ad);
				// Booleans are stored as 1 or 0, matching read, which treats any nonzero INTEGER
				// as true.
				if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else {
					// Any other value must be a String or null; null is stored as SQL NULL.
					values.put(name, (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// SQLite's replace deletes the row with the same primary key before inserting, so the row
		// id may change.
		return helper.getWritableDatabase().replace(table, null, values);
	}

	private OtherAd read(Cursor cursor) {
		OtherAd ad = new OtherAd();
		try {
			for (Field field : fields) {
				int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
				// A column missing from the cursor leaves the field at its default.
				if (index < 0) {
					continue;
				}
				if (field.getType() == boolean.class) {
					field.setBoolean(ad, cursor.getInt(index) != 0);
				} else if (field.getType() == int.class) {
					field.setInt(ad, cursor.getInt(index));
				} else {
					// Fields that are neither boolean nor int are filled with the column's text,
					// so they must be of type String.
					field.set(ad, cursor.getString(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return ad;
	}
}
