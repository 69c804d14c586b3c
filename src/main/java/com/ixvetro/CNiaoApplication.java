package com.ixvetro;

import android.content.Context;

import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.db.LoginDao;
import com.ixvetro.app.greendao.DaoMaster;
import com.ixvetro.app.greendao.DaoSession;
import com.ixvetro.app.utils.UserLocalData;

/**
 * The application. It extends the older application classes (base.AppContext, activity.base.AppContext),
 * so every getInstance() returns this object and one stored login (utils.UserLocalData) serves all screens.
 */
public class CNiaoApplication extends AppContext {

    public static Context sContext;

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        sContext = getApplicationContext();
        super.onCreate();
        setupDatabase();
    }

    /**
     * greenDAO database: WEB_VIEW_BEAN, REGION, SETTING.
     */
    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "cniao.db");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static CNiaoApplication getInstance() {
        return (CNiaoApplication) AppContext.getInstance();
    }

    public static CNiaoApplication getApplication() {
        return getInstance();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    /**
     * The stored user, or null. A new object is read on every call; store changes with putOnlyUser.
     */
    public User getUser_2() {
        return UserLocalData.getUser(this);
    }

    public void putOnlyUser(User user) {
        UserLocalData.putUser(this, user);
    }

    public void putToken(String token) {
        UserLocalData.putToken(this, token);
    }

    public String getToken() {
        return UserLocalData.getToken(this);
    }

    public void putCookie(String cookie) {
        UserLocalData.putCookie(this, cookie);
    }

    /** The session cookie, "" when none is kept (the web screens hand it to the cookie manager as it is). */
    public String getCookie() {
        String cookie = UserLocalData.getCookie(this);
        return cookie == null ? "" : cookie;
    }

    public void putAllCookie(String cookie) {
        UserLocalData.putAllCookie(this, cookie);
    }

    /** All cookies as "a=1; b=2", "" when none is kept. */
    public String getAllCookie() {
        String cookie = UserLocalData.getAllCookie(this);
        return cookie == null ? "" : cookie;
    }

    /**
     * Logout: clears the stored user, token and cookies, and the old screens' user and auto-login record.
     */
    public void clearUser() {
        UserLocalData.clearUser(this);
        UserLocalData.clearToken(this);
        UserLocalData.clearCookie(this);
        setUserInfo(null);
        new LoginDao(this).ClearUserInfo();
    }
}
