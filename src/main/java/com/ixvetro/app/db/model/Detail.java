/*
 * Holds one record of the LiteOrm table tb_detail, together with a one-to-one TemplateInfo and a
 * one-to-many list of Page rows. It also carries the same state between Android components as a
 * Parcelable. Values come in through the setters and go out in writeToParcel, then return through
 * Detail(Parcel), which CREATOR calls. The write and read sequences must name the fields in the
 * same order and with the same types, because a Parcel stores no field names.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

@Table("tb_detail")
public class Detail implements Parcelable {
    /**
     * BY_MYSELF means LiteOrm does not generate this key, so callers must set an id before saving.
     * It is parcelled last, so a rebuilt copy keeps its row identity.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This pair and the setDiyname/getDiyname pair further down both read and write the one
     * diyName field, so a value set through one spelling is seen by the other.
     */
    public void setDiyName(String diyName) {
        this.diyName = diyName;
    }

    public String getDiyName() {
        return diyName;
    }

    private String diyName;

    private String type;
    private int version;
    /**
     * These relation mappings make LiteOrm store templateInfo and pageList in their own tables,
     * linked to this row, rather than as columns of tb_detail.
     */
    @Mapping(Relation.OneToOne)
    private TemplateInfo templateInfo;
    private String diyType;
    @Mapping(Relation.OneToMany)
    private ArrayList<Page> pageList;
    private boolean templateFlag;
    private int complexity;
    private boolean error;
    private String operate;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public void setTemplateInfo(TemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public String getDiyType() {
        return diyType;
    }

    public void setDiyType(String diyType) {
        this.diyType = diyType;
    }

    public ArrayList<Page> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<Page> pageList) {
        this.pageList = pageList;
    }

    public boolean isTemplateFlag() {
        return templateFlag;
    }

    public void setTemplateFlag(boolean templateFlag) {
        this.templateFlag = templateFlag;
    }

    public void setComplexity(int complexity) {
        this.complexity = complexity;
    }

    public int getComplexity() {
        return complexity;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getError() {
        return error;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOperate() {
        return operate;
    }

    public void setDiyname(String diyname) {
        this.diyName = diyname;
    }

    public String getDiyname() {
        return diyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire format is type, templateInfo, version, diyType, pageList, templateFlag, complexity,
     * error, operate, diyName, id. This order differs from the field declaration order, so any
     * edit here must be mirrored step for step in Detail(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.templateInfo, flags);
        dest.writeInt(this.version);
        dest.writeString(this.diyType);
        dest.writeList(this.pageList);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.templateFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.complexity);
        dest.writeByte(this.error ? (byte) 1 : (byte) 0);
        dest.writeString(this.operate);
        dest.writeString(this.diyName);
        dest.writeString(this.id);
    }

    public Detail() {
    }

    protected Detail(Parcel in) {
        this.type = in.readString();
        this.templateInfo = in.readParcelable(TemplateInfo.class.getClassLoader());
        this.version = in.readInt();
        this.diyType = in.readString();
        // A fresh list is allocated before readList fills it, so pageList is non-null after
        // unparceling.
        this.pageList = new ArrayList<Page>();
        in.readList(this.pageList, Page.class.getClassLoader());
        this.templateFlag = in.readByte() != 0;
        this.complexity = in.readInt();
        this.error = in.readByte() != 0;
        this.operate = in.readString();
        this.diyName = in.readString();
        this.id = in.readString();
    }

    /**
     * Android finds this public static CREATOR by reflection to rebuild Detail objects, and
     * newArray backs creation of typed arrays.
     */
    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
