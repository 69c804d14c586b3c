/*
 * Holds an item's placement in print units as an ORM row: position, size and rotation as floats,
 * with setters but no getters, so the values come back out only through the ORM, toString or the
 * parcel. The parcel holds the id followed by the five floats in declaration order, and the Parcel
 * constructor reads them back in that order.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Stored in tb_print_location. The item's place in print units, written by the editors after a
 * crop: position, size and rotation.
 */
@Table("tb_print_location")
public class PrintLocation implements Parcelable {
    /**
     * 0 until the ORM assigns it; no setter touches it, so apart from the ORM only a parcel round
     * trip sets it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;

    public PrintLocation() {
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "PrintLocation{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                + ", rotation=" + rotation + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding its write here and its read at the same position in the
        // Parcel constructor, or every later value is read into the wrong field.
        dest.writeInt(this.id);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.rotation);
    }

    protected PrintLocation(Parcel in) {
        this.id = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.rotation = in.readFloat();
    }

    public static final Creator<PrintLocation> CREATOR = new Creator<PrintLocation>() {
        @Override
        public PrintLocation createFromParcel(Parcel source) {
            return new PrintLocation(source);
        }

        @Override
        public PrintLocation[] newArray(int size) {
            return new PrintLocation[size];
        }
    };
}
