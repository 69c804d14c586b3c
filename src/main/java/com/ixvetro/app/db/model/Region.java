/*
 * Maps a row of the "region" table, where parent links each region to another by id, so regions
 * form a tree. It plugs into a picker view through IPickerViewData, showing the name. Static
 * helpers insert a batch of regions and list the children of one parent.
 */
package com.ixvetro.app.db.model;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.util.List;

@Table("region")
public class Region implements IPickerViewData {

    /**
     * Column names for the id and parent fields.
     */
    public static final String COL_ID = "id";
    public static final String COL_PARENT = "parent";
    private int id;
    private String name;
    private int parent;

    private int rowid;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    /**
     * Equality is by id alone, so two regions with the same id but different names or parents are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Region) {
            Region region = (Region) obj;
            if (region.getId() == getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }


    public static long save(List<Region> regions) {
        long rowid = 0;
        try {
            // Bulk insert of the whole list; any exception is printed and 0 is returned.
            rowid = LiteOrmHelper.getInstance().getmLiteOrm().insert(regions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowid;
    }

    /**
     * Children of the given parent with duplicates removed, sorted by ascending id; returns null
     * rather than an empty list when the query throws.
     */
    public static List<Region> getRegionByParent(int parent) {
        List<Region> list = null;

        try {
            list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(Region.class).
                    where("parent = ?", "" + parent).distinct(true).appendOrderAscBy("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
