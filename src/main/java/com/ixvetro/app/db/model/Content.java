/*
 * Holds a page's content as an ORM-mapped row whose items are loaded through a one-to-many
 * mapping, and lets it move between Android components as a Parcelable. The parcel carries the
 * auto-assigned id followed by the item list, and the Parcel constructor reads them back in that
 * same order.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Stored in tb_content. A page's content: its items in drawing order, kept one to many.
 */
@Table("tb_content")
public class Content implements Parcelable {
    /**
     * Assigned by the ORM on insert, so an instance made with the no-argument constructor keeps 0
     * until saved or read from a parcel.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    @Expose
    @Mapping(Relation.OneToMany)
    private ArrayList<Item> itemList;

    public Content() {
    }

    /**
     * Returns the field itself; it is null on an instance from the no-argument constructor until
     * the ORM fills it.
     */
    public List<Item> getItemList() {
        return itemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeTypedList marks a null list, so createTypedArrayList in the Parcel constructor
        // gives back null rather than an empty list.
        dest.writeTypedList(this.itemList);
    }

    protected Content(Parcel in) {
        this.id = in.readInt();
        this.itemList = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
