/*
 * Stores goods rows grouped by title_id, the key that ties each item to a row of the title table.
 * insertDataTodb replaces the goods of one title_id, the two getAllgoodsData overloads read either
 * all rows or those of one title_id, getOnegoodsData looks up one item by its own id, and
 * deleteAllData empties the table. Each read maps columns by name into fresh Goods objects.
 */
package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.Goods;

import java.util.ArrayList;
import java.util.List;

public class GoodInfoTable {
	public GoodInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		// Matches the goods schema in DBHelper.onCreate; fails if the table already exists.
		String sqlString = "create table goods (name text,src text,id integer,title_id integer,context text)";
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * 
	 * @param sQLiteDatabase
	 * @param goodsList
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, int title_id, List<Goods> goodsList) {

		// Only the given group is replaced: with title_id 3, rows of title_id 3 are deleted and
		// the list is inserted, while rows of other title_id values stay.
		sQLiteDatabase.execSQL("delete from goods where title_id = " +title_id);
		String sql = "insert into goods(name,src,id,context,title_id) values(?,?,?,?,?)";
		for (int i = 0; i < goodsList.size(); i++) {
			Goods goods = goodsList.get(i);
			// Every row gets the method's title_id argument, whatever title_id the Goods object
			// itself holds.
			Object[] args = { goods.getName(), goods.getSrc(), goods.getId(), goods.getContext(), title_id };
			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<Goods> getAllgoodsData(SQLiteDatabase sQLiteDatabase) {
		List<Goods> goodsAlls = new ArrayList<Goods>();
		String sql = "select * from goods";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			// An empty table yields an empty list.
			if (count > 0) {
				while (cursor.moveToNext()) {
					Goods goodsModel = new Goods();
					goodsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					goodsModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					goodsModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					goodsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					goodsModel.setTitle_id(cursor.getInt(cursor.getColumnIndex("title_id")));
					goodsAlls.add(goodsModel);
				}
			}
		}
		cursor.close();
		return goodsAlls;
	}

	/**
	 * 按分类id查询数据
	 * 
	 * @param sQLiteDatabase
	 * @param id
	 * @return
	 */
	public static List<Goods> getAllgoodsData(SQLiteDatabase sQLiteDatabase, int id) {
		List<Goods> goodsAlls = new ArrayList<Goods>();
		// The id argument is compared with title_id, not with the item id, so this returns the
		// goods of one group, or an empty list if there are none.
		String sql = "select * from goods where title_id = "+id;
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					Goods goodsModel = new Goods();
					goodsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					goodsModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					goodsModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					goodsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					goodsModel.setTitle_id(cursor.getInt(cursor.getColumnIndex("title_id")));
					goodsAlls.add(goodsModel);
				}
			}
		}
		cursor.close();
		return goodsAlls;
	}
	/**
	 * 查询一条数据
	 * 
	 * @param sQLiteDatabase
	 * @param id
	 * @return
	 */
	public static Goods getOnegoodsData(SQLiteDatabase sQLiteDatabase,int id) {
		// Returns this empty object, not null, when no row has the id; when several rows share it,
		// the last one read fills the fields.
		Goods goodsModel = new Goods();
		String sql = "select * from goods where id = "+id;
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					
					goodsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					goodsModel.setContext(cursor.getString(cursor.getColumnIndex("context")));
					goodsModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					goodsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					goodsModel.setTitle_id(cursor.getInt(cursor.getColumnIndex("title_id")));
				}
			}
		}
		cursor.close();
		return goodsModel;
	}

	/**
	 * 删除所有数据
	 * 
	 * @param sQLiteDatabase
	 */
	public static void deleteAllData(SQLiteDatabase sQLiteDatabase) {
		String sql = "delete from goods";
		sQLiteDatabase.execSQL(sql);
	}
}
