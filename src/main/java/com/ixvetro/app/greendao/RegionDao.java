/*
 * Maps Region objects to rows of the REGION table for greenDAO. The auto-increment _id primary key
 * is held in rowId and is separate from the int id column; name and parent are the other columns.
 * The bindValues pair writes an entity into a statement. readEntity and readKey turn a cursor row
 * back into a Region, and updateKeyAfterInsert stores the new row id on the entity. Properties
 * positions 0 to 3, the CREATE column order, the bind indexes (position plus one) and the cursor
 * offsets must all stay aligned.
 */
package com.ixvetro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvetro.app.bean.Region;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGION".
 */
public class RegionDao extends AbstractDao<Region, Long> {

    public static final String TABLENAME = "REGION";

    /**
     * Properties of entity Region.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * rowId is the primary key; id is a plain NOT NULL column with no UNIQUE constraint, so
         * two rows may hold the same id value.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Parent = new Property(3, int.class, "parent", false, "PARENT");
    }


    public RegionDao(DaoConfig config) {
        super(config);
    }
    
    public RegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Column order here is the order that bind indexes 1 to 4 and cursor offsets 0 to 3
        // assume.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REGION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"PARENT\" INTEGER NOT NULL );"); // 3: parent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Region entity) {
        // Null fields are skipped rather than bound, so without clearing, a null name would keep a
        // value left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        // Leaving _id unbound means NULL, so SQLite assigns the next autoincrement key on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // id and parent are primitives and are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getParent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Region entity) {
        // Same binding as the overload above, but for the platform statement type; a change to the
        // columns has to be made in both.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getParent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain select of this
        // table, larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Region readEntity(Cursor cursor, int offset) {
        // Only _id and name are null-checked; a NULL name stays null rather than becoming an empty
        // string.
        Region entity = new Region( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3) // parent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Region entity, int offset) {
        // Overwrites every field of an existing object in place from the same column positions, as
        // used when a cached entity is refreshed.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Region entity, long rowId) {
        // Writing the SQLite row id back makes hasKey true afterwards, so the entity can then be
        // updated or deleted by key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Region entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Region entity) {
        // True only once a row id is present, that is after an insert or a load.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on Region entities.
        return true;
    }
    
}
