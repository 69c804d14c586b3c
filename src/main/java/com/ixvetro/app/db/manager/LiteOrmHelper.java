/*
 * Builds and holds the app's single LiteOrm instance. It stores the database file under the app's
 * private db directory at schema version 2 and registers this object as the upgrade listener. The
 * holder class creates the helper on the first call to getInstance, and getmLiteOrm hands out the
 * cascade-mode LiteOrm that the constructor built.
 */
package com.ixvetro.app.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.ixvetro.app.base.AppContext;

import java.io.File;

public class LiteOrmHelper implements SQLiteHelper.OnUpdateListener {
    private static final String DB_NAME = "36588liteorm.db";//数据库名称
    /**
     * This value is computed when the class initializes, so AppContext.getInstance() must already
     * return a context by then.
     */
    private static final String DB_NAME_PATH = AppContext.getInstance().getDir("db", Context.MODE_PRIVATE).getAbsolutePath();//数据库目录路径
    private LiteOrmHelper instance;
    private LiteOrm mLiteOrm;//LiteOrm核心类

    /**
     * 单例模式的核心就是在外部调用静态方法，外部不需要创建对象，隐藏了内部实现。
     * 静态内部类，是只有使用的时候才会去装载进来。
     */
    private static class LiteOrmIntanceHolder {
        public static final LiteOrmHelper liteOrmHelper = new LiteOrmHelper();
    }

    /**
     * 单例模式会隐藏构造函数，获取一个实例.天然的线程安全
     */
    public static LiteOrmHelper getInstance(){
        return LiteOrmIntanceHolder.liteOrmHelper;
    }

    /**
     * 构造方法内对数据库进行了各种必要的初始化
     */
    private LiteOrmHelper() {
        final DataBaseConfig config = new DataBaseConfig(AppContext.getInstance());
        //DB_NAME_PATH数据库路径可自定义，如果不定义，数据库文件将为包名下
        config.dbName = DB_NAME_PATH + File.separator + DB_NAME;//数据库名称
        // Raising this number makes LiteOrm call onUpdate with the old and new versions when an
        // existing database is opened.
        config.dbVersion = 2;//数据库版本
        config.onUpdateListener = this;//数据库升级监听
        config.debugged = true;//开启log
        mLiteOrm = LiteOrm.newCascadeInstance(config);//级联模式
    }

    @Override
    public void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //在此处添加数据库升级相关操作
    }

    public LiteOrm getmLiteOrm() {
        return mLiteOrm;
    }
}
