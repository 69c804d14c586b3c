// Stand-in for LiteOrm (com.litesuits.orm.db.assit.SQLiteHelper), written from the app's callers:
// the SQLiteOpenHelper behind LiteOrm. Tables are made by LiteOrm when a class is first used, so
// creating the database makes none; an upgrade is passed on to the OnUpdateListener.
package com.litesuits.orm.db.assit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OnUpdateListener mOnUpdateListener;

    public SQLiteHelper(Context context, String name, int version, OnUpdateListener onUpdateListener) {
        super(context, name, null, version);
        mOnUpdateListener = onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate(db, oldVersion, newVersion);
        }
    }
}
