/*
 * Names the layer an item is drawn on as an ORM row whose only state is its auto-increment id,
 * which is also the one value it writes to and reads from a parcel.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Stored in tb_layer. The layer an item is drawn on; Item keeps it one to one.
 */
@Table("tb_layer")
public class Layer implements Parcelable {
    /**
     * The whole state of a layer; 0 until the ORM assigns it on insert or a parcel supplies it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    public Layer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    protected Layer(Parcel in) {
        this.id = in.readInt();
    }

    public static final Creator<Layer> CREATOR = new Creator<Layer>() {
        @Override
        public Layer createFromParcel(Parcel source) {
            return new Layer(source);
        }

        @Override
        public Layer[] newArray(int size) {
            return new Layer[size];
        }
    };
}
