/*
 * Holds the navigation titles (id and name) that goods rows refer to through title_id.
 * insertDataTodb replaces all rows with a list, getAllNavData reads them back as Navigation
 * objects, and deleteAllData empties the table.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.Navigation;

import java.util.ArrayList;
import java.util.List;

public class TitleInfoTable {
	public TitleInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Same schema as DBHelper.onCreate; fails if the table already exists.
		String sqlString = "create table title (id integer,name text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * 
	 * @param sQLiteDatabase
	 * @param navs
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<Navigation> navs) {

		// Clearing first makes the insert a full replace; goods rows whose title_id no longer
		// appears are left untouched in their own table.
		sQLiteDatabase.execSQL("delete from title");
		String sql = "insert into title(id,name) values(?,?)";
		for (int i = 0; i < navs.size(); i++) {
			Navigation nav = navs.get(i);
			Object[] args = { nav.getId(), nav.getName() };
			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<Navigation> getAllNavData(SQLiteDatabase sQLiteDatabase) {
		List<Navigation> navAlls = new ArrayList<Navigation>();
		String sql = "select * from title";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					Navigation navModel = new Navigation();
					navModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					navModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					navAlls.add(navModel);
				}
			}
		}
		cursor.close();
		return navAlls;
	}

	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from title";
		sQLiteDatabase.execSQL(sql);
	}
}
