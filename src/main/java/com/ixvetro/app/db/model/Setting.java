/*
 * Keeps key/value settings as rows of the LiteOrm table "setting", each with an auto-increment id.
 * save writes one row and getByKey finds a row by its keyname.
 */
package com.ixvetro.app.db.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.util.List;

/**
 * 设置项表
 */
@Table("setting")
public class Setting {

    public static final String COL_KEY_NAME = "keyname";

    /**
     * Assigned by the database on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;
    public String keyname;
    public String keyvalue;


    public Setting() {
    }

    public Setting(int id, String keyname, String keyvalue) {
        this.id = id;
        this.keyname = keyname;
        this.keyvalue = keyvalue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getKeyvalue() {
        return keyvalue;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyvalue = keyvalue;
    }

    public static void save(Setting setting) {
        // Writes the object as given; no lookup by keyname is done first, so which row is written
        // depends on the id it carries.
        LiteOrmHelper.getInstance().getmLiteOrm().save(setting);
    }

    public static Setting getByKey(String key) {
        // Filters on keyname; returns the first matching row, or null when nothing matches or the
        // query returns null.
        List<Setting> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(Setting.class).whereEquals(COL_KEY_NAME, key));
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

}
