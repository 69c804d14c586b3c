/*
 * One key and value pair stored in the SETTING table.
 */
package com.ixvetro.app.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 设置项（表 SETTING，见 greendao.SettingDao）
 */
@Entity
public class Setting {

    /**
     * 自增主键，新建时为null，save 时插入
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The setting's name; nothing here stops two rows from sharing one name.
     */
    private String keyname;
    /**
     * Stored as text; callers convert it as needed.
     */
    private String keyvalue;

    /**
     * Full constructor for greenDAO when it reads a row.
     */
    public Setting(Long id, String keyname, String keyvalue) {
        this.id = id;
        this.keyname = keyname;
        this.keyvalue = keyvalue;
    }

    public Setting() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyname() {
        return this.keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getKeyvalue() {
        return this.keyvalue;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyvalue = keyvalue;
    }
}
