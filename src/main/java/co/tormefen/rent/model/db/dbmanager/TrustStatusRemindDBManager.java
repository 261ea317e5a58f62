/*
 * Stores and reads one trust status for each pair of user id and opposite user id in the
 * trust_status_remind table. The constructor opens a writable database through SQLiteHelper.
 * insert and selectByUid each close both the database and the helper when they finish, so an
 * instance serves a single call and the next call needs a new manager.
 */
package co.tormefen.rent.model.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.tormefen.rent.model.db.SQLiteHelper;

public class TrustStatusRemindDBManager {

	/**
	 * 查找表名
	 */
	private static final String TRUST_STATUS_REMIND_TABLE_NAME = "trust_status_remind";


	/**
	 * Both methods share this handle, which is opened once in the constructor and closed by
	 * whichever method runs first.
	 */
	SQLiteDatabase db;
	SQLiteHelper openHelper;


    public TrustStatusRemindDBManager(Context context) {
    	openHelper = new SQLiteHelper(context);
    	db = openHelper.getWritableDatabase();
	}

    /**
     * 数据插入方法，参数都不为空时才插入，完成后关闭数据库
     * @param uid  用户id
     * @param oppositeUid 对方id
     * @param trustStatus 关系
     */
    public void insert(String uid, String oppositeUid, String trustStatus) {

    	if (uid == null || oppositeUid == null || trustStatus == null) {
			return;
		}
        // insertOrThrow throws when the insert fails, so setTransactionSuccessful is skipped and
        // endTransaction rolls the row back before the database is closed.
        db.beginTransaction();
        try {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("opposite_uid", oppositeUid);
			values.put("trust_status", trustStatus);
			db.insertOrThrow(TRUST_STATUS_REMIND_TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}

    }

    /**
     * 根据用户id和对方id查询信任状态，没有记录返回null，完成后关闭数据库
     * @param uid  用户id
     * @param oppositeUid 对方id
     * @return 信任状态
     */
    public String selectByUid(String uid, String oppositeUid){

    	final String[] returnColumns = {
			"trust_status"
    	};

    	// 条件语句：uid=值 and opposite_uid=值
		final String selection = "uid" + "=?" + " and opposite_uid" + "=?";

		// 等号后面？的内容，一定要是字符串，否则数据库查询不出来
		String[] selectionArgs = { uid, oppositeUid};

		Cursor cursor = null;
		try {
			cursor = db.query(TRUST_STATUS_REMIND_TABLE_NAME, returnColumns,
					selection, selectionArgs, null, null, null);
			// Only the first matching row is read, so if several rows hold the same pair, which
			// status comes back depends on the query's row order.
			if (cursor != null && cursor.getCount() > 0) {// 如果有查询结果
				cursor.moveToFirst();
				return cursor.getString(cursor.getColumnIndex("trust_status"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			openHelper.close();
		}
		return null;
    }



}
