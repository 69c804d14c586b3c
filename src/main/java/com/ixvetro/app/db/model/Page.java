/*
 * Describes one page as a row of the LiteOrm table "tb_page", with its Content held in a
 * one-to-one mapping and keyed locally by the auto-increment preid, while id is kept as an
 * ordinary column. The same object can travel between Android components as a Parcelable:
 * writeToParcel and the Parcel constructor write and read every field in one fixed sequence,
 * Content first and preid last, and CREATOR rebuilds a Page through that constructor. It also
 * serves as a Comparator that sorts pages in ascending pageOrder.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.Comparator;

@Table("tb_page")
public class Page implements Parcelable,Comparator {



    /**
     * Name of the pageOrder column, for use in queries or sorting by that field.
     */
    public static final String COL_PAGE_ORDER = "pageOrder";

    /**
     * Mapped one-to-one in the database and written as a nested Parcelable in writeToParcel.
     */
    @Expose
    @Mapping(Relation.OneToOne)
    private Content content;

    /**
     * These four sizes and the four diy sizes below are all carried through the parcel, in this
     * order.
     */
    private float displayWidth;

    private float displayHeight;

    private float workAreaWidth;

    private float workAreaHeight;


    private float diyDisplayWidth;

    private float diyDisplayHeight;

    private float diyWorkAreaWidth;

    private float diyWorkAreaHeight;


    /**
     * 本地数据库自增主键
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int preid;
    /**
     * Plain column separate from preid; preid is the key the database assigns.
     */
    private int id;

    private int model;
    private String modelType;

    private int pageOrder;
    private String pageType;
    private int templateID;
    private String title;

    private int resourceType;
    private String previewImagePath;
    private boolean displayTranFlag;

    private boolean pageGroup;
    private int minPage;

    private int maxPage;

    private float p_x;
    private float p_y;

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(float displayWidth) {
        this.displayWidth = displayWidth;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(float displayHeight) {
        this.displayHeight = displayHeight;
    }

    public float getWorkAreaWidth() {
        return workAreaWidth;
    }

    public void setWorkAreaWidth(float workAreaWidth) {
        this.workAreaWidth = workAreaWidth;
    }

    public float getWorkAreaHeight() {
        return workAreaHeight;
    }

    public void setWorkAreaHeight(float workAreaHeight) {
        this.workAreaHeight = workAreaHeight;
    }

    public float getDiyDisplayWidth() {
        return diyDisplayWidth;
    }

    public void setDiyDisplayWidth(float diyDisplayWidth) {
        this.diyDisplayWidth = diyDisplayWidth;
    }

    public float getDiyDisplayHeight() {
        return diyDisplayHeight;
    }

    public void setDiyDisplayHeight(float diyDisplayHeight) {
        this.diyDisplayHeight = diyDisplayHeight;
    }

    public float getDiyWorkAreaWidth() {
        return diyWorkAreaWidth;
    }

    public void setDiyWorkAreaWidth(float diyWorkAreaWidth) {
        this.diyWorkAreaWidth = diyWorkAreaWidth;
    }

    public float getDiyWorkAreaHeight() {
        return diyWorkAreaHeight;
    }

    public void setDiyWorkAreaHeight(float diyWorkAreaHeight) {
        this.diyWorkAreaHeight = diyWorkAreaHeight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }


    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getTemplateID() {
        return templateID;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public boolean isDisplayTranFlag() {
        return displayTranFlag;
    }

    public void setDisplayTranFlag(boolean displayTranFlag) {
        this.displayTranFlag = displayTranFlag;
    }

    public boolean isPageGroup() {
        return pageGroup;
    }

    public void setPageGroup(boolean pageGroup) {
        this.pageGroup = pageGroup;
    }

    public int getMinPage() {
        return minPage;
    }

    public void setMinPage(int minPage) {
        this.minPage = minPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public float getP_x() {
        return p_x;
    }

    public void setP_x(float p_x) {
        this.p_x = p_x;
    }

    public float getP_y() {
        return p_y;
    }

    public void setP_y(float p_y) {
        this.p_y = p_y;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: each field is read back in exactly this
        // order and type, and any change on one side must be made on the other.
        dest.writeParcelable(this.content, flags);
        dest.writeFloat(this.displayWidth);
        dest.writeFloat(this.displayHeight);
        dest.writeFloat(this.workAreaWidth);
        dest.writeFloat(this.workAreaHeight);
        dest.writeFloat(this.diyDisplayWidth);
        dest.writeFloat(this.diyDisplayHeight);
        dest.writeFloat(this.diyWorkAreaWidth);
        dest.writeFloat(this.diyWorkAreaHeight);
        dest.writeInt(this.id);
        dest.writeInt(this.model);
        dest.writeString(this.modelType);
        dest.writeInt(this.pageOrder);
        dest.writeString(this.pageType);
        dest.writeInt(this.templateID);
        dest.writeString(this.title);
        dest.writeInt(this.resourceType);
        dest.writeString(this.previewImagePath);
        // Booleans go out as one byte each, 1 or 0, and are read back with != 0.
        dest.writeByte(this.displayTranFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pageGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.minPage);
        dest.writeInt(this.maxPage);
        dest.writeFloat(this.p_x);
        dest.writeFloat(this.p_y);
        // The key goes last, so a Page rebuilt from a parcel keeps its database row id.
        dest.writeInt(this.preid);
    }

    /**
     * No-arg constructor used where a Page is built field by field rather than from a parcel.
     */
    public Page() {
    }

    protected Page(Parcel in) {
        // Content's class loader lets the parcel find and build the nested Content type.
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.displayWidth = in.readFloat();
        this.displayHeight = in.readFloat();
        this.workAreaWidth = in.readFloat();
        this.workAreaHeight = in.readFloat();
        this.diyDisplayWidth = in.readFloat();
        this.diyDisplayHeight = in.readFloat();
        this.diyWorkAreaWidth = in.readFloat();
        this.diyWorkAreaHeight = in.readFloat();
        this.id = in.readInt();
        this.model = in.readInt();
        this.modelType = in.readString();
        this.pageOrder = in.readInt();
        this.pageType = in.readString();
        this.templateID = in.readInt();
        this.title = in.readString();
        this.resourceType = in.readInt();
        this.previewImagePath = in.readString();
        this.displayTranFlag = in.readByte() != 0;
        this.pageGroup = in.readByte() != 0;
        this.minPage = in.readInt();
        this.maxPage = in.readInt();
        this.p_x = in.readFloat();
        this.p_y = in.readFloat();
        this.preid = in.readInt();
    }

    /**
     * Factory that Android's Parcelable mechanism looks up by this field name to rebuild pages and
     * arrays of them.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * Ascending by pageOrder: pages 2 and 5 give a negative result, so 2 sorts first.
     * Integer.compareTo avoids the overflow that subtracting the two ints could cause. Both
     * arguments are cast to Page, so any other type throws ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Page p1=(Page)o1;
        Page p2=(Page)o2;
        return Integer.valueOf(p1.getPageOrder()).compareTo(p2.getPageOrder());
    }
}
