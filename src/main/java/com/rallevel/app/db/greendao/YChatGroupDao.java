/*
 * Maps YChatGroup entities to rows of the YCHAT_GROUP SQLite table for greenDAO's AbstractDao,
 * which drives the calls below. The static createTable and dropTable methods manage the schema.
 * bindValues writes an entity's eighteen fields into a prepared statement in column order, and the
 * two readEntity methods rebuild or refill an entity from a cursor row. The Properties ordinals,
 * the CREATE TABLE column list, the bind indexes and the cursor offsets must all stay in the same
 * order, because each method addresses columns by position rather than by name.
 */
package com.rallevel.app.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallevel.app.db.YChatGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YCHAT_GROUP".
*/
public class YChatGroupDao extends AbstractDao<YChatGroup, Long> {

    /**
     * Table name used by createTable and dropTable; the CREATE INDEX statements spell the name out
     * literally, so a rename has to change those strings as well.
     */
    public static final String TABLENAME = "YCHAT_GROUP";

    /**
     * Properties of entity YChatGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is bind index n+1 and cursor column offset+n, so Group_type at ordinal 5 is
         * bound at index 6 and read from offset+5. Id is the only key property and maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property School_id = new Property(1, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Useraccount_id = new Property(3, String.class, "useraccount_id", false, "USERACCOUNT_ID");
        public final static Property Group_id = new Property(4, String.class, "group_id", false, "GROUP_ID");
        public final static Property Group_type = new Property(5, int.class, "group_type", false, "GROUP_TYPE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property Msg_setting = new Property(8, int.class, "msg_setting", false, "MSG_SETTING");
        public final static Property Is_nickname = new Property(9, int.class, "is_nickname", false, "IS_NICKNAME");
        public final static Property Manage_account_ids = new Property(10, String.class, "manage_account_ids", false, "MANAGE_ACCOUNT_IDS");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        public final static Property Create_at = new Property(13, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Create_by_id = new Property(14, String.class, "create_by_id", false, "CREATE_BY_ID");
        public final static Property Update_at = new Property(15, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Update_by_id = new Property(16, String.class, "update_by_id", false, "UPDATE_BY_ID");
        /**
         * Maps to the column behind the table's only unique index (see createTable), so an
         * equality query on a non-null value matches at most one row.
         */
        public final static Property YChatGroup_unique = new Property(17, String.class, "yChatGroup_unique", false, "Y_CHAT_GROUP_UNIQUE");
    }


    /**
     * Config-only constructor; the next one also hands the DaoSession to the base class.
     */
    public YChatGroupDao(DaoConfig config) {
        super(config);
    }
    
    public YChatGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on all seven CREATE INDEX statements. With
        // ifNotExists set, a repeated call on an existing schema therefore succeeds instead of
        // failing on the first object that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT keeps ids of deleted
        // rows from being reused. The NOT NULL columns here are exactly the ones bindValues binds
        // without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"YCHAT_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" TEXT NOT NULL ," + // 1: school_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 2: account_id
                "\"USERACCOUNT_ID\" TEXT," + // 3: useraccount_id
                "\"GROUP_ID\" TEXT," + // 4: group_id
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 5: group_type
                "\"NAME\" TEXT," + // 6: name
                "\"ICON\" TEXT," + // 7: icon
                "\"MSG_SETTING\" INTEGER NOT NULL ," + // 8: msg_setting
                "\"IS_NICKNAME\" INTEGER NOT NULL ," + // 9: is_nickname
                "\"MANAGE_ACCOUNT_IDS\" TEXT NOT NULL ," + // 10: manage_account_ids
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"DETAIL\" TEXT," + // 12: detail
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 13: create_at
                "\"CREATE_BY_ID\" TEXT NOT NULL ," + // 14: create_by_id
                "\"UPDATE_AT\" INTEGER," + // 15: update_at
                "\"UPDATE_BY_ID\" TEXT," + // 16: update_by_id
                "\"Y_CHAT_GROUP_UNIQUE\" TEXT);"); // 17: yChatGroup_unique
        // Plain indexes on six lookup columns speed filtering and sorting on them, at a write cost
        // on every insert and update.
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ACCOUNT_ID ON YCHAT_GROUP" +
                " (\"ACCOUNT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_GROUP_ID ON YCHAT_GROUP" +
                " (\"GROUP_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_NAME ON YCHAT_GROUP" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_ICON ON YCHAT_GROUP" +
                " (\"ICON\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_CREATE_AT ON YCHAT_GROUP" +
                " (\"CREATE_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_YCHAT_GROUP_CREATE_BY_ID ON YCHAT_GROUP" +
                " (\"CREATE_BY_ID\" ASC);");
        // Inserting or updating a row whose Y_CHAT_GROUP_UNIQUE equals another row's value makes
        // SQLite raise a constraint error. Any number of rows may leave it NULL, because SQLite
        // treats NULLs as distinct in a unique index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_YCHAT_GROUP_Y_CHAT_GROUP_UNIQUE ON YCHAT_GROUP" +
                " (\"Y_CHAT_GROUP_UNIQUE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes together with it. Without ifExists, dropping a missing
        // table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCHAT_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YChatGroup entity) {
        // Clearing first resets every parameter to NULL. A nullable field that is skipped below is
        // then written as NULL instead of keeping the value bound for the previous entity on a
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid on insert; that
        // value then reaches updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL, so the entity must supply a
        // value for each such field.
        stmt.bindString(2, entity.getSchool_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(4, useraccount_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(5, group_id);
        }
        // Integer fields such as group type, message setting, nickname flag and status are bound
        // with bindLong and read back with getInt.
        stmt.bindLong(6, entity.getGroup_type());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
        stmt.bindLong(9, entity.getMsg_setting());
        stmt.bindLong(10, entity.getIs_nickname());
        stmt.bindString(11, entity.getManage_account_ids());
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        stmt.bindLong(14, entity.getCreate_at());
        stmt.bindString(15, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }
 
        String yChatGroup_unique = entity.getYChatGroup_unique();
        if (yChatGroup_unique != null) {
            stmt.bindString(18, yChatGroup_unique);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain Android SQLiteStatement; the
     * two must stay identical in order and null handling. Android's SQLiteStatement rejects a null
     * string in bindString, so school, account, manager ids and creator must be set before insert.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YChatGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSchool_id());
        stmt.bindString(3, entity.getAccount_id());
 
        String useraccount_id = entity.getUseraccount_id();
        if (useraccount_id != null) {
            stmt.bindString(4, useraccount_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(5, group_id);
        }
        stmt.bindLong(6, entity.getGroup_type());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
        stmt.bindLong(9, entity.getMsg_setting());
        stmt.bindLong(10, entity.getIs_nickname());
        stmt.bindString(11, entity.getManage_account_ids());
        stmt.bindLong(12, entity.getStatus());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        stmt.bindLong(14, entity.getCreate_at());
        stmt.bindString(15, entity.getCreate_by_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(16, update_at);
        }
 
        String update_by_id = entity.getUpdate_by_id();
        if (update_by_id != null) {
            stmt.bindString(17, update_by_id);
        }
 
        String yChatGroup_unique = entity.getYChatGroup_unique();
        if (yChatGroup_unique != null) {
            stmt.bindString(18, yChatGroup_unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset; a NULL _id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YChatGroup readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column order. Nullable columns go through isNull so that NULL becomes a Java null,
        // while NOT NULL columns are read directly.
        YChatGroup entity = new YChatGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // school_id
            cursor.getString(offset + 2), // account_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // useraccount_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // group_id
            cursor.getInt(offset + 5), // group_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.getInt(offset + 8), // msg_setting
            cursor.getInt(offset + 9), // is_nickname
            cursor.getString(offset + 10), // manage_account_ids
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detail
            cursor.getLong(offset + 13), // create_at
            cursor.getString(offset + 14), // create_by_id
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // update_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // update_by_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // yChatGroup_unique
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, YChatGroup entity, int offset) {
        // Overwrites every field of an already loaded instance from the same row layout instead of
        // allocating a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchool_id(cursor.getString(offset + 1));
        entity.setAccount_id(cursor.getString(offset + 2));
        entity.setUseraccount_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_type(cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsg_setting(cursor.getInt(offset + 8));
        entity.setIs_nickname(cursor.getInt(offset + 9));
        entity.setManage_account_ids(cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreate_at(cursor.getLong(offset + 13));
        entity.setCreate_by_id(cursor.getString(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUpdate_by_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setYChatGroup_unique(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YChatGroup entity, long rowId) {
        // Because _id aliases the rowid, the rowId from the insert is the new primary key. Storing
        // it in the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YChatGroup entity) {
        // Returns null for a null entity, whereas hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YChatGroup entity) {
        // True once the entity has an id, either set by the caller or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity type.
        return true;
    }
    
}
