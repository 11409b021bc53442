/*
 * Maps YChatGroupAccount objects to rows of the SQLite table YCHAT_GROUP_ACCOUNT through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema, the
 * bindValues pair writes an entity's fields into insert or update statements, and the readEntity
 * pair and readKey rebuild entities from cursor rows. One column order ties these together: a
 * Properties ordinal n is CREATE TABLE column n, statement parameter n + 1, and cursor column
 * offset + n. Changing a field means editing all of these places in step. After an insert, the
 * generated row id is written back into the entity.
 */
package com.rallevel.app.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallevel.app.db.YChatGroupAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_GROUP_ACCOUNT".
*/
public class YChatGroupAccountDao extends AbstractDao<YChatGroupAccount, Long> {

    /**
     * Same name as the table literal used by createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "YCHAT_GROUP_ACCOUNT";

    /**
     * Properties of entity YChatGroupAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in the "_id" column; ordinal 0 makes
         * it statement parameter 1 and cursor column offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Account_id = new Property(3, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(4, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Group_account_id = new Property(5, String.class, "group_account_id", false, "GROUP_ACCOUNT_ID");
        public final static Property Group_useraccount_id = new Property(6, String.class, "group_useraccount_id", false, "GROUP_USERACCOUNT_ID");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(9, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Icon = new Property(10, String.class, "icon", false, "ICON");
        /**
         * Declared with primitive int, so it is bound and read without any null handling, unlike
         * the nullable String and Long columns.
         */
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        public final static Property User_type = new Property(13, String.class, "user_type", false, "USER_TYPE");
        public final static Property Create_at = new Property(14, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Update_at = new Property(15, Long.class, "update_at", false, "UPDATE_AT");
        /**
         * Backs the UNIQUE index built in createTable; it is nullable, and in SQLite several NULLs
         * do not collide in a unique index, so only non-null values must differ between rows.
         */
        public final static Property YChatGroupAccount_unique = new Property(16, String.class, "yChatGroupAccount_unique", false, "Y_CHAT_GROUP_ACCOUNT_UNIQUE");
    }


    public YChatGroupAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the DaoSession, which the single-argument constructor above does not supply.
     */
    public YChatGroupAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so a second call with ifNotExists
        // true leaves existing objects alone; with false, any existing table or index makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_GROUP_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT NOT NULL ," + // 1: school_id
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 3: account_id
                "\"USERACCOUNT_ID\" TEXT," + // 4: useraccount_id
                "\"GROUP_ACCOUNT_ID\" TEXT," + // 5: group_account_id
                "\"GROUP_USERACCOUNT_ID\" TEXT," + // 6: group_useraccount_id
                "\"TEL\" TEXT NOT NULL ," + // 7: tel
                "\"NAME\" TEXT NOT NULL ," + // 8: name
                "\"NICK_NAME\" TEXT NOT NULL ," + // 9: nick_name
                "\"ICON\" TEXT," + // 10: icon
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"DETAIL\" TEXT," + // 12: detail
                "\"USER_TYPE\" TEXT," + // 13: user_type
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 14: create_at
                "\"UPDATE_AT\" INTEGER," + // 15: update_at
                "\"Y_CHAT_GROUP_ACCOUNT_UNIQUE\" TEXT);"); // 16: yChatGroupAccount_unique
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_TEL ON YCHAT_GROUP_ACCOUNT" +
                " (\"TEL\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_NAME ON YCHAT_GROUP_ACCOUNT" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_NICK_NAME ON YCHAT_GROUP_ACCOUNT" +
                " (\"NICK_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_ICON ON YCHAT_GROUP_ACCOUNT" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_CREATE_AT ON YCHAT_GROUP_ACCOUNT" +
                " (\"CREATE_AT\" ASC);");
        // Because this index is UNIQUE, inserting a second row with the same non-null
        // Y_CHAT_GROUP_ACCOUNT_UNIQUE value fails instead of adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_Y_CHAT_GROUP_ACCOUNT_UNIQUE ON YCHAT_GROUP_ACCOUNT" +
                " (\"Y_CHAT_GROUP_ACCOUNT_UNIQUE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_GROUP_ID ON YCHAT_GROUP_ACCOUNT" +
                " (\"GROUP_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_STATUS ON YCHAT_GROUP_ACCOUNT" +
                " (\"STATUS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite also drops the table's indexes along with it, so dropTable needs no separate DROP
        // INDEX steps.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_GROUP_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatGroupAccount entity) {
        // The statement can be reused across entities and null fields below are skipped rather
        // than bound. Clearing first leaves those parameters NULL instead of carrying a value from
        // the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert the AUTOINCREMENT key column gets a
        // fresh value; updateKeyAfterInsert then copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here or for the other NOT NULL text columns (account_id, tel, name,
        // nick_name), so each value is passed straight to the statement.
        stmt.bindString(2, entity.getSchool_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindString(4, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(5, useraccount_id);
        }
 
        String group_account_id = entity.getGroup_account_id();
        if (group_account_id != null) {
            stmt.bindString(6, group_account_id);
        }
 
        String group_useraccount_id = entity.getGroup_useraccount_id();
        if (group_useraccount_id != null) {
            stmt.bindString(7, group_useraccount_id);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
        // Status is widened from int to long for binding; SQLite stores both in the same INTEGER
        // column.
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
        // Bound with no null check, matching the NOT NULL CREATE_AT column; update_at below is
        // optional and may stay NULL.
        stmt.bindLong(15, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String yChatGroupAccount_unique = entity.getYChatGroupAccount_unique();
        if (yChatGroupAccount_unique != null) {
            stmt.bindString(17, yChatGroupAccount_unique);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatGroupAccount entity) {
        // This overload takes a plain Android SQLiteStatement; its parameter numbers and null
        // checks must stay identical to the DatabaseStatement version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSchool_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindString(4, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(5, useraccount_id);
        }
 
        String group_account_id = entity.getGroup_account_id();
        if (group_account_id != null) {
            stmt.bindString(6, group_account_id);
        }
 
        String group_useraccount_id = entity.getGroup_useraccount_id();
        if (group_useraccount_id != null) {
            stmt.bindString(7, group_useraccount_id);
        }
        stmt.bindString(8, entity.getTel());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getNick_name());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(14, user_type);
        }
        stmt.bindLong(15, entity.getCreate_at());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String yChatGroupAccount_unique = entity.getYChatGroupAccount_unique();
        if (yChatGroupAccount_unique != null) {
            stmt.bindString(17, yChatGroupAccount_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the start of this entity's block of columns, as a boxed
        // Long so a NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public YChatGroupAccount readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 17 consecutive columns starting at offset, so the same code
        // works when this entity's columns start later in a wider cursor. For example, with offset
        // 3, tel is read from column 10 and status from column 14. The argument order must match
        // the entity constructor's parameter order.
        YChatGroupAccount entity = new YChatGroupAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // school_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.getString(offset + 3), // account_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // useraccount_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_account_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // group_useraccount_id
            cursor.getString(offset + 7), // tel
            cursor.getString(offset + 8), // name
            cursor.getString(offset + 9), // nick_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // icon
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_type
            cursor.getLong(offset + 14), // create_at
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // update_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // yChatGroupAccount_unique
        );
        // Columns that are NOT NULL in the schema are read without isNull checks; the nullable
        // ones become null.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, YChatGroupAccount entity, int offset) {
        // Refills an existing entity in place from the same 17 columns, overwriting every field,
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount_id(cursor.getString(offset + 3));
        entity.setUseraccount_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_account_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_useraccount_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setNick_name(cursor.getString(offset + 9));
        entity.setIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // getInt has no isNull check, matching the NOT NULL STATUS column.
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Read as a long without a null check, since CREATE_AT is NOT NULL; UPDATE_AT on the next
        // line keeps its null check.
        entity.setCreate_at(cursor.getLong(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setYChatGroupAccount_unique(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(YChatGroupAccount entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid and "_id" are the same value, so the
        // returned rowId is the new key. Storing it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(YChatGroupAccount entity) {
        // Returns null for a null entity as well as for an entity whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YChatGroupAccount entity) {
        // Unlike getKey, this reads the entity without a null guard; it returns true only once an
        // id has been set, by the caller or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the entity updatable, so rows can be rewritten in place with the
        // same bindValues parameter order.
        return true;
    }
    
}
