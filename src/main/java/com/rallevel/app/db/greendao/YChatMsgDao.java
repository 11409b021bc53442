/*
 * Maps YChatMsg entities to rows of the YCHAT_MSG SQLite table through greenDAO's AbstractDao,
 * following the same positional contract as the group DAO. Properties ordinal n is bind index n+1
 * and cursor column offset+n across createTable, bindValues and both readEntity methods. Fourteen
 * columns are handled, and the autoincremented _id is the key, filled in by updateKeyAfterInsert
 * after an insert. Nullable columns are bound and read behind null checks and NOT NULL ones
 * unconditionally, so the schema and these methods must change together.
 */
package com.rallevel.app.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallevel.app.db.YChatMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_MSG".
*/
public class YChatMsgDao extends AbstractDao<YChatMsg, Long> {

    /**
     * Table name used in createTable and dropTable; the index statements repeat it literally.
     */
    public static final String TABLENAME = "YCHAT_MSG";

    /**
     * Properties of entity YChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Example of the positional rule: Msg_time has ordinal 11, so bindValues binds it at index
         * 12 and readEntity reads it from offset+11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Useraccount_id = new Property(1, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Session_id = new Property(3, String.class, "session_id", false, "SESSION_ID");
        public final static Property Sender_id = new Property(4, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Msg_type = new Property(5, String.class, "msg_type", false, "MSG_TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * Status here is a String in a TEXT column, unlike the integer status of YChatGroup, so
         * queries on it compare text.
         */
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property Recall_summary = new Property(8, String.class, "recall_summary", false, "RECALL_SUMMARY");
        /**
         * Create_at, Update_at and Msg_time hold long values in INTEGER columns, and only
         * CREATE_AT is NOT NULL.
         */
        public final static Property Create_at = new Property(9, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(10, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Msg_time = new Property(11, Long.class, "msg_time", false, "MSG_TIME");
        public final static Property Orgin_msg_id = new Property(12, String.class, "orgin_msg_id", false, "ORGIN_MSG_ID");
        public final static Property Ychatmsg_unique = new Property(13, String.class, "ychatmsg_unique", false, "YCHATMSG_UNIQUE");
    }


    public YChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    public YChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to the table and to each of the seven indexes, so repeated creation with
        // ifNotExists does not fail on objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are useraccount_id, account_id, session_id, msg_type, status and
        // create_at, exactly the fields bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERACCOUNT_ID\" TEXT NOT NULL ," + // 1: useraccount_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"SESSION_ID\" TEXT NOT NULL ," + // 3: session_id
                "\"SENDER_ID\" TEXT," + // 4: sender_id
                "\"MSG_TYPE\" TEXT NOT NULL ," + // 5: msg_type
                "\"CONTENT\" TEXT," + // 6: content
                "\"STATUS\" TEXT NOT NULL ," + // 7: status
                "\"RECALL_SUMMARY\" TEXT," + // 8: recall_summary
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 9: create_at
                "\"UPDATE_AT\" INTEGER," + // 10: update_at
                "\"MSG_TIME\" INTEGER," + // 11: msg_time
                "\"ORGIN_MSG_ID\" TEXT," + // 12: orgin_msg_id
                "\"YCHATMSG_UNIQUE\" TEXT);"); // 13: ychatmsg_unique
        // Six plain indexes cover the columns used for filtering or ordering, at a write cost for
        // every stored message.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_MSG_TYPE ON YCHAT_MSG" +
                " (\"MSG_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_STATUS ON YCHAT_MSG" +
                " (\"STATUS\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_CREATE_AT ON YCHAT_MSG" +
                " (\"CREATE_AT\" ASC);");
        // A second row with the same non-null YCHATMSG_UNIQUE fails with a constraint error. Rows
        // with NULL never conflict, because SQLite treats NULLs as distinct in a unique index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_MSG_YCHATMSG_UNIQUE ON YCHAT_MSG" +
                " (\"YCHATMSG_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_USERACCOUNT_ID ON YCHAT_MSG" +
                " (\"USERACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_ID ON YCHAT_MSG" +
                " (\"SESSION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SENDER_ID ON YCHAT_MSG" +
                " (\"SENDER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its indexes in SQLite. Without ifExists, a missing table
        // makes this throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatMsg entity) {
        // Resets all fourteen parameters to NULL, so skipped nullable fields are stored as NULL
        // rather than as the previous entity's values on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns a fresh rowid on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
        stmt.bindString(4, entity.getSession_id());
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(5, sender_id);
        }
        stmt.bindString(6, entity.getMsg_type());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindString(8, entity.getStatus());
 
        String recall_summary = entity.getRecall_summary();
        if (recall_summary != null) {
            stmt.bindString(9, recall_summary);
        }
        // Bound with bindLong directly because CREATE_AT is NOT NULL, so the entity must carry a
        // creation time.
        stmt.bindLong(10, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(12, msg_time);
        }
 
        String orgin_msg_id = entity.getOrgin_msg_id();
        if (orgin_msg_id != null) {
            stmt.bindString(13, orgin_msg_id);
        }
 
        String ychatmsg_unique = entity.getYchatmsg_unique();
        if (ychatmsg_unique != null) {
            stmt.bindString(14, ychatmsg_unique);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, whose bindString
     * rejects null. useraccount_id, account_id, session_id, msg_type and status must therefore be
     * set before binding.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());
        stmt.bindString(4, entity.getSession_id());
 
        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(5, sender_id);
        }
        stmt.bindString(6, entity.getMsg_type());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindString(8, entity.getStatus());
 
        String recall_summary = entity.getRecall_summary();
        if (recall_summary != null) {
            stmt.bindString(9, recall_summary);
        }
        stmt.bindLong(10, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(12, msg_time);
        }
 
        String orgin_msg_id = entity.getOrgin_msg_id();
        if (orgin_msg_id != null) {
            stmt.bindString(13, orgin_msg_id);
        }
 
        String ychatmsg_unique = entity.getYchatmsg_unique();
        if (ychatmsg_unique != null) {
            stmt.bindString(14, ychatmsg_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of the segment at offset; a NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YChatMsg readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Nullable columns are checked with isNull
        // so that NULL maps to a Java null, and NOT NULL columns are read directly.
        YChatMsg entity = new YChatMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // useraccount_id
            cursor.getString(offset + 2), // account_id
            cursor.getString(offset + 3), // session_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sender_id
            cursor.getString(offset + 5), // msg_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recall_summary
            cursor.getLong(offset + 9), // create_at
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // update_at
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // msg_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // orgin_msg_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ychatmsg_unique
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, YChatMsg entity, int offset) {
        // Refills an existing entity from a row with the same layout instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseraccount_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setSession_id(cursor.getString(offset + 3));
        entity.setSender_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg_type(cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getString(offset + 7));
        entity.setRecall_summary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreate_at(cursor.getLong(offset + 9));
        entity.setUpdate_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMsg_time(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setOrgin_msg_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setYchatmsg_unique(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatMsg entity, long rowId) {
        // _id is the rowid alias, so the insert's rowId is the new key. Writing it back makes
        // hasKey true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YChatMsg entity) {
        // Tolerates a null entity, unlike hasKey, which calls getId on the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YChatMsg entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao issue update statements for this entity type.
        return true;
    }
    
}
