/*
 * Holds one template's layout settings (name, prompt, size, dpi, bleed, binding, page range,
 * style, theme and type strings) both as a row of the "templateinfo" table and as a Parcelable
 * that can be passed between Android components. Persistence goes through the shared LiteOrm
 * instance returned by LiteOrmHelper, using static helpers that save, update and query by id, by
 * name or for all rows. Parcel writing and reading are paired and must keep the same field order.
 */
package com.ixvetro.app.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.util.List;

@Table("templateinfo")
public class TemplateInfo implements Parcelable {


    public static final String COL_NAME = "name";

    /**
     * The database generates id on insert, so a fresh instance holds 0 until it is saved. For
     * update, the instance must carry the stored row's id.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private String prompt;
    private String name;
    private int width;
    private int height;
    private int dpi;

    private int bleedWidth;
    private int bleedHeight;
    private String bindingType;
    private int bindingWidth;
    private int bindingHeight;
    private String designModel;
    private int minPage;
    private int maxPage;
    private int style;
    private int theme;
    private String diyType;
    private String previewType;


    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getDpi() {
        return dpi;
    }


    public void setBleedWidth(int bleedWidth) {
        this.bleedWidth = bleedWidth;
    }

    public int getBleedWidth() {
        return bleedWidth;
    }

    public void setBleedHeight(int bleedHeight) {
        this.bleedHeight = bleedHeight;
    }

    public int getBleedHeight() {
        return bleedHeight;
    }

    public void setBindingType(String bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingType() {
        return bindingType;
    }

    public void setBindingWidth(int bindingWidth) {
        this.bindingWidth = bindingWidth;
    }

    public int getBindingWidth() {
        return bindingWidth;
    }

    public void setBindingHeight(int bindingHeight) {
        this.bindingHeight = bindingHeight;
    }

    public int getBindingHeight() {
        return bindingHeight;
    }

    public void setDesignModel(String designModel) {
        this.designModel = designModel;
    }

    public String getDesignModel() {
        return designModel;
    }

    public void setMinPage(int minPage) {
        this.minPage = minPage;
    }

    public int getMinPage() {
        return minPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }


    public void setDiyType(String diyType) {
        this.diyType = diyType;
    }

    public String getDiyType() {
        return diyType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public String getPreviewType() {
        return previewType;
    }


    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, so TemplateInfo(Parcel) must read the same types in exactly
     * this order. A new field must be added at the matching position in both places. Null strings
     * are recorded by writeString and come back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.prompt);
        dest.writeString(this.name);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.dpi);
        dest.writeInt(this.bleedWidth);
        dest.writeInt(this.bleedHeight);
        dest.writeString(this.bindingType);
        dest.writeInt(this.bindingWidth);
        dest.writeInt(this.bindingHeight);
        dest.writeString(this.designModel);
        dest.writeInt(this.minPage);
        dest.writeInt(this.maxPage);
        dest.writeInt(this.style);
        dest.writeInt(this.theme);
        dest.writeString(this.diyType);
        dest.writeInt(this.id);
        dest.writeString(this.previewType);
    }

    public TemplateInfo() {
    }

    /**
     * Rebuilds an instance by reading values back in the sequence writeToParcel wrote them.
     * Reading an int where a string was written, or skipping a value, would shift every later
     * field.
     */
    protected TemplateInfo(Parcel in) {
        this.id = in.readInt();
        this.prompt = in.readString();
        this.name = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.dpi = in.readInt();
        this.bleedWidth = in.readInt();
        this.bleedHeight = in.readInt();
        this.bindingType = in.readString();
        this.bindingWidth = in.readInt();
        this.bindingHeight = in.readInt();
        this.designModel = in.readString();
        this.minPage = in.readInt();
        this.maxPage = in.readInt();
        this.style = in.readInt();
        this.theme = in.readInt();
        this.diyType = in.readString();
        this.id = in.readInt();
        this.previewType = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the parcel constructor, and newArray allocates an array of the requested size.
     */
    public static final Parcelable.Creator<TemplateInfo> CREATOR = new Parcelable.Creator<TemplateInfo>() {
        @Override
        public TemplateInfo createFromParcel(Parcel source) {
            return new TemplateInfo(source);
        }

        @Override
        public TemplateInfo[] newArray(int size) {
            return new TemplateInfo[size];
        }
    };


    /**
     * LiteOrm save inserts the template or replaces the row that has the same primary key.
     */
    public static void save(TemplateInfo user) {
        LiteOrmHelper.getInstance().getmLiteOrm().save(user);

    }

    /**
     * Updates only the stored row whose id equals this object's id.
     */
    public static void update(TemplateInfo user) {
        LiteOrmHelper.getInstance().getmLiteOrm().update(user);

    }

    /**
     * Looks up by primary key. The id is passed as a String even though the field is an int.
     * Returns null when no row matches.
     */
    public static TemplateInfo findById(String id) {
        TemplateInfo user = LiteOrmHelper.getInstance().getmLiteOrm().queryById(id,
                TemplateInfo.class);
        return user;
    }

    /**
     * Matches name exactly through a bound parameter, so quotes in name need no escaping. Several
     * templates may share a name, which is why a list is returned.
     */
    public static List<TemplateInfo> findByName(String name) {
        List<TemplateInfo> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(TemplateInfo.class)
                        .where("name = ?", name));
        return list;
    }

    /**
     * Loads every row of the table, with no filter or order.
     */
    public static List<TemplateInfo> findAll() {
        List<TemplateInfo> list = LiteOrmHelper.getInstance().getmLiteOrm().query(TemplateInfo.class);
        return list;
    }
}
