/*
 * Stores account records in the "user" table, keyed by member id, with password, auto-login value,
 * name, image, info strings and a last-used time. Static helpers read and write through
 * LiteOrmHelper's LiteOrm. They can list accounts newest first by lastTime or filter them by the
 * autoLogin value.
 */
package com.ixvetro.app.db.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.util.List;

@Table("user")
public class User {

    /**
     * Column names for username, autoLogin and lastTime. The queries below write the same names as
     * literals.
     */
    public static final String COL_NAME = "username";
    public static final String COL_STATE = "autoLogin";
    public static final String COL_LASTTIME = "lastTime";


    /**
     * Set by the caller, not generated. Saving a user whose memberId already exists replaces that
     * account's row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private int memberId;
    private String pwd;
    private int autoLogin;
    private String username;
    private String image;
    private String info;
    private String res;
    private String result;
    private int lastTime;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Leaves out pwd, autoLogin, image and result, so logging a user does not print the
        // password.
        return "  memberId=" + memberId + ", username='" + username + "', info='" + info + "', res='" + res + "', lastTime=" + lastTime;
    }

    public static void save(User user) {
        LiteOrmHelper.getInstance().getmLiteOrm().save(user);

    }

    public static void update(User user) {
        LiteOrmHelper.getInstance().getmLiteOrm().update(user);

    }

    /**
     * Returns null when no row has this memberId.
     */
    public static User findById(int id) {
        User user = LiteOrmHelper.getInstance().getmLiteOrm().queryById(id, User.class);
        return user;
    }

    /**
     * Exact match on the username column through a bound parameter. The result can be empty.
     */
    public static List<User> findByName(String name) {
        List<User> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(User.class)
                        .where("username = ?", name));
        return list;
    }

    public static List<User> findAll() {
        List<User> list = LiteOrmHelper.getInstance().getmLiteOrm().query(User.class);
        return list;
    }

    /**
     * Sorts by lastTime descending, so a user with lastTime 200 comes before one with 150.
     */
    public static List<User> findAllOrderByTime() {
        List<User> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(User.class)
                        .appendOrderDescBy("lastTime"));
        return list;
    }

    /**
     * Compares the autoLogin column with the given value through a bound parameter. The value is
     * passed as a String although autoLogin is an int field.
     */
    public static List<User> findByState(String state) {
        List<User> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(User.class)
                        .where("autoLogin = ?", state));
        return list;
    }
}
