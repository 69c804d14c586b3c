/*
 * Stores the visual content of an element in tb_media. This covers an image path and placement (x,
 * y, width, height), two zoom values, background and mask sources, a color, text, a nested Border
 * and five boolean flags. Item links to it one-to-one, so a cascading Item.save writes into this
 * table as well. As a Parcelable, writeToParcel emits every field in declaration order and
 * Media(Parcel) reads them back in that same order when CREATOR rebuilds an object.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("tb_media")
public class Media implements Parcelable {
    /**
     * The ORM assigns this key on insert. It is parcelled first, so a copy rebuilt from a Parcel
     * can still be matched to its row.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private boolean isBG;
    private int color;
    private boolean isFill;
    private boolean isPrimary;
    private Border border;
    private String scopeType;
    private String mediaType;
    private String imgPath;
    /**
     * zoom is an int while zoomIn is a float. The parcel writes each with its own writer, so
     * changing either type means changing both the write and the read side.
     */
    private int zoom;
    private float zoomIn;
    private String bgSource;
    private float imgX;
    private float imgY;
    private float imgWidth;
    private float imgHeight;
    private String maskSource;
    private String factMaskSource;
    private boolean isSimple;
    private boolean defaultState;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getZoomIn() {
        return zoomIn;
    }

    public void setZoomIn(float zoomIn) {
        this.zoomIn = zoomIn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaskSource() {
        return maskSource;
    }

    public void setMaskSource(String maskSource) {
        this.maskSource = maskSource;
    }

    public String getFactMaskSource() {
        return factMaskSource;
    }

    public void setFactMaskSource(String factMaskSource) {
        this.factMaskSource = factMaskSource;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public void setSimple(boolean simple) {
        isSimple = simple;
    }

    public boolean isDefaultState() {
        return defaultState;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public float getImgX() {
        return imgX;
    }

    public void setImgX(float imgX) {
        this.imgX = imgX;
    }

    public float getImgY() {
        return imgY;
    }

    public void setImgY(float imgY) {
        this.imgY = imgY;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getBgSource() {
        return bgSource;
    }

    public void setBgSource(String bgSource) {
        this.bgSource = bgSource;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isBG() {
        return isBG;
    }

    public void setBG(boolean BG) {
        isBG = BG;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. Ints, floats and strings each use their matching
     * writer, and the five booleans isBG, isFill, isPrimary, isSimple and defaultState take one
     * byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.isBG ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color);
        dest.writeByte(this.isFill ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrimary ? (byte) 1 : (byte) 0);
        // writeParcelable records a null marker when border is null, and readParcelable then
        // returns null, so a Media without a border round-trips unchanged.
        dest.writeParcelable(this.border, flags);
        dest.writeString(this.scopeType);
        dest.writeString(this.mediaType);
        dest.writeString(this.imgPath);
        // zoom goes out as an int and zoomIn as a float, back to back. Swapping their readers in
        // Media(Parcel) would reinterpret the bytes rather than fail.
        dest.writeInt(this.zoom);
        dest.writeFloat(this.zoomIn);
        dest.writeString(this.bgSource);
        dest.writeFloat(this.imgX);
        dest.writeFloat(this.imgY);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeString(this.maskSource);
        dest.writeString(this.factMaskSource);
        dest.writeByte(this.isSimple ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultState ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
    }

    public Media() {
    }

    /**
     * This constructor must mirror writeToParcel read for read. Reading a float where an int was
     * written, or skipping a field, misaligns every later value down to text at the end.
     */
    protected Media(Parcel in) {
        this.id = in.readInt();
        this.isBG = in.readByte() != 0;
        this.color = in.readInt();
        this.isFill = in.readByte() != 0;
        this.isPrimary = in.readByte() != 0;
        // Border's own class loader is passed so the framework can find Border's CREATOR when
        // rebuilding the nested object.
        this.border = in.readParcelable(Border.class.getClassLoader());
        this.scopeType = in.readString();
        this.mediaType = in.readString();
        this.imgPath = in.readString();
        this.zoom = in.readInt();
        this.zoomIn = in.readFloat();
        this.bgSource = in.readString();
        this.imgX = in.readFloat();
        this.imgY = in.readFloat();
        this.imgWidth = in.readFloat();
        this.imgHeight = in.readFloat();
        this.maskSource = in.readString();
        this.factMaskSource = in.readString();
        this.isSimple = in.readByte() != 0;
        this.defaultState = in.readByte() != 0;
        this.text = in.readString();
    }

    /**
     * Android finds this public static CREATOR by reflection to rebuild Media objects, including
     * the one nested inside a parcelled Item. newArray supports typed arrays.
     */
    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
