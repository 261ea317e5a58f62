/*
 * Stores individual emoji entries (file names, size, name and owning collection id) in the
 * dynamic_emotion table and reads them back by emoji id or by collection id. Entries link to a
 * collection only through collection_id, so deleteByCollectionId removes every emoji of one
 * collection at once. As in the other managers, the constructor opens a writable database and each
 * method closes it and the helper when done, so one instance serves one call.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;
import co.tormefen.rent.pojo.EmotionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据数据存储
 */
public class EmotionDBManager {

	SQLiteHelper openHelper ;
	SQLiteDatabase db ;

	 public EmotionDBManager(Context context){
			
		 openHelper = new SQLiteHelper(context);
		 db = openHelper.getWritableDatabase();
	 }
	 
	/**
	 * 批量添加表情
	 */
	public void insertList( List<EmotionModel> emotions ){
		
		// A null or empty list returns at once, without a transaction and without closing the
		// database.
		if( emotions == null || emotions.size() == 0 )
			return ;
		
		db.beginTransaction();
		
		try {
			// All inserts share one transaction. Any insertOrThrow failure, such as a duplicate
			// id, rolls back the whole list.
			for(int i=0; i<emotions.size(); i++){
				
				EmotionModel emotion = emotions.get(i);
				
				if( emotion == null )
					continue;
				
				ContentValues values = new ContentValues();
				
				// Fields that are null are not put, so the insert leaves those columns unset.
				if( emotion.id != null )
					values.put("id", emotion.id );
				
				if( emotion.cover_fname != null )
					values.put("cover_fname", emotion.cover_fname );
				
				if( emotion.fname != null )
					values.put("fname", emotion.fname );
				
				if( emotion.width != null )
					values.put("width", emotion.width );
				
				if( emotion.height != null )
					values.put("height", emotion.height );
				
				if( emotion.name != null )
					values.put("name", emotion.name );
				
				if( emotion.collection_id != null )
					values.put("collection_id", emotion.collection_id );
				
				db.insertOrThrow( "dynamic_emotion", null , values);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}
	
	/**
	 * 根据emotionId得到对应的emotion
	 * 
	 */
	public EmotionModel selectById( Integer emotionId ){
		
		String[] returnColumns = {	"id", "name", "cover_fname", "fname", "width", "height", "collection_id"  };
		String selection = "id=?" ;
		String[] selectionArgs = { emotionId.toString() };
		
		EmotionModel emotion = null;
		
		Cursor cursor = null;
		
		try{
			cursor = db.query("dynamic_emotion", returnColumns, selection, selectionArgs, null, null, null );
			
			// Reads only the first match and returns null when the id is absent.
			if( cursor != null && cursor.getCount() > 0 ){
				cursor.moveToFirst();
				
				emotion = new EmotionModel();
				// width, height and collection_id are read with getInt, so the model receives int
				// values for these fields even though insertList treats them as nullable.
				emotion.id = cursor.getInt(cursor.getColumnIndex("id"));
				emotion.name = cursor.getString(cursor.getColumnIndex("name"));
				emotion.cover_fname = cursor.getString(cursor.getColumnIndex("cover_fname"));
				emotion.fname = cursor.getString(cursor.getColumnIndex("fname"));
				emotion.width = cursor.getInt(cursor.getColumnIndex("width"));
				emotion.height = cursor.getInt(cursor.getColumnIndex("height"));
				emotion.collection_id = cursor.getInt(cursor.getColumnIndex("collection_id"));
				
			}
		}finally{
			if( cursor != null )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		return emotion;
	}
	
	
	
	/**
	 * 根据表情包的id得到其他对应的emotion
	 */
	public List<EmotionModel> selectByCollectionId( Integer collection_id ){
		
		String[] returnColumns = {	"id", "name", "cover_fname", "fname", "width", "height", "collection_id" };
		String selection = "collection_id=?" ;
		// collection_id.toString() throws NullPointerException for a null argument before the try
		// block.
		String[] selectionArgs = { collection_id.toString() };
		
		List<EmotionModel> emotions = null;
		
		Cursor cursor = null;
		
		try{
			cursor = db.query("dynamic_emotion", returnColumns, selection, selectionArgs, null, null, null );
			
			// Returns null rather than an empty list when the collection has no emoji. With three
			// matching rows, the do-while runs three times and returns three models.
			if( cursor != null && cursor.getCount() > 0 ){
				cursor.moveToFirst();
				
				emotions = new ArrayList<EmotionModel>();
				
				do{
					EmotionModel emotion = new EmotionModel();
					emotion.id = cursor.getInt(cursor.getColumnIndex("id"));
					emotion.name = cursor.getString(cursor.getColumnIndex("name"));
					emotion.cover_fname = cursor.getString(cursor.getColumnIndex("cover_fname"));
					emotion.fname = cursor.getString(cursor.getColumnIndex("fname"));
					emotion.width = cursor.getInt(cursor.getColumnIndex("width"));
					emotion.height = cursor.getInt(cursor.getColumnIndex("height"));
					emotion.collection_id = cursor.getInt(cursor.getColumnIndex("collection_id"));
					
					emotions.add(emotion);
					
				}while( cursor.moveToNext() );
				
			}
		}finally{
			if( cursor != null )
				cursor.close();
			db.close();
			openHelper.close();
		}
		
		return emotions;
	}
	
	
	
	/**
	 * 根据collection_id删除数据
	 */
	public void deleteByCollectionId( Integer emotionCollectionId ){
		
		String whereClause = "collection_id=?";
		String[] whereArgs = { emotionCollectionId.toString() };
		
		db.beginTransaction();
		
		try{
			// Removes all emoji rows for the collection in one statement, committed only if delete
			// returns without throwing.
			db.delete( "dynamic_emotion" , whereClause , whereArgs );

			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
				
	}
}
