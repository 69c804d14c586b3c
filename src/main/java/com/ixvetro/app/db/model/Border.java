package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A media's border. Media keeps it in its own row (not a mapped table), so it is Serializable as
 * well as Parcelable.
 */
public class Border implements Parcelable, Serializable {

    public Border() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Border(Parcel in) {
    }

    public static final Creator<Border> CREATOR = new Creator<Border>() {
        @Override
        public Border createFromParcel(Parcel source) {
            return new Border(source);
        }

        @Override
        public Border[] newArray(int size) {
            return new Border[size];
        }
    };
}
