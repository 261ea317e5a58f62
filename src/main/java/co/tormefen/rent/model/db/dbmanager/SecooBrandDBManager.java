/*
 * Caches brand records in the secoo_brand table and reads them back either as the list of distinct
 * index codes or as a single brand by id. Brand ids are written as decimal text and parsed back
 * with Integer.valueOf. Like the other managers, each method closes the database and helper when
 * done, so an instance is used for one call.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;
import co.tormefen.rent.pojo.SecooBrandModel;

import java.util.ArrayList;
import java.util.List;

public class SecooBrandDBManager {

	SQLiteHelper openHelper ;
	SQLiteDatabase db ;
	
	public SecooBrandDBManager(Context context){
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}
	
	/**
	 * 批量插入品牌信息
	 */
	public void insertList( List<SecooBrandModel> brands ){

		// Null or empty input returns before any transaction and without closing the database.
		if( brands == null || brands.size() == 0 )
			return ;
		
		// One transaction covers the batch. A failing insert, for example a repeated id, rolls
		// back all earlier rows of the list.
		db.beginTransaction();
		
		try {
			for(int i=0; i<brands.size(); i++){
				
				SecooBrandModel brand = brands.get(i);
				
				if( brand == null )
					continue;
				
				ContentValues values = new ContentValues();
				
				// The id is stored as its decimal string, which is the same text selectById takes
				// as brand_id.
				if( brand.id != null )
					values.put("id", String.valueOf(brand.id) );
				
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
				
				db.insertOrThrow( "secoo_brand", null , values);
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
			
			// Grouping by index_code yields one row per distinct code, so several brands sharing
			// code A produce a single A entry. Rows with a NULL code form one group of their own.
			cursor = db.query("secoo_brand", returnColumns , null , null, "index_code" , null , null);
			
			// Returns null rather than an empty list when no brands are stored.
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
	 * 根据id得到品牌信息
	 */
	public SecooBrandModel selectById( String brand_id ){
		
		String[] returnColumns = { "id", "name", "en_name", "fashion_logo", "icon_logo", "hot", "index_code" };
		String selection = "id=?" ;
		String[] selectionArg = {  brand_id };
		Cursor cursor = null;
		
		SecooBrandModel brand = null ;
		
		try {
			
			cursor = db.query("secoo_brand", returnColumns, selection, selectionArg, null, null, null);
			
			if( cursor != null && cursor.getCount() > 0 ){
				
				cursor.moveToFirst();
				
				brand = new SecooBrandModel();
				// Integer.valueOf throws NumberFormatException if the stored id text is not a
				// decimal integer.
				brand.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("id")));
				brand.name = cursor.getString(cursor.getColumnIndex("name"));
				brand.enName = cursor.getString(cursor.getColumnIndex("en_name"));

				brand.fashionLogoUrl = cursor.getString(cursor.getColumnIndex("fashion_logo"));
				brand.iconLogoUrl = cursor.getString(cursor.getColumnIndex("icon_logo"));
				
				brand.hot = cursor.getString(cursor.getColumnIndex("hot"));
				brand.index = cursor.getString(cursor.getColumnIndex("index_code"));
			}
			
			
		} finally {
			if( cursor != null  )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		return brand ;
	}
}
