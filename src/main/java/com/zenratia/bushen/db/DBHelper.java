/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper. It creates all seven tables
 * used by the table classes on first use, and drops and recreates them when the version number
 * rises.
 */
package com.zenratia.bushen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static String name = "qshop.db";// 数据库名称
	/**
	 * Raising this above the version on the device makes the framework call onUpgrade, which
	 * discards every stored row.
	 */
	private static int version = 1; // 会影响数据库内容的版本
	// 单例
	private static DBHelper tiangouHelper = null;
	private static Context context = null;

	public DBHelper() {
		// Reads the static context, so newInstance must store a Context before this runs.
		super(context, name, null, version);
	}

	/**
	 * Only the first call builds the helper; later calls overwrite the stored context but return
	 * the same instance, which keeps the context it was built with.
	 */
	public static DBHelper newInstance(Context pcontext){
		context = pcontext;
		if (tiangouHelper == null) {
			tiangouHelper = new DBHelper();
		}
		return tiangouHelper;
		
	}

	@Override
	public void onCreate(SQLiteDatabase sQLiteDatabase) {

		String sql_category = "create table category (id integer,name text,imagesrc text)";
		String sql_top = "create table top (id integer,name text,src text, url text)";
		String sql_title = "create table title (id integer,name text)";
		String sql_goods = "create table goods (name text,src text,id integer,title_id integer,context text)";
		String sql_cart = "create table cart (id integer,name text,price float,num integer,src text)";  
		String sql_push = "create table push (id integer,title text,context text,pushtime text,starttime text,state text)";
		String sql_informationtb = "create table informationtb (article_id integer,title text,add_time text,content text)";
		sQLiteDatabase.execSQL(sql_category);
		sQLiteDatabase.execSQL(sql_top);
		sQLiteDatabase.execSQL(sql_title);
		sQLiteDatabase.execSQL(sql_goods);
		sQLiteDatabase.execSQL(sql_cart);
		sQLiteDatabase.execSQL(sql_push);
		sQLiteDatabase.execSQL(sql_informationtb);
		
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
		// The old tables are dropped so that onCreate can build them anew.
		for (String table : new String[] { "category", "top", "title", "goods", "cart", "push", "informationtb" })
			sQLiteDatabase.execSQL("drop table if exists " + table);
		this.onCreate(sQLiteDatabase);
	}

}
