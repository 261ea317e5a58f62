/*
 * Saves message rows into the message table and lists them back as MessageModel objects in
 * descending msg_date order. addList takes ready-built ContentValues, so the caller chooses the
 * column names and they must match the table. Each method closes the database and helper in
 * finally, so a manager instance handles one call.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;
import co.tormefen.rent.pojo.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {
	
	SQLiteHelper openHelper ;
	SQLiteDatabase db ;

	 public MessageDBManager(Context context){
			
		 openHelper = new SQLiteHelper(context);
		 db = openHelper.getWritableDatabase();
	 }
	 
	 public List<MessageModel> selectAll(){
		 
		 // Starts as an empty list, so callers get an empty list, never null, when the table is
		 // empty.
		 List<MessageModel> result = new ArrayList<MessageModel>();
		 
		 Cursor cursor = null;
			
			try{

				// Null columns select every column. Sorting by msg_date descending puts a row
				// dated 200 before one dated 100.
				cursor = db.query("message", null, null , null , null, null , "msg_date DESC" );
				
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						MessageModel mm = new MessageModel();
						mm.setMsg_id(cursor.getLong(cursor.getColumnIndex("msg_id")));
						mm.setMsg_title(cursor.getString(cursor.getColumnIndex("msg_title")));
						mm.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));

						mm.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
						mm.setMsg_url(cursor.getString(cursor.getColumnIndex("msg_url")));
						mm.setMsg_date(cursor.getLong(cursor.getColumnIndex("msg_date")));

						mm.setSend_user_id(cursor.getLong(cursor.getColumnIndex("send_user_id")));
						mm.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
						mm.setHeader_url(cursor.getString(cursor.getColumnIndex("header_url")));
						
						result.add(mm);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
				db.close();
				openHelper.close();
			}
			
			return result;
	 }

	
	public void addList( List<ContentValues> values ){
		// A null list throws NullPointerException inside the try. The finally still ends the
		// transaction and closes the database.
		db.beginTransaction();

		try{
			for(int i=0 ; i<values.size() ; i++){
				
				ContentValues value = values.get(i);
				
				if( value == null  )
					continue;
				
				db.insertOrThrow( "message", null , value);
				
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}

}
