/*
 * One province, city or county stored in the REGION table. Rows come from the bundled region file;
 * regions link to their parent through parent, which holds the id of the region above, so a
 * region's children are the rows whose parent equals its id. The table's own row key is separate
 * from id.
 */
package com.ixvetro.app.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 省市区（表 REGION，见 greendao.RegionDao），由 assets/p_region.json 的 rows 解析而来：
 * id 地区编号，name 名称，parent 上级地区编号（省的 parent 为 0）
 */
@Entity
public class Region {

    /**
     * 表的自增主键，不在json里，解析后为null，所以 saveInTx 会插入新行
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "_id")
    private Long rowId;
    /**
     * The region number from the file, used as the link target of other rows' parent; not the
     * table key.
     */
    private int id;
    private String name;
    /**
     * 0 for a province, as it has no region above.
     */
    private int parent;

    /**
     * Full constructor; greenDAO builds entities read from the table through a constructor taking
     * every column.
     */
    public Region(Long rowId, int id, String name, int parent) {
        this.rowId = rowId;
        this.id = id;
        this.name = name;
        this.parent = parent;
    }

    /**
     * Used when the file is parsed; rowId stays null so saving inserts a new row.
     */
    public Region() {
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return this.parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }
}
