/*
 * Caches AdvertImage records (id, name, src and url) in the top table. insertDataTodb replaces
 * every row with the given list, getAllData maps each row into a new AdvertImage, and
 * deleteAllData empties the table.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.AdvertImage;

import java.util.ArrayList;
import java.util.List;

public class TopInfoTable {
	public TopInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Same columns as the top table in DBHelper.onCreate; fails if the table already exists.
		String sqlString = "create table top (id integer,name text,src text,url text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * 
	 * @param sQLiteDatabase
	 * @param images
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<AdvertImage> images) {

		// Deleting before inserting makes the call a full replace: two images in, exactly two rows
		// afterwards.
		sQLiteDatabase.execSQL("delete from top");
		String sql = "insert into top(id,name,src,url) values(?,?,?,?)";
		for (int i = 0; i < images.size(); i++) {
			AdvertImage image = images.get(i);
			Object[] args = { image.getId(), image.getName(), image.getSrc(), image.getUrl() };
			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<AdvertImage> getAllData(SQLiteDatabase sQLiteDatabase) {
		List<AdvertImage> imageAlls = new ArrayList<AdvertImage>();
		String sql = "select * from top";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			// An empty table skips the loop and gives an empty list.
			if (count > 0) {
				while (cursor.moveToNext()) {
					AdvertImage imageModel = new AdvertImage();
					imageModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					imageModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					imageModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					imageModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					imageAlls.add(imageModel);
				}
			}
		}
		cursor.close();
		return imageAlls;
	}

	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from top";
		sQLiteDatabase.execSQL(sql);
	}
}
