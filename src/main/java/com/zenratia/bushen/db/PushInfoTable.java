/*
 * Stores push messages in the push table keyed by id, with a text state column. Unlike the other
 * tables, insertDataTodb adds only messages whose id is not yet stored, checking each one through
 * getOnepushData, so rows already present keep their state. updateData marks one message by
 * setting its state to 2. The remaining methods read all rows, read by id, or clear the table.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.PushInfor;

import java.util.ArrayList;
import java.util.List;

public class PushInfoTable {
	public PushInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Same schema as DBHelper.onCreate; fails if the table already exists.
		String sqlString = "create table push (id integer,title text,context text,pushtime text,starttime text,state text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * 
	 * @param sQLiteDatabase
	 * @param pushList
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<PushInfor> pushList) {

		String sql = "insert into push(id,title,context,pushtime,starttime,state) values(?,?,?,?,?,?)";
		for (int i = 0; i < pushList.size(); i++) {
			// One lookup per item: a list of 10 messages where 4 ids are already stored inserts 6
			// rows and leaves the 4 unchanged. An id repeated within the list is inserted once,
			// since the second lookup finds the first insert.
			PushInfor model = getOnepushData(sQLiteDatabase,pushList.get(i).getId());
			if(model == null){
			
				PushInfor push = pushList.get(i);
				Object[] args = { push.getId(), push.getTitle(), push.getContext(), push.getPushtime(), push.getStarttime(), push.getState()};
				sQLiteDatabase.execSQL(sql, args);
			}
			
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<PushInfor> getAllpushData(SQLiteDatabase sQLiteDatabase) {
		// An empty table gives an empty list.
		List<PushInfor> pushAlls = new ArrayList<PushInfor>();
		String sql = "select * from push";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					PushInfor pushModel = new PushInfor();
					pushModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					pushModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					pushModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					pushModel.setPushtime(cursor.getString(cursor.getColumnIndex("pushtime")));
					pushModel.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
					pushModel.setState(cursor.getString(cursor.getColumnIndex("state")));
					pushAlls.add(pushModel);
				}
			}
		}
		cursor.close();
		return pushAlls;
	}

	/**
	 * 按id查询数据
	 * 
	 * @param sQLiteDatabase
	 * @param id 
	 * @return
	 */
	public static List<PushInfor> getAllpushData(SQLiteDatabase sQLiteDatabase, int id) {
		List<PushInfor> pushAlls = new ArrayList<PushInfor>();
		// Returns a list because the schema has no key that stops several rows from sharing an id;
		// an unknown id gives an empty list.
		String sql = "select * from push where id = "+id;
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					PushInfor pushModel = new PushInfor();
					pushModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					pushModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					pushModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					pushModel.setPushtime(cursor.getString(cursor.getColumnIndex("pushtime")));
					pushModel.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
					pushModel.setState(cursor.getString(cursor.getColumnIndex("state")));
					pushAlls.add(pushModel);
				}
			}
		}
		cursor.close();
		return pushAlls;
	}
	/**
	 * 查询一条数据，不存在时返回null
	 * 
	 * @param sQLiteDatabase
	 * @param id 
	 * @return
	 */
	public static PushInfor getOnepushData(SQLiteDatabase sQLiteDatabase, int id) {
		// Stays null when no row matches, which is what insertDataTodb tests; with several matches
		// the last row read is returned.
		PushInfor pushModel = null;
		String sql = "select * from push where id = "+id;
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					pushModel = new PushInfor();
					pushModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					pushModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					pushModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					pushModel.setPushtime(cursor.getString(cursor.getColumnIndex("pushtime")));
					pushModel.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
					pushModel.setState(cursor.getString(cursor.getColumnIndex("state")));
				}
			}
		}
		cursor.close();
		return pushModel;
	}
	/**
	 * 将状态更新为2
	 * 
	 * @param sQLiteDatabase
	 * @param id 
	 */
	public static void updateData(SQLiteDatabase sQLiteDatabase, int id) {

		// state has text affinity, so the stored 2 reads back through getString as the string 2.
		String sql = "update push set state = 2 where id="+id;
		sQLiteDatabase.execSQL(sql);
		
	}

	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from push";
		sQLiteDatabase.execSQL(sql);
	}

}
