/*
 * Holds one list of Region rows behind a getter and setter; the list is null until setRows is
 * called.
 */
package com.ixvetro.app.client.model;

import com.ixvetro.app.bean.Region;

import java.util.List;

/**
 * 地区列表实体类
 */
public class RegionList {

    private List<Region> rows;

    public List<Region> getRows() {
        return rows;
    }

    public void setRows(List<Region> rows) {
        this.rows = rows;
    }
}
