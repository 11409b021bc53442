/*
 * Maps YChatMsgSession objects to rows of the YCHAT_MSG_SESSION SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The static createTable and dropTable methods manage the
 * table and its indexes. The bindValues overloads copy entity fields into insert or update
 * statements. The readKey and readEntity methods rebuild keys and entities from a Cursor. All of
 * these depend on one fixed column order: Property ordinal N is cursor column offset+N and
 * statement parameter N+1, so adding or reordering a column means editing every method in step.
 */
package com.rallevel.app.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallevel.app.db.YChatMsgSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "YCHAT_MSG_SESSION".
 */
public class YChatMsgSessionDao extends AbstractDao<YChatMsgSession, Long> {

    /**
     * Must equal the quoted table name in the createTable and dropTable SQL, since those
     * statements spell the name out instead of using this constant.
     */
    public static final String TABLENAME = "YCHAT_MSG_SESSION";

    /**
     * Properties of entity YChatMsgSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, an entity field name, a primary-key flag
         * and a column name. Only Id sets the key flag, and its column is the SQLite rowid alias
         * "_id". The ordinals 0 to 17 are the offsets readEntity reads, and each ordinal plus one
         * is the parameter bindValues fills.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Useraccount_id = new Property(1, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Target_type = new Property(3, String.class, "target_type", false, "TARGET_TYPE");
        public final static Property Target_id = new Property(4, String.class, "target_id", false, "TARGET_ID");
        public final static Property Sender_id = new Property(5, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(7, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        /**
         * Declared with the primitive int.class rather than a boxed type, so the value can never
         * be null. It therefore matches the NOT NULL IS_TOP column and is always bound.
         */
        public final static Property Is_top = new Property(9, int.class, "is_top", false, "IS_TOP");
        public final static Property Last_msg_time = new Property(10, Long.class, "last_msg_time", false, "LAST_MSG_TIME");
        public final static Property Last_msg_summary = new Property(11, String.class, "last_msg_summary", false, "LAST_MSG_SUMMARY");
        public final static Property Unread_msg_count = new Property(12, int.class, "unread_msg_count", false, "UNREAD_MSG_COUNT");
        public final static Property Create_at = new Property(13, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(14, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(15, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(16, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * Backed by the UNIQUE index built in createTable, so queries on this property find at
         * most one row for a given non-null value.
         */
        public final static Property Ychatmsgsession_unique = new Property(17, String.class, "ychatmsgsession_unique", false, "YCHATMSGSESSION_UNIQUE");
    }


    /**
     * Used when the DAO runs without a DaoSession; the config carries the table metadata and
     * database.
     */
    public YChatMsgSessionDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session-aware variant, which lets the base class share the session's state with this
     * DAO.
     */
    public YChatMsgSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters because the prefix is concatenated directly before the table
        // and index names. With ifNotExists true, calling this again on an existing schema leaves
        // the table and each of the eight indexes untouched rather than failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here sets the result-set positions that readEntity expects. USERACCOUNT_ID,
        // ACCOUNT_ID, IS_TOP and UNREAD_MSG_COUNT are NOT NULL, which matches the places where
        // bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_MSG_SESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERACCOUNT_ID\" TEXT NOT NULL ," + // 1: useraccount_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"TARGET_TYPE\" TEXT," + // 3: target_type
                "\"TARGET_ID\" TEXT," + // 4: target_id
                "\"SENDER_ID\" TEXT," + // 5: sender_id
                "\"NAME\" TEXT," + // 6: name
                "\"NICK_NAME\" TEXT," + // 7: nick_name
                "\"ICON\" TEXT," + // 8: icon
                "\"IS_TOP\" INTEGER NOT NULL ," + // 9: is_top
                "\"LAST_MSG_TIME\" INTEGER," + // 10: last_msg_time
                "\"LAST_MSG_SUMMARY\" TEXT," + // 11: last_msg_summary
                "\"UNREAD_MSG_COUNT\" INTEGER NOT NULL ," + // 12: unread_msg_count
                "\"CREATE_AT\" INTEGER," + // 13: create_at
                "\"CREATE_BY_ID\" TEXT," + // 14: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 15: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 16: update_by_id
                "\"YCHATMSGSESSION_UNIQUE\" TEXT);"); // 17: ychatmsgsession_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_NAME ON YCHAT_MSG_SESSION" +
                " (\"NAME\" ASC);");
        // Each plain index speeds lookups or ordering on one column; the unique index later is the
        // only one that also limits the data.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_ICON ON YCHAT_MSG_SESSION" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_LAST_MSG_TIME ON YCHAT_MSG_SESSION" +
                " (\"LAST_MSG_TIME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_UPDATE_AT ON YCHAT_MSG_SESSION" +
                " (\"UPDATE_AT\" ASC);");
        // Inserting a second row with the same non-null YCHATMSGSESSION_UNIQUE value fails with a
        // constraint error. SQLite treats NULLs as distinct in a unique index, so any number of
        // rows may leave this column empty.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_YCHATMSGSESSION_UNIQUE ON YCHAT_MSG_SESSION" +
                " (\"YCHATMSGSESSION_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_USERACCOUNT_ID ON YCHAT_MSG_SESSION" +
                " (\"USERACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_TARGET_TYPE ON YCHAT_MSG_SESSION" +
                " (\"TARGET_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_MSG_SESSION_TARGET_ID ON YCHAT_MSG_SESSION" +
                " (\"TARGET_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes every index created on it, so no separate
        // DROP INDEX statements are needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_MSG_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatMsgSession entity) {
        // A null field is simply left unbound below, so clearing first makes its parameter NULL.
        // Without this call, a value bound for the previous entity on a reused statement would be
        // written instead.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert the INTEGER PRIMARY KEY AUTOINCREMENT
        // column gets a new rowid. A non-null id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These two strings are bound with no null check, in line with their NOT NULL columns, so
        // an entity must hold values for both before it is stored.
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());

        String target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindString(4, target_type);
        }

        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(5, target_id);
        }

        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(6, sender_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        // The int is widened to long for binding into the INTEGER column at parameter 10, which is
        // the Is_top ordinal 9 plus one.
        stmt.bindLong(10, entity.getIs_top());

        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(11, last_msg_time);
        }

        String last_msg_summary = entity.getLast_msg_summary();
        if (last_msg_summary != null) {
            stmt.bindString(12, last_msg_summary);
        }
        // Like is_top, this primitive count is always bound, so the NOT NULL UNREAD_MSG_COUNT
        // column always receives a number, 0 included.
        stmt.bindLong(13, entity.getUnread_msg_count());

        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(14, create_at);
        }

        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(15, create_by_id);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }

        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }

        String ychatmsgsession_unique = entity.getYchatmsgsession_unique();
        if (ychatmsgsession_unique != null) {
            // Parameter 18 is the last column (ordinal 17 plus one); leaving it NULL keeps the row
            // outside the unique index's duplicate check.
            stmt.bindString(18, ychatmsgsession_unique);
        }
    }

    /**
     * Performs the same mapping as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two bodies must stay identical, or rows written through one path would
     * differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatMsgSession entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUseraccount_id());
        stmt.bindString(3, entity.getAccount_id());

        String target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindString(4, target_type);
        }

        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(5, target_id);
        }

        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(6, sender_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getIs_top());

        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(11, last_msg_time);
        }

        String last_msg_summary = entity.getLast_msg_summary();
        if (last_msg_summary != null) {
            stmt.bindString(12, last_msg_summary);
        }
        stmt.bindLong(13, entity.getUnread_msg_count());

        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(14, create_at);
        }

        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(15, create_by_id);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }

        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }

        String ychatmsgsession_unique = entity.getYchatmsgsession_unique();
        if (ychatmsgsession_unique != null) {
            stmt.bindString(18, ychatmsgsession_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key. For example, with offset 5, as when this entity's columns follow
        // five columns of a joined table, the id comes from cursor column 5. A NULL there yields a
        // null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public YChatMsgSession readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly. NOT NULL text columns are
        // read without isNull checks, and the two int columns use getInt directly, while every
        // nullable column maps SQL NULL to Java null instead of 0 or an empty value.
        YChatMsgSession entity = new YChatMsgSession( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // useraccount_id
                cursor.getString(offset + 2), // account_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sender_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nick_name
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
                cursor.getInt(offset + 9), // is_top
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // last_msg_time
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // last_msg_summary
                cursor.getInt(offset + 12), // unread_msg_count
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // create_at
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // create_by_id
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // update_at
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // update_by_id
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // ychatmsgsession_unique
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, YChatMsgSession entity, int offset) {
        // Refreshes an existing object in place instead of allocating a new one, and overwrites
        // every field, including setting nullable ones back to null when the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseraccount_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setTarget_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSender_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNick_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_top(cursor.getInt(offset + 9));
        entity.setLast_msg_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLast_msg_summary(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnread_msg_count(cursor.getInt(offset + 12));
        entity.setCreate_at(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreate_by_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUpdate_by_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setYchatmsgsession_unique(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(YChatMsgSession entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so later hasKey and getKey calls
        // see the stored key. It also returns that value as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(YChatMsgSession entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(YChatMsgSession entity) {
        // A null id marks an entity that has not yet been given a row key.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored rows of this type may be rewritten in
        // place through bindValues, not only inserted or deleted.
        return true;
    }

}
