/*
 * Keeps the local category table in step with a list of Category objects: createTable builds the
 * table, insertDataTodb swaps its whole content for the given list, getAllCatData reads every row
 * back into new objects, and deleteAllData empties it. Every method works through a
 * caller-supplied SQLiteDatabase and holds no state of its own.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfoTable {
	public CategoryInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Same schema as in DBHelper.onCreate; execSQL throws if the table already exists, so call
		// this only where it is absent.
		String sqlString = "create table category (id integer,name text,imagesrc text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * @param sQLiteDatabase
	 * @param categories
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<Category> categories) {

		// Clearing first makes the insert a full replace: passing three categories leaves exactly
		// those three rows, and an empty list leaves the table empty.
		sQLiteDatabase.execSQL("delete from category");
		String sql = "insert into category( id,name,imagesrc) values(?,?,?)";
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			Object[] args = { category.getId(), category.getName(), category.getImgsrc() };
			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<Category> getAllCatData(SQLiteDatabase sQLiteDatabase) {
		List<Category> categoryAlls = new ArrayList<Category>();
		String sql = "select * from category";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					Category categoryModel = new Category();
					// Columns are looked up by name, so the order in which select * returns them
					// does not matter.
					categoryModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					categoryModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					categoryModel.setImgsrc(cursor.getString(cursor.getColumnIndex("imagesrc")));
					categoryAlls.add(categoryModel);
				}
			}
		}
		cursor.close();
		return categoryAlls;
	}

	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from category";
		sQLiteDatabase.execSQL(sql);
	}
}
