/*
 * Persists emoji collection records (id, name, desc, icon and preview file names) in the
 * emotion_collection table and maps rows back to EmotionCollectionModel objects. The constructor
 * opens a writable database. Every method that reaches its try block closes the database and the
 * helper in finally, so each manager instance is good for a single operation. Writes run inside a
 * transaction that is marked successful only after all of its statements have returned.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;
import co.tormefen.rent.pojo.EmotionCollectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 第三方表情包数据存储
 */
public class EmotionCollectionDBManager {

	SQLiteHelper openHelper ;
	SQLiteDatabase db ;

	 public EmotionCollectionDBManager(Context context){
			
		 openHelper = new SQLiteHelper(context);
		 db = openHelper.getWritableDatabase();
	 }
	 
	/**
	 * 添加数据
	 */
	public void insert(EmotionCollectionModel emotionCollection){
		
		// Returns before opening a transaction, and the database stays open in this case.
		if( emotionCollection == null )
			return ;
		
		db.beginTransaction();
		
		try {
			ContentValues values = new ContentValues();
			
			// Only non-null fields are put, so a missing field is left out of the insert rather
			// than written as an explicit NULL.
			if( emotionCollection.id != null )
				values.put("id", emotionCollection.id );
			
			if( emotionCollection.name != null )
				values.put("name", emotionCollection.name );
			
			if( emotionCollection.desc != null )
				values.put("desc", emotionCollection.desc );
			
			if( emotionCollection.icon_fname != null )
				values.put("icon_fname", emotionCollection.icon_fname );
			
			if( emotionCollection.preview_fname != null )
				values.put("preview_fname", emotionCollection.preview_fname );
			
			// insertOrThrow raises SQLException on a constraint failure such as a duplicate id.
			// setTransactionSuccessful is then skipped, and endTransaction rolls the insert back.
			db.insertOrThrow( "emotion_collection", null , values);
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}
	
	/**
	 * 批量添加表情包
	 */
	public void insertList( List<EmotionCollectionModel> emotionCollections ){
		
		if( emotionCollections == null )
			return ;
		
		// One transaction covers the whole list. If the third of five items fails to insert, the
		// two already inserted are rolled back as well.
		db.beginTransaction();
		
		try {
			for(int i=0; i<emotionCollections.size(); i++){
				
				EmotionCollectionModel ecm = emotionCollections.get(i);
				
				// Null entries are skipped rather than aborting the batch.
				if( ecm == null )
					continue;
				
				ContentValues values = new ContentValues();
				
				if( ecm.id != null )
					values.put("id", ecm.id );
				
				if( ecm.name != null )
					values.put("name", ecm.name );
				
				if( ecm.desc != null )
					values.put("desc", ecm.desc );
				
				if( ecm.icon_fname != null )
					values.put("icon_fname", ecm.icon_fname );
				
				if( ecm.preview_fname != null )
					values.put("preview_fname", ecm.preview_fname );
				
				db.insertOrThrow( "emotion_collection", null , values);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}
	
	/**
	 * 根据id得到对应的表情包
	 * 
	 */
	public EmotionCollectionModel selectById( Integer emotionCollectionId  ){
		
		String[] returnColumns = {	"id", "name", "desc", "icon_fname", "preview_fname" };
		String selection = "id=?" ;
		// toString throws NullPointerException on a null id before the try block, so the database
		// is not closed in that case.
		String[] selectionArgs = { emotionCollectionId.toString() };
		
		EmotionCollectionModel emotionCollection = null;
		
		Cursor cursor = null;
		
		try{
			cursor = db.query("emotion_collection", returnColumns, selection, selectionArgs, null, null, null );
			
			// Only the first matching row is read, and null is returned when no row has this id.
			if( cursor != null && cursor.getCount() > 0 ){
				cursor.moveToFirst();
				
				emotionCollection = new EmotionCollectionModel();
				emotionCollection.id = cursor.getInt(cursor.getColumnIndex("id"));
				emotionCollection.name = cursor.getString(cursor.getColumnIndex("name"));
				emotionCollection.desc = cursor.getString(cursor.getColumnIndex("desc"));
				emotionCollection.icon_fname = cursor.getString(cursor.getColumnIndex("icon_fname"));
				emotionCollection.preview_fname = cursor.getString(cursor.getColumnIndex("preview_fname"));
				
			}
		}finally{
			if( cursor != null )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		return emotionCollection;
	}
	
	
	
	/**
	 * 得到所有EmotionCollection
	 */
	public List<EmotionCollectionModel> selectAll(){
		
		String[] returnColumns = {	"id", "name", "desc", "icon_fname", "preview_fname" };

		List<EmotionCollectionModel> emotionCollections = null;
		
		Cursor cursor = null;
		
		try{

			cursor = db.query("emotion_collection", returnColumns, null, null, null, null, null );
			
			// Returns null, not an empty list, when the table has no rows, so callers must check
			// for null.
			if (cursor != null && cursor.getCount() > 0) {
				
				emotionCollections = new ArrayList<EmotionCollectionModel>();
				
				cursor.moveToFirst();
				// moveToFirst positions on row one, and the do-while reads each row until
				// moveToNext reports the end.
				do {
					EmotionCollectionModel model = new EmotionCollectionModel();
					model.id = cursor.getInt(cursor.getColumnIndex("id"));
					model.name = cursor.getString(cursor.getColumnIndex("name"));
					model.desc = cursor.getString(cursor.getColumnIndex("desc"));
					model.icon_fname = cursor.getString(cursor.getColumnIndex("icon_fname"));
					model.preview_fname = cursor.getString(cursor.getColumnIndex("preview_fname"));
					
					emotionCollections.add(model);
					
				} while (cursor.moveToNext());
			}
		}finally{
			if( cursor != null )
				cursor.close();
			db.close();
			openHelper.close();
		}

		return emotionCollections;
	}
	
	/**
	 * 根据id删除数据
	 */
	public void deleteById( Integer emotionCollectionId ){
		
		String whereClause = "id=?";
		// A null id throws here, outside the try, leaving the database open.
		String[] whereArgs = { emotionCollectionId.toString() };
		
		db.beginTransaction();
		
		try{
			// Deletes every row whose id matches. No match deletes nothing and still commits.
			db.delete( "emotion_collection" , whereClause , whereArgs );

			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
				
	}
}
