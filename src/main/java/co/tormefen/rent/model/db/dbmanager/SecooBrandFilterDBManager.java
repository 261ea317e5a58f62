/*
 * Keeps a separate, rebuildable copy of brand data in secoo_brand_filter. clearTable drops and
 * recreates the table, insertList fills it, and the two queries list the distinct index codes and
 * the id and name of the brands under one code. Every method closes the database and helper when
 * it ends, so the sequence clear, insert, query needs a new manager for each step.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;
import co.tormefen.rent.pojo.SecooBrandModel;
import co.tormefen.rent.pojo.SecooFilterItem;

import java.util.ArrayList;
import java.util.List;

public class SecooBrandFilterDBManager {

	SQLiteHelper openHelper ;
	SQLiteDatabase db ;
	
	
	
	/********************************************SQL使用定义常量**********************************/
	private final String CREATE_TABLE                                   =      "CREATE TABLE ";
	private final String TEXT_TYPE                                  = 	   " TEXT";
	private final String                 NOT_NULL                               =      " NOT NULL";
	private final String                 PRIMARY_KEY                            =      " PRIMARY KEY";
	private final String                    COMMA_SEP                            =      ",";
	private final String                    LEFT_PARENTHESIS                    =      " (";
	private final String                    RIGHT_PARENTHESIS                   =      " )";
	
	/**
	 * This is the column layout clearTable creates. id is a TEXT primary key that must not be
	 * null, so a brand without an id fails to insert.
	 */
	private final String SQL_CREATE_SECOO_BRAND_FILTER_ENTITY = "CREATE TABLE secoo_brand_filter (id TEXT PRIMARY KEY NOT NULL,name TEXT,en_name TEXT,fashion_logo TEXT,icon_logo TEXT,hot TEXT,index_code TEXT )";
	private final String SQL_DROP_SECOO_BRAND_FILTER_ENTITY = "DROP TABLE IF EXISTS secoo_brand_filter";
	
	public SecooBrandFilterDBManager(Context context){
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}
	/**
	 * Dropping then creating empties the table and resets its columns to
	 * SQL_CREATE_SECOO_BRAND_FILTER_ENTITY. The two run as separate statements, not inside a
	 * transaction.
	 */
	public void clearTable(){
		try{
			db.execSQL(SQL_DROP_SECOO_BRAND_FILTER_ENTITY);
			db.execSQL(SQL_CREATE_SECOO_BRAND_FILTER_ENTITY);
		}finally{
			db.close();
			openHelper.close();
		}
		
	}
	/**
	 * 批量插入品牌信息
	 */
	public void insertList( List<SecooBrandModel> brands ){

		if( brands == null || brands.size() == 0 )
			return ;
		
		// The batch is one transaction. A duplicate or missing id makes insertOrThrow throw and
		// rolls back every row from this call.
		db.beginTransaction();
		
		try {
			for(int i=0; i<brands.size(); i++){
				
				SecooBrandModel brand = brands.get(i);
				
				if( brand == null )
					continue;
				
				ContentValues values = new ContentValues();
				
				// The Integer id goes into a TEXT column, so SQLite stores it as text and
				// selectByIndex can read it back with getString.
				if( brand.id != null )
					values.put("id", brand.id );
				
				if( brand.name != null )
					values.put("name", brand.name );
				
				if( brand.enName != null )
					values.put("en_name", brand.enName );
				
				if( brand.fashionLogoUrl != null )
					values.put("fashion_logo", brand.fashionLogoUrl );
				
				if( brand.iconLogoUrl != null )
					values.put("icon_logo", brand.iconLogoUrl );
				
				if( brand.index != null )
					values.put("index_code", brand.index );
				
				if( brand.hot != null )
					values.put("hot", brand.hot );
				
				db.insertOrThrow( "secoo_brand_filter", null , values);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}
	
	
	
	/**
	 * 查询所有的index
	 */
	public List<String> selectGroupByIndex(){
		
		String[] returnColumns = { "index_code" };
		
		Cursor cursor = null;

		List<String> result = null ;
		
		try{
			
			// GROUP BY index_code returns each distinct code once. With brands under A, A and B,
			// the result holds A and B.
			cursor = db.query("secoo_brand_filter", returnColumns , null , null, "index_code", null , null);
			
			if( cursor != null && cursor.getCount() > 0 ){
				cursor.moveToFirst();
				
				result = new ArrayList<String>();
				
				do {
					String index = cursor.getString(cursor.getColumnIndex("index_code"));
					result.add(index);
				} while (cursor.moveToNext());
			}
			
		} finally {
			if( cursor != null  )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		
		return result ;
	}
	
	/**
	 * 根据index查询brand名字及其id
	 */
	public List<SecooFilterItem> selectByIndex( String index ){
		
		String[] returnColumns = { "id", "name" };
		String selection = "index_code=?" ;
		// Matches index_code exactly, so codes that differ only in letter case fall into separate
		// groups.
		String[] selectionArg = {  index };
		Cursor cursor = null;
		
		List<SecooFilterItem> result = null ;
		
		try{
			
			cursor = db.query("secoo_brand_filter", returnColumns, selection, selectionArg, null, null, null);
			
			// Returns null when no brand has this code. Otherwise each row becomes a
			// SecooFilterItem holding only id and name.
			if( cursor != null && cursor.getCount() > 0 ){
				
				cursor.moveToFirst();
				
				result = new ArrayList<SecooFilterItem>();
				
				do {
					SecooFilterItem brand = new SecooFilterItem();
					brand.id = cursor.getString(cursor.getColumnIndex("id"));
					brand.name = cursor.getString(cursor.getColumnIndex("name"));
					
					result.add(brand);
					
				} while (cursor.moveToNext());
			}
			
		} finally {
			if( cursor != null  )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		return result ;
	}
}
