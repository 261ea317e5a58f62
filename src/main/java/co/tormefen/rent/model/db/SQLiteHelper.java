/*
 * Creates and migrates the local SQLite database file tormefen.db from the table and column names
 * in DBContract. The CREATE, DROP and DELETE statements are built by joining keyword fragments
 * with those names, and since every piece is a constant, each statement is a fixed string.
 * SQLiteOpenHelper calls onCreate when the file is first made, and onUpgrade or onDowngrade when
 * the version stored in the file differs from 6. Both of those drop all seven tables and then call
 * onCreate, so any change of version leaves every table empty.
 */
package co.tormefen.rent.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite数据库执行类
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Each fragment carries its own leading space, so joining them gives separate tokens: "msg_id"
     * + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL gives "msg_id INTEGER PRIMARY KEY NOT NULL".
     */
    private final String CREATE_TABLE = "CREATE TABLE ";
    private final String TEXT_TYPE = " TEXT";
    private final String INTEGER_TYPE = " INTEGER";
    private final String NOT_NULL = " NOT NULL";
    private final String PRIMARY_KEY = " PRIMARY KEY";
    private final String COMMA_SEP = ",";
    private final String LEFT_PARENTHESIS = " (";
    private final String RIGHT_PARENTHESIS = " )";

    /**
     * Yields "CREATE TABLE message (msg_id INTEGER PRIMARY KEY NOT NULL,msg_type INTEGER NOT
     * NULL,..., send_user_id INTEGER )"; because msg_id is an INTEGER PRIMARY KEY, SQLite makes it
     * an alias of the rowid.
     */
    private final String SQL_CREATE_MESSAGE_ENTITY =
            CREATE_TABLE + DBContract.MessageEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_TYPE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_DATE + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_TITLE + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_CONTENT + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_MSG_URL + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_USER_ID + INTEGER_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_HEADER_URL + TEXT_TYPE + COMMA_SEP +
                    DBContract.MessageEntity.COLUMN_NAME_SEND_USER_ID + INTEGER_TYPE +
                    RIGHT_PARENTHESIS;

    /**
     * Besides the id, fname is the only required column; the cover, size, name and collection
     * columns may all be null.
     */
    private final String SQL_CREATE_EMOTION_ENTITY =
            CREATE_TABLE + DBContract.EmotionEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.EmotionEntity.COLUMN_NAME_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_COVER_FNAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_FNAME + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_WIDTH + INTEGER_TYPE + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_HEIGHT + INTEGER_TYPE + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.EmotionEntity.COLUMN_NAME_COLLECTION_ID + INTEGER_TYPE +
                    RIGHT_PARENTHESIS;

    private final String SQL_CREATE_EMOTION_COLLECTION_ENTITY =
            CREATE_TABLE + DBContract.EmotionCollectionEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.EmotionCollectionEntity.COLUMN_NAME_ID + INTEGER_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.EmotionCollectionEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.EmotionCollectionEntity.COLUMN_NAME_DESC + TEXT_TYPE + COMMA_SEP +
                    DBContract.EmotionCollectionEntity.COLUMN_NAME_ICON_FNAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.EmotionCollectionEntity.COLUMN_NAME_PREVIEW_FNAME + TEXT_TYPE +
                    RIGHT_PARENTHESIS;

    /**
     * The id is a TEXT primary key, so it does not alias the rowid and its values compare as
     * strings ("10" sorts before "9").
     */
    private final String SQL_CREATE_SECOO_BRAND_ENTITY =
            CREATE_TABLE + DBContract.SecooBrandEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.SecooBrandEntity.COLUMN_NAME_ID + TEXT_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_EN_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_FASHION_LOGO + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_ICON_LOGO + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_HOT + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandEntity.COLUMN_NAME_INDEX + TEXT_TYPE +
                    RIGHT_PARENTHESIS;

    /**
     * Same definition as secoo_brand, with only the table name changed.
     */
    private final String SQL_CREATE_SECOO_BRAND_FILTER_ENTITY =
            CREATE_TABLE + DBContract.SecooBrandFilterEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_ID + TEXT_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_EN_NAME + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_FASHION_LOGO + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_ICON_LOGO + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_HOT + TEXT_TYPE + COMMA_SEP +
                    DBContract.SecooBrandFilterEntity.COLUMN_NAME_INDEX + TEXT_TYPE +
                    RIGHT_PARENTHESIS;

    private final String SQL_CREATE_CONVERSATION_TIPS_ENTITY =
            CREATE_TABLE + DBContract.ConversationTipsEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.ConversationTipsEntity.COLUMN_NAME_ID + TEXT_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP +
                    DBContract.ConversationTipsEntity.COLUMN_NAME_FLAG + INTEGER_TYPE +
                    RIGHT_PARENTHESIS;

    /**
     * No PRIMARY KEY is declared, so rows are told apart only by the implicit rowid that SQLite
     * adds.
     */
    private final String SQL_CREATE_TRUST_STATUS_REMIND_ENTITY =
            CREATE_TABLE + DBContract.TrustStatusRemindEntity.TABLE_NAME + LEFT_PARENTHESIS +
                    DBContract.TrustStatusRemindEntity.COLUMN_NAME_UID + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.TrustStatusRemindEntity.COLUMN_NAME_OPPOSITE_UID + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    DBContract.TrustStatusRemindEntity.COLUMN_NAME_TRUST_STATUS + TEXT_TYPE + NOT_NULL +
                    RIGHT_PARENTHESIS;

    /**
     * IF EXISTS lets each drop succeed even when a table was never created under an older schema,
     * so onUpgrade does not fail partway.
     */
    private final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    private final String SQL_DROP_MESSAGE_ENTITY =
            DROP_TABLE + DBContract.MessageEntity.TABLE_NAME;

    private final String SQL_DROP_EMOTION_ENTITY =
            DROP_TABLE + DBContract.EmotionEntity.TABLE_NAME;

    private final String SQL_DROP_EMOTION_COLLECTION_ENTITY =
            DROP_TABLE + DBContract.EmotionCollectionEntity.TABLE_NAME;

    private final String SQL_DROP_SECOO_BRAND_ENTITY =
            DROP_TABLE + DBContract.SecooBrandEntity.TABLE_NAME;

    private final String SQL_DROP_SECOO_BRAND_FILTER_ENTITY =
            DROP_TABLE + DBContract.SecooBrandFilterEntity.TABLE_NAME;

    private final String SQL_DROP_CONVERSATION_TIPS_ENTITY =
            DROP_TABLE + DBContract.ConversationTipsEntity.TABLE_NAME;

    private final String SQL_DROP_TRUST_STATUS_REMIND_ENTITY =
            DROP_TABLE + DBContract.TrustStatusRemindEntity.TABLE_NAME;

    /**
     * DELETE FROM with no WHERE clause removes every row but keeps the table and its columns,
     * unlike the DROP statements above.
     */
    private final String DELETE_FROM = "DELETE FROM ";
    private final String SQL_DELETE_MESSAGE_ENTITY =
            DELETE_FROM + DBContract.MessageEntity.TABLE_NAME;

    private final String SQL_DELETE_EMOTION_ENTITY =
            DELETE_FROM + DBContract.EmotionEntity.TABLE_NAME;

    private final String SQL_DELETE_EMOTION_COLLECTION_ENTITY =
            DELETE_FROM + DBContract.EmotionCollectionEntity.TABLE_NAME;

    /**
     * Opens or creates tormefen.db with the default cursor factory at version 6; SQLiteOpenHelper
     * compares this number with the one stored in the file to choose between onCreate, onUpgrade
     * and onDowngrade, so raising it wipes all tables on the next open.
     */
    public SQLiteHelper(Context context) {
        super(context, "tormefen.db", null, 6);
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of the CREATE statements uses IF NOT EXISTS, so this method runs only on a database
        // that has none of these tables; SQLiteOpenHelper runs it inside a transaction, so if any
        // statement fails, none of the creates take effect.
        db.execSQL(SQL_CREATE_MESSAGE_ENTITY);
        db.execSQL(SQL_CREATE_EMOTION_ENTITY);
        db.execSQL(SQL_CREATE_EMOTION_COLLECTION_ENTITY);
        db.execSQL(SQL_CREATE_SECOO_BRAND_ENTITY);
        db.execSQL(SQL_CREATE_SECOO_BRAND_FILTER_ENTITY);
        db.execSQL(SQL_CREATE_CONVERSATION_TIPS_ENTITY);
        db.execSQL(SQL_CREATE_TRUST_STATUS_REMIND_ENTITY);
    }

    /**
     * 数据库升级：删除所有表后重新创建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come before onCreate, because otherwise the CREATE statements would fail
        // on tables that still exist; any table added to onCreate also needs a drop here, or the
        // next upgrade will throw.
        db.execSQL(SQL_DROP_MESSAGE_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_COLLECTION_ENTITY);
        db.execSQL(SQL_DROP_SECOO_BRAND_ENTITY);
        db.execSQL(SQL_DROP_SECOO_BRAND_FILTER_ENTITY);
        db.execSQL(SQL_DROP_CONVERSATION_TIPS_ENTITY);
        db.execSQL(SQL_DROP_TRUST_STATUS_REMIND_ENTITY);

        // Rebuilds the current schema, so going from version 5 to 6, for example, leaves the same
        // seven empty tables as a fresh install.
        onCreate(db);
    }

    /**
     * 数据库降级：删除所有表后重新创建
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base SQLiteOpenHelper throws when asked to downgrade; this override treats going
        // from 7 to 6, for example, the same as an upgrade and discards all stored rows.
        db.execSQL(SQL_DROP_MESSAGE_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_ENTITY);
        db.execSQL(SQL_DROP_EMOTION_COLLECTION_ENTITY);
        db.execSQL(SQL_DROP_SECOO_BRAND_ENTITY);
        db.execSQL(SQL_DROP_SECOO_BRAND_FILTER_ENTITY);
        db.execSQL(SQL_DROP_CONVERSATION_TIPS_ENTITY);
        db.execSQL(SQL_DROP_TRUST_STATUS_REMIND_ENTITY);

        onCreate(db);
    }
}
