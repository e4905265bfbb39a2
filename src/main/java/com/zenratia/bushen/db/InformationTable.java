/*
 * Caches article records in the informationtb table. insertDataTodb replaces the whole table with
 * a list, getAllData reads every row back into Information objects, and deleteAllData empties it.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.Information;

import java.util.ArrayList;
import java.util.List;

public class InformationTable {
	public InformationTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Same schema as in DBHelper.onCreate; fails if the table already exists.
		String sqlString = "create table informationtb (article_id integer,title text,add_time text,content text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * @param sQLiteDatabase
	 * @param infos
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<Information> infos) {

		// Deleting first makes each call a full replace, so articles missing from the new list are
		// dropped.
		sQLiteDatabase.execSQL("delete from informationtb");
		String sql = "insert into informationtb( article_id,title,add_time,content) values(?,?,?,?)";
		for (int i = 0; i < infos.size(); i++) {
			Information info = infos.get(i);
			Object[] args = { info.getArticle_id(), info.getTitle(), info.getAdd_time(),info.getContent() };
			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<Information> getAllData(SQLiteDatabase sQLiteDatabase) {
		List<Information> infoAlls = new ArrayList<Information>();
		String sql = "select * from informationtb";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			// With no rows the loop is skipped and an empty list is returned.
			if (count > 0) {
				while (cursor.moveToNext()) {
					Information infoModel = new Information();
					// Columns are read by name, so their order in select * does not matter.
					infoModel.setArticle_id(cursor.getInt(cursor.getColumnIndex("article_id")));
					infoModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					infoModel.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
					infoModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
					infoAlls.add(infoModel);
				}
			}
		}
		cursor.close();
		return infoAlls;
	}
	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from informationtb";
		sQLiteDatabase.execSQL(sql);
	}
}
