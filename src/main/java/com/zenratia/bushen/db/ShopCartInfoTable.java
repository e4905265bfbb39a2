package com.zenratia.bushen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.Goods;
import com.zenratia.bushen.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the cart table. insertOneTodb keeps one row per goods id by merging
 * quantities.
 */
public class ShopCartInfoTable {
	public ShopCartInfoTable() {
	}

	/**
	 * 创建表
	 * 
	 * @param sQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase sQLiteDatabase) {
		String sqlString = "create table cart (id integer,name text,price float,num integer,src text)";  
		sQLiteDatabase.execSQL(sqlString);
	}

	/**
	 * 添加数据
	 * 
	 * @param sQLiteDatabase
	 * @param goodsList
	 */
	public static void insertDataTodb(SQLiteDatabase sQLiteDatabase, List<Goods> goodsList) {

		// Appends rows without checking for existing ids, so the same id can end up in several
		// rows.
		String sql = "insert into cart(id,name,price,num,src) values(?,?,?,?,?)";
		for (int i = 0; i < goodsList.size(); i++) {
			Goods goods = goodsList.get(i);
			Object[] args = { goods.getId(), goods.getName(), goods.getPrice(), goods.getNum(), goods.getSrc() };

			sQLiteDatabase.execSQL(sql, args);
		}
	}

	/**
	 * 添加一条数据，已在购物车中的商品累加数量
	 * 
	 * @param sQLiteDatabase
	 * @param one
	 */
	public static void insertOneTodb(SQLiteDatabase sQLiteDatabase, Goods one) {

		String sql = "insert into cart(id,name,price,num,src) values(?,?,?,?,?)";
		// getAllOneData never returns null. A null num means the item is not in the cart yet.
		Goods model = getAllOneData(sQLiteDatabase, one.getId());
		// The image source always comes from the goods table and overwrites whatever one carried.
		Goods old = GoodInfoTable.getOnegoodsData(sQLiteDatabase,one.getId());
		one.setSrc(old.getSrc());
		// Merge example: the cart holds 3 of id 5 and one adds 2. The old rows are deleted and a
		// single row with num 5 is inserted below.
		if(model.getNum() != null){
			one.setNum(model.getNum()+one.getNum());
			deleteOneData(sQLiteDatabase, one.getId());
		}
		Object[] args = { one.getId(), one.getName(), one.getPrice(), one.getNum(), one.getSrc() 	};
		
		sQLiteDatabase.execSQL(sql, args);

	}

	/**
	 * 查询所有数据
	 * 
	 * @param sQLiteDatabase
	 * @return
	 */
	public static List<Goods> getAllData(SQLiteDatabase sQLiteDatabase) {
		List<Goods> goodsAlls = new ArrayList<Goods>();
		String sql = "select * from cart";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
					Goods goodsModel = new Goods();
					goodsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					goodsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					goodsModel.setPrice(StringUtils.toDouble(cursor.getString(cursor.getColumnIndex("price"))));
					goodsModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					goodsModel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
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
	public static Goods getAllOneData(SQLiteDatabase sQLiteDatabase, int id) {
		// Never null: fields stay unset when no row matches, which insertOneTodb uses to tell a
		// new item from an existing one. num is the sum over all rows with this id.
		Goods goodsModel = new Goods();
		String sql = "select * from cart where id="+id;
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				while (cursor.moveToNext()) {
				
					goodsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					goodsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
					goodsModel.setPrice(StringUtils.toDouble(cursor.getString(cursor.getColumnIndex("price"))));
					goodsModel.setSrc(cursor.getString(cursor.getColumnIndex("src")));
					goodsModel.setNum(cursor.getInt(cursor.getColumnIndex("num"))
							+ (goodsModel.getNum() == null ? 0 : goodsModel.getNum()));
				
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
		String sql = "delete from cart";
		sQLiteDatabase.execSQL(sql);
	}

	/**
	 * 删除一条数据
	 * 
	 * @param sQLiteDatabase
	 * @param id
	 */
	public static void deleteOneData(SQLiteDatabase sQLiteDatabase, int id) {
		String sql = "delete from cart where id="+id;
		sQLiteDatabase.execSQL(sql);
	}
}
