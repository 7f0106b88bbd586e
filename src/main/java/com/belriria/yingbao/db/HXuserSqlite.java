/*
 * Stores chat user records (an id, a nickname and an avatar URL) as text columns in one SQLite
 * table, and offers insert, delete and update keyed by the id plus a full read into HXdata
 * objects. One shared helper and a static database handle are set up by getInstance. Every row
 * method uses that static handle, so getInstance must run before any of them.
 */
package com.belriria.yingbao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HXuserSqlite extends SQLiteOpenHelper {
	
	public static String DATABASE_NAME = "at14.db";       //数据库的名字
	
	public static int DATABASE_VERSION = 1;
	
	public static String DB_TABLE_NAME = "HXuser";
	
	public static String DB_HX_USER_ID = "HXid";
	
	public static String DB_HX_NICKNAME = "nickname";
	public static String DB_AVATAR_URL = "avatarURLPath";
	private static HXuserSqlite mSQL = null;
	
	/**
	 * Static handle shared by all row methods; it stays null until getInstance has run once.
	 */
	private static SQLiteDatabase db = null;	
	
	public HXuserSqlite(Context context) {
		super(context, DB_TABLE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * @param context  上下文
	 * @return  Sqlite
	 */
	public static HXuserSqlite getInstance(Context context) {
		if (mSQL == null) {
			mSQL = new HXuserSqlite(context);  
		}
		// Reassigned on every getInstance call; SQLiteOpenHelper normally hands back its writable
		// database here.
		db =  mSQL.getReadableDatabase();
		
		return mSQL;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// No column is a key or unique, so inserting the same id twice stores two rows, and update
		// or delete by that id then affects both.
		String sql = "create table "+DB_TABLE_NAME+" ( "+DB_HX_USER_ID+" text  not null, "
		+DB_HX_NICKNAME+" text not null,"+DB_AVATAR_URL+" text not null"+"  ) ";
		System.out.println("-------创建表" + sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table with all its stored rows and recreates it empty.
		String sql = " drop table if exists "+DB_TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public long insert( String id,String nicknanme,String url) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DB_HX_USER_ID, id);
		contentValues.put(DB_HX_NICKNAME, nicknanme);
		contentValues.put(DB_AVATAR_URL, url);
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		return db.insert(DB_TABLE_NAME, null, contentValues);
	}
	
	public int delete(String num) {                      //根据环信用户id删除
		return db.delete(DB_TABLE_NAME, DB_HX_USER_ID+" = ? ", new String[] {num});
	}
	
	/**
	 * @param nickname 昵称
	 * @param url 头像地址
	 * @param id  环信用户id
	 */
	public int update(String nickname,String url,String id) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DB_HX_NICKNAME, nickname);
		contentValues.put(DB_AVATAR_URL, url);
		
		// Returns the number of rows changed, which is 0 when no row has that id.
		return db.update(DB_TABLE_NAME, contentValues, DB_HX_USER_ID+"=? ", new String[] {id});
	}
	/**
	 * @return List<HXdata> 链表
	 */
	public List<HXdata> quey(){
		List<HXdata> list = new ArrayList<HXdata>();
		
		// Columns are read back by name with getColumnIndex, so the order of this projection does
		// not matter.
		Cursor cursor = db.query(DB_TABLE_NAME, new String[] {DB_HX_USER_ID ,DB_AVATAR_URL,DB_HX_NICKNAME}, null, null, null, null, null);
		while(cursor.moveToNext()){
			String id = cursor.getString(cursor.getColumnIndex(DB_HX_USER_ID));
			String nickname = cursor.getString(cursor.getColumnIndex(DB_HX_NICKNAME));
			String url = cursor.getString(cursor.getColumnIndex(DB_AVATAR_URL));
			list.add(new HXdata(id, nickname, url));
		}
		cursor.close();
		return list;
		
	}

}
