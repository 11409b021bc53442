/*
 * greenDAO data-access class mapping YChatFriend objects to the YCHAT_FRIEND SQLite table. The
 * Properties ordinals, the column order in createTable, the 1-based bind positions in bindValues
 * and the cursor offsets in readEntity all describe the same nineteen columns, so the column at
 * ordinal n is bound at position n + 1 and read at offset + n. Inserts go through bindValues,
 * after which updateKeyAfterInsert copies the new row id back into the object; queries come back
 * through readKey and readEntity. Any schema change must be made in all of these places together.
 */
package com.rallevel.app.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallevel.app.db.YChatFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_FRIEND".
*/
public class YChatFriendDao extends AbstractDao<YChatFriend, Long> {

    /**
     * The createTable and dropTable SQL spell the table name out literally instead of using this
     * constant, so a rename must touch both.
     */
    public static final String TABLENAME = "YCHAT_FRIEND";

    /**
     * Properties of entity YChatFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) mapped to column _id. Every other
         * property is a plain column named after its field, with camel case split by underscores
         * and upper-cased; for example, yChatFriend_unique becomes Y_CHAT_FRIEND_UNIQUE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        /**
         * account_id, and friend_account_id below, are the two non-unique indexed columns.
         */
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Friend_account_id = new Property(3, String.class, "friend_account_id", false, "FRIEND_ACCOUNT_ID");
        public final static Property Friend_useraccount_id = new Property(4, String.class, "friend_useraccount_id", false, "FRIEND_USERACCOUNT_ID");
        public final static Property Tel = new Property(5, String.class, "tel", false, "TEL");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(7, String.class, "nick_name", false, "NICK_NAME");
        /**
         * pinyin_name is an ordinary TEXT column with no index.
         */
        public final static Property Pinyin_name = new Property(8, String.class, "pinyin_name", false, "PINYIN_NAME");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        /**
         * Status is the only primitive property; it maps to the one NOT NULL column and is never
         * bound or read as null.
         */
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Apply_msg = new Property(11, String.class, "apply_msg", false, "APPLY_MSG");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        public final static Property User_type = new Property(13, String.class, "user_type", false, "USER_TYPE");
        public final static Property Create_at = new Property(14, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(15, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(16, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(17, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * The unique value, ordinal 18, backs the unique index created in createTable.
         */
        public final static Property YChatFriend_unique = new Property(18, String.class, "yChatFriend_unique", false, "Y_CHAT_FRIEND_UNIQUE");
    }


    /**
     * Both constructors only pass the config, and in the second case the session, on to
     * AbstractDao.
     */
    public YChatFriendDao(DaoConfig config) {
        super(config);
    }
    
    public YChatFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same "IF NOT EXISTS " prefix is added to the table and to
        // all three indexes, so calling this on an existing schema skips what is already there
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STATUS is NOT NULL; every other column accepts NULL, which matches the null checks
        // in bindValues. Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign
        // increasing ids when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT," + // 1: school_id
                "\"ACCOUNT_ID\" TEXT," + // 2: account_id
                "\"FRIEND_ACCOUNT_ID\" TEXT," + // 3: friend_account_id
                "\"FRIEND_USERACCOUNT_ID\" TEXT," + // 4: friend_useraccount_id
                "\"TEL\" TEXT," + // 5: tel
                "\"NAME\" TEXT," + // 6: name
                "\"NICK_NAME\" TEXT," + // 7: nick_name
                "\"PINYIN_NAME\" TEXT," + // 8: pinyin_name
                "\"ICON\" TEXT," + // 9: icon
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"APPLY_MSG\" TEXT," + // 11: apply_msg
                "\"DETAIL\" TEXT," + // 12: detail
                "\"USER_TYPE\" TEXT," + // 13: user_type
                "\"CREATE_AT\" INTEGER," + // 14: create_at
                "\"CREATE_BY_ID\" TEXT," + // 15: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 16: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 17: update_by_id
                "\"Y_CHAT_FRIEND_UNIQUE\" TEXT);"); // 18: yChatFriend_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_ACCOUNT_ID ON YCHAT_FRIEND" +
                " (\"ACCOUNT_ID\" ASC);");
        // Non-unique indexes on ACCOUNT_ID and FRIEND_ACCOUNT_ID allow many rows per account while
        // speeding queries that filter on them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_FRIEND_FRIEND_ACCOUNT_ID ON YCHAT_FRIEND" +
                " (\"FRIEND_ACCOUNT_ID\" ASC);");
        // Unique index: inserting a second row with the same non-null Y_CHAT_FRIEND_UNIQUE fails
        // with a constraint error, while SQLite lets several rows hold NULL there.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_FRIEND_Y_CHAT_FRIEND_UNIQUE ON YCHAT_FRIEND" +
                " (\"Y_CHAT_FRIEND_UNIQUE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatFriend entity) {
        // Clearing first leaves every skipped null field as SQL NULL, rather than a value left
        // over from an earlier entity if the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value; a set id
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String school_id = entity.getSchool_id();
        if (school_id != null) {
            stmt.bindString(2, school_id);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(3, account_id);
        }
 
        String friend_account_id = entity.getFriend_account_id();
        if (friend_account_id != null) {
            stmt.bindString(4, friend_account_id);
        }
 
        String friend_useraccount_id = entity.getFriend_useraccount_id();
        if (friend_useraccount_id != null) {
            stmt.bindString(5, friend_useraccount_id);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(6, tel);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }
 
        String pinyin_name = entity.getPinyin_name();
        if (pinyin_name != null) {
            stmt.bindString(9, pinyin_name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
        // Status is bound unconditionally because it is a primitive int and its column is NOT
        // NULL; an unset status is stored as 0.
        stmt.bindLong(11, entity.getStatus());
 
        String apply_msg = entity.getApply_msg();
        if (apply_msg != null) {
            stmt.bindString(12, apply_msg);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
 
        // Times are bound as longs when set and left NULL otherwise.
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(15, create_at);
        }
 
        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(16, create_by_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(17, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(18, update_by_id);
        }
 
        String yChatFriend_unique = entity.getYChatFriend_unique();
        if (yChatFriend_unique != null) {
            // Position 19 is the last of nineteen and matches ordinal 18.
            stmt.bindString(19, yChatFriend_unique);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for a raw Android SQLiteStatement; the two
     * must stay identical position by position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatFriend entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String school_id = entity.getSchool_id();
        if (school_id != null) {
            stmt.bindString(2, school_id);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(3, account_id);
        }
 
        String friend_account_id = entity.getFriend_account_id();
        if (friend_account_id != null) {
            stmt.bindString(4, friend_account_id);
        }
 
        String friend_useraccount_id = entity.getFriend_useraccount_id();
        if (friend_useraccount_id != null) {
            stmt.bindString(5, friend_useraccount_id);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(6, tel);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(8, nick_name);
        }
 
        String pinyin_name = entity.getPinyin_name();
        if (pinyin_name != null) {
            stmt.bindString(9, pinyin_name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
        stmt.bindLong(11, entity.getStatus());
 
        String apply_msg = entity.getApply_msg();
        if (apply_msg != null) {
            stmt.bindString(12, apply_msg);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(15, create_at);
        }
 
        String create_by_id = entity.getCreate_by_id();
        if (create_by_id != null) {
            stmt.bindString(16, create_by_id);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(17, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(18, update_by_id);
        }
 
        String yChatFriend_unique = entity.getYChatFriend_unique();
        if (yChatFriend_unique != null) {
            stmt.bindString(19, yChatFriend_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. The offset is where this entity's columns start in the
        // cursor, and it is non-zero when columns of other entities come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public YChatFriend readEntity(Cursor cursor, int offset) {
        // Each column is null-checked except status, and the values are passed in column order;
        // with offset 0, status comes from cursor column 10 and yChatFriend_unique from column 18.
        YChatFriend entity = new YChatFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // school_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friend_account_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // friend_useraccount_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nick_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pinyin_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // icon
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // apply_msg
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_type
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // create_at
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // create_by_id
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // update_at
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // update_by_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // yChatFriend_unique
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, YChatFriend entity, int offset) {
        // Fills an existing object from the same columns instead of creating a new one,
        // overwriting every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriend_account_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriend_useraccount_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNick_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPinyin_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // STATUS is NOT NULL, so it is read with getInt directly.
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setApply_msg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // isNull is checked first so that a NULL time becomes null, since Cursor.getLong on a NULL
        // column does not return null.
        entity.setCreate_at(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCreate_by_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdate_at(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUpdate_by_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setYChatFriend_unique(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(YChatFriend entity, long rowId) {
        // Writes the SQLite row id back as the entity's id. Because _id is an INTEGER PRIMARY KEY,
        // it holds the same value as the row id, so the object now matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(YChatFriend entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YChatFriend entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
