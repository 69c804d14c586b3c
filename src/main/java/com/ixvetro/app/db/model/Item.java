/*
 * Describes one element stored in tb_item: its display and editing flags, a visit level and
 * resource type, and four related objects (layer, print location, location, media). LiteOrm keeps
 * those four objects in their own tables. The same state travels between Android components as a
 * Parcelable: writeToParcel writes it and Item(Parcel), reached through CREATOR, reads it back in
 * the identical order. The static save and update helpers work through the ORM instance held by
 * LiteOrmHelper. save goes through cascade(), while update calls the instance directly.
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
import com.ixvetro.app.db.manager.LiteOrmHelper;

@Table("tb_item")
public class Item implements Parcelable {
    private int visitLevel;
    @Expose
    @Mapping(Relation.OneToOne)
    private Layer layer;
    private boolean maskEnable;
    @Expose
    @Mapping(Relation.OneToOne)
    private PrintLocation printLocation;
    private boolean lowPixelFlag;
    private boolean isDesignShape;
    private boolean isEdit;
    private boolean topEnable;
    private boolean visible;
    private boolean isDisplay;
    @Expose
    @Mapping(Relation.OneToOne)
    private Location location;
    private boolean selectEnabled;
    private int resourceType;
    private boolean isDesign;
    private boolean isComposite;
    @Expose
    @Mapping(Relation.OneToOne)
    private Media media;
    private boolean deleteState;
    /**
     * AUTO_INCREMENT leaves key assignment to the ORM on insert, so a newly built Item holds the
     * int default 0 until one is assigned. The id is parcelled as well, so an unparceled copy
     * still names the same row when passed to update.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public int getVisitLevel() {
        return visitLevel;
    }

    public void setVisitLevel(int visitLevel) {
        this.visitLevel = visitLevel;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public boolean isMaskEnable() {
        return maskEnable;
    }

    public void setMaskEnable(boolean maskEnable) {
        this.maskEnable = maskEnable;
    }

    public PrintLocation getPrintLocation() {
        return printLocation;
    }

    public void setPrintLocation(PrintLocation printLocation) {
        this.printLocation = printLocation;
    }

    public boolean isLowPixelFlag() {
        return lowPixelFlag;
    }

    public void setLowPixelFlag(boolean lowPixelFlag) {
        this.lowPixelFlag = lowPixelFlag;
    }

    public boolean isDesignShape() {
        return isDesignShape;
    }

    public void setDesignShape(boolean designShape) {
        isDesignShape = designShape;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isTopEnable() {
        return topEnable;
    }

    public void setTopEnable(boolean topEnable) {
        this.topEnable = topEnable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isSelectEnabled() {
        return selectEnabled;
    }

    public void setSelectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isDesign() {
        return isDesign;
    }

    public void setDesign(boolean design) {
        isDesign = design;
    }

    public boolean isComposite() {
        return isComposite;
    }

    public void setComposite(boolean composite) {
        isComposite = composite;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public boolean isDeleteState() {
        return deleteState;
    }

    public void setDeleteState(boolean deleteState) {
        this.deleteState = deleteState;
    }

    public Item() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written in declaration order, from visitLevel through deleteState, and id
     * comes last. Item(Parcel) must read exactly this sequence, because one mismatch shifts every
     * later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.visitLevel);
        // writeParcelable stores the class name before the object's data, so a null layer is
        // accepted and reads back as null. The same holds for printLocation, location and media.
        dest.writeParcelable(this.layer, flags);
        // Booleans are packed as one byte each, 1 or 0. The reader maps any non-zero byte back to
        // true.
        dest.writeByte(this.maskEnable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.printLocation, flags);
        dest.writeByte(this.lowPixelFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDesignShape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.topEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisplay ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.location, flags);
        dest.writeByte(this.selectEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.resourceType);
        dest.writeByte(this.isDesign ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isComposite ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.media, flags);
        dest.writeByte(this.deleteState ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
    }

    protected Item(Parcel in) {
        this.visitLevel = in.readInt();
        // Each nested Parcelable is read with its own class's loader, so the framework can locate
        // that class's CREATOR.
        this.layer = in.readParcelable(Layer.class.getClassLoader());
        this.maskEnable = in.readByte() != 0;
        this.printLocation = in.readParcelable(PrintLocation.class.getClassLoader());
        this.lowPixelFlag = in.readByte() != 0;
        this.isDesignShape = in.readByte() != 0;
        this.isEdit = in.readByte() != 0;
        this.topEnable = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.isDisplay = in.readByte() != 0;
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.selectEnabled = in.readByte() != 0;
        this.resourceType = in.readInt();
        this.isDesign = in.readByte() != 0;
        this.isComposite = in.readByte() != 0;
        this.media = in.readParcelable(Media.class.getClassLoader());
        this.deleteState = in.readByte() != 0;
        this.id = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by reflection to rebuild Item objects. newArray
     * supports typed arrays of them.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * The cascade save writes this row together with its one-to-one layer, printLocation, location
     * and media, and passes the ORM's result straight back to the caller.
     */
    public static long save(Item item) {
        return LiteOrmHelper.getInstance().getmLiteOrm().cascade().save(item);
    }

    /**
     * Unlike save, this skips cascade(), so whether related objects are rewritten depends on the
     * mode the LiteOrmHelper instance was built in. LiteOrm locates the row by the primary key id.
     */
    public static long update(Item item) {
        return LiteOrmHelper.getInstance().getmLiteOrm().update(item);
    }
}
