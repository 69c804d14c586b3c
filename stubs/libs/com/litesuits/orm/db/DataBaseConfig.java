// Stand-in for LiteOrm (com.litesuits.orm.db.DataBaseConfig), written from the app's callers: the
// database file (a name in the app's database directory, or an absolute path), its version, SQL
// logging, and the listener told about version upgrades.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

public class DataBaseConfig {

    public Context context;
    public boolean debugged;
    public String dbName = "liteorm.db";
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
