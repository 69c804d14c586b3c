/*
 * Maps Setting objects, each a keyname and keyvalue text pair with an auto-increment id, to the
 * SETTING table for greenDAO. bindValues writes an entity into a statement and readEntity reads
 * one back from a cursor. Properties positions 0 to 2, the CREATE column order, the bind indexes
 * (position plus one) and the cursor offsets must stay aligned. After an insert,
 * updateKeyAfterInsert stores the assigned id on the entity.
 */
package com.ixvetro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvetro.app.bean.Setting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SETTING".
 */
public class SettingDao extends AbstractDao<Setting, Long> {

    public static final String TABLENAME = "SETTING";

    /**
     * Properties of entity Setting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 to 2 matches the column order in createTable and the cursor offsets in
         * readEntity; the bind index is the position plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyname = new Property(1, String.class, "keyname", false, "KEYNAME");
        public final static Property Keyvalue = new Property(2, String.class, "keyvalue", false, "KEYVALUE");
    }


    public SettingDao(DaoConfig config) {
        super(config);
    }
    
    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither KEYNAME nor KEYVALUE is NOT NULL or UNIQUE, so the table can hold several rows
        // with the same keyname, as well as NULL text.
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYNAME\" TEXT," + // 1: keyname
                "\"KEYVALUE\" TEXT);"); // 2: keyvalue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Setting entity) {
        // Unbound fields are skipped, so without clearing, a null keyvalue would carry over
        // whatever was bound in that slot on the statement's previous use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite assigns the next key; a set id targets that exact
        // row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyname = entity.getKeyname();
        if (keyname != null) {
            stmt.bindString(2, keyname);
        }
 
        String keyvalue = entity.getKeyvalue();
        if (keyvalue != null) {
            stmt.bindString(3, keyvalue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Setting entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyname = entity.getKeyname();
        if (keyname != null) {
            stmt.bindString(2, keyname);
        }
 
        String keyvalue = entity.getKeyvalue();
        if (keyvalue != null) {
            stmt.bindString(3, keyvalue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 this reads column 0, _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Setting readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, so a row with NULL keyname and keyvalue gives a Setting
        // holding two nulls.
        Setting entity = new Setting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // keyvalue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Setting entity, int offset) {
        // Refills an existing instance in place from the same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeyvalue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Setting entity, long rowId) {
        // Stores the id SQLite assigned; the first insert into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Setting entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Setting entity) {
        // False before insert while id is null; true after updateKeyAfterInsert or a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows stored settings to be updated by their id.
        return true;
    }
    
}
