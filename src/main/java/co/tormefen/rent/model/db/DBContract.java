/*
 * Keeps table and column names as string constants, with one nested class per table, so the SQL
 * built in SQLiteHelper and any code that reads or writes rows share the same identifiers. Each
 * nested class is abstract and holds only compile-time constants, so the names are used through
 * the class (for example DBContract.MessageEntity.TABLE_NAME) and never through an instance. Each
 * one also implements BaseColumns, which adds the _ID and _COUNT names, but the tables
 * SQLiteHelper creates declare their own key columns (msg_id, id, uid) and never use _ID.
 */
package co.tormefen.rent.model.db;

import android.provider.BaseColumns;

/**
 * 本类就是用来给数据库：取表名，列名
 */
public class DBContract {

    /**
     * 消息表
     */
    public abstract class MessageEntity implements BaseColumns {
        /**
         * In SQLiteHelper the key of each message row is msg_id; msg_type, msg_date and user_id
         * are NOT NULL INTEGER columns, and send_user_id is an INTEGER column that may be null.
         */
        public static final String TABLE_NAME = "message";
        public static final String COLUMN_NAME_MSG_ID = "msg_id";
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";
        public static final String COLUMN_NAME_MSG_DATE = "msg_date";
        public static final String COLUMN_NAME_MSG_TITLE = "msg_title";
        public static final String COLUMN_NAME_MSG_CONTENT = "msg_content";
        public static final String COLUMN_NAME_MSG_URL = "msg_url";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_HEADER_URL = "header_url";
        public static final String COLUMN_NAME_SEND_USER_ID = "send_user_id";
    }

    /**
     * 动态表情表
     */
    public abstract class EmotionEntity implements BaseColumns {
        /**
         * SQLiteHelper keys emotion rows by the INTEGER id; fname is the only other NOT NULL
         * column, and collection_id is a plain INTEGER with no foreign key constraint declared.
         */
        public static final String TABLE_NAME = "dynamic_emotion";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_COVER_FNAME = "cover_fname";
        public static final String COLUMN_NAME_FNAME = "fname";
        public static final String COLUMN_NAME_WIDTH = "width";
        public static final String COLUMN_NAME_HEIGHT = "height";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_COLLECTION_ID = "collection_id";
    }

    /**
     * 动态表情类别
     */
    public abstract class EmotionCollectionEntity implements BaseColumns {
        /**
         * All columns except id are nullable TEXT in the created table.
         */
        public static final String TABLE_NAME = "emotion_collection";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_DESC = "desc";
        public static final String COLUMN_NAME_ICON_FNAME = "icon_fname";
        public static final String COLUMN_NAME_PREVIEW_FNAME = "preview_fname";
    }

    /**
     * 名牌库相关数据的表
     */
    public abstract class SecooBrandEntity implements BaseColumns {
        /**
         * Every column here, the id included, is created as TEXT, so hot and index_code hold
         * strings rather than numbers.
         */
        public static final String TABLE_NAME = "secoo_brand";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_EN_NAME = "en_name";
        public static final String COLUMN_NAME_FASHION_LOGO = "fashion_logo";
        public static final String COLUMN_NAME_ICON_LOGO = "icon_logo";
        public static final String COLUMN_NAME_HOT = "hot";
        /**
         * The constant is named COLUMN_NAME_INDEX, but the column stored in the table is
         * index_code.
         */
        public static final String COLUMN_NAME_INDEX = "index_code";
    }

    /**
     * 筛选条件的brand
     */
    public abstract class SecooBrandFilterEntity implements BaseColumns {
        /**
         * Same column names as secoo_brand, but a table of its own, so rows here and in
         * secoo_brand are stored and cleared independently.
         */
        public static final String TABLE_NAME = "secoo_brand_filter";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_EN_NAME = "en_name";
        public static final String COLUMN_NAME_FASHION_LOGO = "fashion_logo";
        public static final String COLUMN_NAME_ICON_LOGO = "icon_logo";
        public static final String COLUMN_NAME_HOT = "hot";
        public static final String COLUMN_NAME_INDEX = "index_code";
    }

    /**
     * 对话中贴士
     */
    public abstract class ConversationTipsEntity implements BaseColumns {
        /**
         * id is created as a TEXT primary key and flag as a nullable INTEGER.
         */
        public static final String TABLE_NAME = "conversation_tips";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_FLAG = "flag";
    }

    /**
     * 信任状态提醒
     */
    public abstract class TrustStatusRemindEntity implements BaseColumns {
        public static final String TABLE_NAME = "trust_status_remind";
        /**
         * This table gets no primary key; uid, opposite_uid and trust_status are all NOT NULL
         * TEXT, so the schema itself allows several rows for the same uid and opposite_uid pair.
         */
        public static final String COLUMN_NAME_UID = "uid";
        public static final String COLUMN_NAME_OPPOSITE_UID = "opposite_uid";
        public static final String COLUMN_NAME_TRUST_STATUS = "trust_status";
    }
}
