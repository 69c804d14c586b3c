/*
 * Holds one selectable print option as an id and a display name, both strings and null until set.
 */
package com.ixvetro.app.entity;

/**
 * 冲印参数（材质、尺寸、包装）的一个选项
 */
public class Parm {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
