/*
 * Stores WebViewBean objects as rows of a three-column text table through greenDAO's AbstractDao,
 * with no primary key. createTable and dropTable manage the schema. The two bindValues variants
 * copy the entity's fields into statement slots 1 to 3. The two readEntity methods read them back
 * from the cursor at offset, offset+1 and offset+2. readKey, getKey and updateKeyAfterInsert
 * return null and hasKey returns false, so no stored row is tied to a key. Column order must match
 * across Properties, createTable, binding and reading, or fields land in the wrong columns.
 */
package com.ixvetro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixvetro.app.bean.WebViewBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEB_VIEW_BEAN".
 */
public class WebViewBeanDao extends AbstractDao<WebViewBean, Void> {

    /**
     * The SQL in createTable and dropTable spells the table name out instead of using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "WEB_VIEW_BEAN";

    /**
     * Properties of entity WebViewBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 pairs with bind slot 1 and cursor column offset+0, and "HOST_STR" must match
         * the column created in createTable.
         */
        public final static Property HostStr = new Property(0, String.class, "hostStr", false, "HOST_STR");
        public final static Property CookieName = new Property(1, String.class, "cookieName", false, "COOKIE_NAME");
        public final static Property CookieValue = new Property(2, String.class, "cookieValue", false, "COOKIE_VALUE");
    }


    public WebViewBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WebViewBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "WEB_VIEW_BEAN" (...),
        // so calling it on an existing table does not raise an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_VIEW_BEAN\" (" + //
                "\"HOST_STR\" TEXT," + // 0: hostStr
                "\"COOKIE_NAME\" TEXT," + // 1: cookieName
                "\"COOKIE_VALUE\" TEXT);"); // 2: cookieValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_VIEW_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebViewBean entity) {
        // A reused statement keeps the values bound for the previous entity, so clearing resets
        // every slot to NULL; without it a null field would silently inherit the last row's value.
        stmt.clearBindings();
 
        String hostStr = entity.getHostStr();
        if (hostStr != null) {
            // SQLite parameter slots are 1-based, so the field at Property ordinal 0 binds to slot
            // 1.
            stmt.bindString(1, hostStr);
        }
 
        String cookieName = entity.getCookieName();
        if (cookieName != null) {
            stmt.bindString(2, cookieName);
        }
 
        String cookieValue = entity.getCookieValue();
        if (cookieValue != null) {
            stmt.bindString(3, cookieValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebViewBean entity) {
        // Same binding as the DatabaseStatement variant but for Android's SQLiteStatement; the two
        // must keep identical slot order.
        stmt.clearBindings();
 
        String hostStr = entity.getHostStr();
        if (hostStr != null) {
            stmt.bindString(1, hostStr);
        }
 
        String cookieName = entity.getCookieName();
        if (cookieName != null) {
            stmt.bindString(2, cookieName);
        }
 
        String cookieValue = entity.getCookieValue();
        if (cookieValue != null) {
            stmt.bindString(3, cookieValue);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WebViewBean readEntity(Cursor cursor, int offset) {
        // The offset lets these columns sit after others in a wider row; with offset 3, hostStr is
        // read from column 3. The isNull checks keep SQL NULL as Java null rather than a string.
        WebViewBean entity = new WebViewBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hostStr
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cookieName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cookieValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebViewBean entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // path above.
        entity.setHostStr(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCookieName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCookieValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(WebViewBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WebViewBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WebViewBean entity) {
        // Returns false for every entity, so greenDAO never treats one as already keyed.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
