/*
 * Stores and reads a per-sender prompt flag in the conversation_tips table. The constructor opens
 * a writable database, and each method closes both the database and the helper in its finally
 * block, so an instance serves one call and a new manager is needed for the next.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;

/**
 * 聊天提示数据存储
 *
 */
public class ConversationTipsDBManager {

	SQLiteHelper openHelper ;
	SQLiteDatabase db ;

	 public ConversationTipsDBManager(Context context){
			
		 openHelper = new SQLiteHelper(context);
		 db = openHelper.getWritableDatabase();
	 }

	/**
	 * @param senderId 消息发送者id
	 * @param flag 提示标识
	 */
	public void insert(Integer senderId, Integer flag) {
        // This early return comes before any transaction and leaves the database open.
        if (senderId == null || flag == null)
            return;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // The sender id is written as text. selectFlag matches it through the same
            // String.valueOf form, so sender 42 is stored and looked up as "42".
            values.put("id", String.valueOf(senderId));
            values.put("flag", flag);

            db.insertOrThrow("conversation_tips", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * 根据senderId得到是否弹提示标识
     * @param senderId 消息发送者id
     * @return flag
     */
    public int selectFlag(Integer senderId) {

        String[] returnColumns = {"flag"};
        String selection = "id=?";
        String[] selectionArgs = {String.valueOf(senderId)};

        Cursor cursor = null;
        // Stays 0 when no row matches the sender.
        int userMentioned = 0;

        try {
            cursor = db.query("conversation_tips", returnColumns, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                userMentioned = cursor.getInt(cursor.getColumnIndex("flag"));

            }
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
            openHelper.close();
        }
        return userMentioned;
    }
}
