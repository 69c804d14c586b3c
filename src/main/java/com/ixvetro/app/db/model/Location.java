/*
 * Keeps an item's placement on its page as an ORM row of float position, size, rotation, earlier
 * rotation and crop centre, and moves it between components as a Parcelable. Width and height have
 * getters but no setters, so after construction only the ORM or a parcel sets them. The parcel
 * holds the id, then the eight floats in declaration order; the Parcel constructor must read in
 * exactly that order, or each value lands in the wrong field.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Stored in tb_location. Where an item sits on its page: position, size and rotation in page
 * units; centerX/centerY are the crop centre set by the crop screen, oldrotation the template's
 * original rotation.
 */
@Table("tb_location")
public class Location implements Parcelable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    /**
     * Kept apart from rotation so the starting angle survives when setRotation changes the current
     * one; it has no setter, so only the ORM or a parcel sets it.
     */
    private float oldrotation;
    /**
     * Writable but with no getter here, so the crop centre leaves this object only through the ORM
     * row, toString and the parcel.
     */
    private float centerX;
    private float centerY;

    public Location() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getOldrotation() {
        return oldrotation;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    @Override
    public String toString() {
        return "Location{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                + ", rotation=" + rotation + ", oldrotation=" + oldrotation
                + ", centerX=" + centerX + ", centerY=" + centerY + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor: each of the nine writes needs a
        // matching read at the same position.
        dest.writeInt(this.id);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.rotation);
        dest.writeFloat(this.oldrotation);
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
    }

    protected Location(Parcel in) {
        this.id = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.rotation = in.readFloat();
        this.oldrotation = in.readFloat();
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
