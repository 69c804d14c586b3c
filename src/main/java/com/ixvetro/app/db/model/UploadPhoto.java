/*
 * Records one local photo and its upload result in the "upload_photo" table, keyed by the local
 * file path, together with a copy path, remote url, size, creation stamp and related order ids.
 * Static helpers read and write rows through LiteOrmHelper's LiteOrm. Work looks rows up by path
 * to swap local image paths for uploaded urls.
 */
package com.ixvetro.app.db.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table("upload_photo")
public class UploadPhoto implements Serializable {

    /**
     * Column names for the two path fields. COL_PATH names the primary key column and
     * COL_LOCAL_PATH names the copy column.
     */
    public static final String COL_PATH = "localPath";
    public static final String COL_LOCAL_PATH = "localPathCopy";
    /**
     * BY_MYSELF means the caller must set localPath before saving. Because it is the key, there is
     * one row per path, and findById and findByPath both match on it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String localPath;
    private String localPathCopy;
    private ArrayList<String> orderId;

    private int id;
    private String r;
    private String url;
    private int resourceType;
    /**
     * Stored in a column named "creater" rather than under the field name.
     */
    @Column("creater")
    private long create;

    private long size;

    public ArrayList<String> getOrderId() {
        return orderId;
    }

    public void setOrderId(ArrayList<String> orderId) {
        this.orderId = orderId;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalPathCopy(String localPathCopy) {
        this.localPathCopy = localPathCopy;
    }

    public String getLocalPathCopy() {
        return localPathCopy;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Includes every field. Work.isUploadComplete logs this text for each row it checks.
     */
    @Override
    public String toString() {
        return "UploadPhoto{" +
                "localPath='" + localPath + "'" + ("localPathCopy='" + localPathCopy + '\'') + ", size=" + size + ", orderId=" + orderId + ", id=" + id + ", r='" + r + '\'' + ", url='" + url + '\'' + ", resourceType=" + resourceType + ", create=" + create +
                '}';
    }

    /**
     * Inserts the photo, or replaces the row that has the same localPath.
     */
    public static void save(UploadPhoto user) {
        LiteOrmHelper.getInstance().getmLiteOrm().save(user);

    }

    /**
     * Updates the row matched by its localPath key.
     */
    public static void update(UploadPhoto user) {
        LiteOrmHelper.getInstance().getmLiteOrm().update(user);

    }

    /**
     * Although the parameter is named id, it is matched against the localPath key. Returns null
     * when that path has no row.
     */
    public static UploadPhoto findById(String id) {
        UploadPhoto user = LiteOrmHelper.getInstance().getmLiteOrm().queryById(id, UploadPhoto.class);
        return user;
    }


    /**
     * Returns rows whose localPath equals any of the given values. Paths with no row simply do not
     * appear, so the list can be shorter than the array.
     */
    public static List<UploadPhoto> findByInArray(Object[] path) {
        List<UploadPhoto> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(UploadPhoto.class).whereIn("localPath", path));
        return list;
    }

    /**
     * Same lookup as findById but returned as a list. The list holds at most one row because
     * localPath is the key.
     */
    public static List<UploadPhoto> findByPath(String path) {
        List<UploadPhoto> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(UploadPhoto.class).whereEquals("localPath", path));
        return list;
    }

    public static List<UploadPhoto> findAll() {
        List<UploadPhoto> list = LiteOrmHelper.getInstance().getmLiteOrm().query(UploadPhoto.class);
        return list;
    }

    /**
     * Despite the method name, this matches the localPathCopy column, not localPath.
     */
    public static List<UploadPhoto> findByLocalPath(String path) {
        List<UploadPhoto> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(UploadPhoto.class)
                        .whereEquals("localPathCopy", path));
        return list;
    }
}
