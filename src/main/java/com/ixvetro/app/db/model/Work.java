/*
 * Keeps work records in the "work" table, with one-to-one links to a Template and a page Detail,
 * plus image paths, owner, server id, state and date. Static helpers persist and query through
 * LiteOrmHelper's LiteOrm. They use cascade() where the linked Template and Detail must be written
 * or loaded too, and single() where only the work row matters. The getUploadString methods and
 * resetUploadWork walk every page and item of a Detail. For each advancedImageMask media, they
 * look up the mask source as an UploadPhoto localPath and replace it with that photo's url, then
 * turn the Detail into JSON with Gson.
 */
package com.ixvetro.app.db.model;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;
import com.ixvetro.app.db.manager.LiteOrmHelper;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.model.TemplateDetail;

import java.util.List;

@Table("work")
public class Work {

    /**
     * Column names used by the where builders below. COL_WORKID is the primary key column.
     */
    public static final String COL_NAME = "name";
    public static final String COL_STATE = "state";
    public static final String COL_USER = "userId";
    public static final String COL_WORKID = "id";
    public static final String COL_DATE = "date";


    /**
     * Caller-assigned string key. findById, findByWorkId, deleteWhere and updateServerId all
     * address works by it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    private String name;
    private String selectImages;
    private String firstImage;
    private String calendarBack;
    private String shareImage;
    private int userId;
    private int serverId;
    private int state;
    private long date;
    private int type;

    /**
     * The linked Template and Detail are loaded and saved with the work only through cascade()
     * calls; the single() calls leave them out.
     */
    @Mapping(Relation.OneToOne)
    private Template template;
    @Mapping(Relation.OneToOne)
    private Detail templateDetail;

    private String tGoodsName;

    private String tName;

    public String gettGoodsName() {
        return tGoodsName;
    }

    public String gettName() {
        return tName;
    }

    public void settGoodsName(String tGoodsName) {
        this.tGoodsName = tGoodsName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getCalendarBack() {
        return calendarBack;
    }

    public void setCalendarBack(String calendarBack) {
        this.calendarBack = calendarBack;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public String getSelectImages() {
        return selectImages;
    }

    public void setSelectImages(String selectImages) {
        this.selectImages = selectImages;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Detail getTemplateDetail() {
        return templateDetail;
    }

    public void setTemplateDetail(Detail templateDetail) {
        this.templateDetail = templateDetail;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Cascade save writes the work row and also its linked Template and Detail.
     */
    public static long save(Work user) {
        return LiteOrmHelper.getInstance().getmLiteOrm().cascade().save(user);

    }

    /**
     * Writes only the work row and leaves the linked Template and Detail as they are stored.
     */
    public static long saveOnly(Work user) {
        return LiteOrmHelper.getInstance().getmLiteOrm().single().save(user);

    }

    public static long update(Work user) {
        return LiteOrmHelper.getInstance().getmLiteOrm().update(user);

    }

    /**
     * Updates only the work row. updateServerId uses this so the linked detail is not rewritten.
     */
    public static long updateOnly(Work user) {
        return LiteOrmHelper.getInstance().getmLiteOrm().single().update(user);
    }

    /**
     * Loads with cascade, so getTemplate and getTemplateDetail are filled in. Returns null when no
     * row has this id.
     */
    public static Work findById(String id) {
        Work work = LiteOrmHelper.getInstance().getmLiteOrm().cascade().queryById(id,
                Work.class);
        return work;
    }

    public static List<Work> findByName(String name) {
        List<Work> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(Work.class)
                        .where("name = ?", name));
        return list;
    }

    /**
     * Same key lookup as findById, with linked objects loaded, but returned as a list that holds
     * at most one work.
     */
    public static List<Work> findByWorkId(String workid) {
        List<Work> list = LiteOrmHelper.getInstance().getmLiteOrm().cascade().query(
                new QueryBuilder(Work.class)
                        .where("id = ?", workid));
        return list;
    }

    /**
     * The second argument is matched against the state column, not the id. Rows are limited to the
     * given userId, ordered newest date first, and loaded without their linked Template and
     * Detail.
     */
    public static List<Work> findByWhere(int userId, String workid) {
        List<Work> list = LiteOrmHelper.getInstance().getmLiteOrm().single().query(
                new QueryBuilder(Work.class)
                        .whereEquals(COL_STATE, workid)
                        .whereAnd("userId = ?", userId)
                        .appendOrderDescBy(COL_DATE));
        return list;
    }

    /**
     * Deletes only rows that match all three conditions: state equals where, id equals workid, and
     * userId equals userId. Since id is the key, at most one row is removed.
     */
    public static long deleteWhere(int userId, String workid, String where) {
        return LiteOrmHelper.getInstance().getmLiteOrm().delete(
                new WhereBuilder(Work.class)
                        .andEquals(COL_STATE, where)
                        .andEquals(COL_WORKID, workid)
                        .andEquals(COL_USER, userId));
    }

    public static List<Work> findAll() {
        List<Work> list = LiteOrmHelper.getInstance().getmLiteOrm().query(Work.class);
        return list;
    }

    /**
     * Filters on the state column, passing the value as a bound string.
     */
    public static List<Work> findByState(String state) {
        List<Work> list = LiteOrmHelper.getInstance().getmLiteOrm().query(
                new QueryBuilder(Work.class)
                        .where("state = ?", state));
        return list;
    }

    /**
     * Counts the UploadPhoto rows found for the given paths that have a non-empty url, and returns
     * true when that count equals the number of rows found. Paths with no row count neither way.
     * For example, 3 paths with 2 rows found, both with urls, gives true; an empty path list also
     * gives true.
     */
    public boolean isUploadComplete(List<String> path) {
        List<UploadPhoto> uploadPhotos = UploadPhoto.findByInArray(path.toArray(new String[0]));
        int i = 0;
        for (UploadPhoto uploadPhoto : uploadPhotos) {
            LogUtils.e(uploadPhoto.toString());
            if (!TextUtils.isEmpty(uploadPhoto.getUrl()))
                i++;
        }
        return i == uploadPhotos.size();
    }

    /**
     * Rewrites the given detail in place. Each advancedImageMask media whose mask source is a
     * stored UploadPhoto path gets that photo's url, and other media keep their source. Any
     * exception, such as a null list or media, stops the walk but is only printed, so the JSON is
     * still built from whatever had changed by then.
     */
    public static String getUploadString(Detail detail) {
        try {
            List<Page> pageList = detail.getPageList();
            for (Page pages : pageList) {
                List<Item> items = pages.getContent().getItemList();
                for (Item items1 : items) {
                    if (items1.getMedia().getMediaType().equals("advancedImageMask")) {
                        UploadPhoto uploadPhoto = UploadPhoto.findById(items1.getMedia().getMaskSource());
                        if (uploadPhoto != null) {
                            items1.getMedia().setMaskSource(uploadPhoto.getUrl());
                        } else if (items1.getMedia().getMaskSource().contains("/")) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If detail itself is null, the walk above throws and is caught, and Gson turns the null
        // into the text "null".
        String result = new Gson().toJson(detail);
        com.apkfuns.logutils.LogUtils.e(result);
        return result;

    }

    /**
     * Does the same rewrite as the static version but on this work's templateDetail. It also sets
     * shareImage to the url of the first mask found among uploads; the counter i keeps later
     * matches from overwriting it. The changed field is not saved here.
     */
    public String getUploadString() {
        try {
            List<Page> pageList = templateDetail.getPageList();
            int i = 0;
            for (Page pages : pageList) {
                List<Item> items = pages.getContent().getItemList();
                for (Item items1 : items) {
                    if (items1.getMedia().getMediaType().equals("advancedImageMask")) {
                        UploadPhoto uploadPhoto = UploadPhoto.findById(items1.getMedia().getMaskSource());
                        if (uploadPhoto != null) {
                            items1.getMedia().setMaskSource(uploadPhoto.getUrl());
                            if (i == 0) {
                                shareImage = uploadPhoto.getUrl();
                                i++;
                            }
                        }

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        String result = new Gson().toJson(templateDetail);
        com.apkfuns.logutils.LogUtils.e(result);
        return result;

    }

    /**
     * Walks the inner detail returned by templateDetail.getDetail(), rewrites its mask sources to
     * uploaded urls and writes matched urls to this work's shareImage. It then serializes that
     * inner detail; this work's own templateDetail field is not touched.
     */
    public String getUploadString(TemplateDetail templateDetail) {
        try {
            List<Page> pageList = templateDetail.getDetail().getPageList();
            int i = 0;
            for (Page pages : pageList) {
                List<Item> items = pages.getContent().getItemList();
                for (Item items1 : items) {
                    if (items1.getMedia().getMediaType().equals("advancedImageMask")) {
                        UploadPhoto uploadPhoto = UploadPhoto.findById(items1.getMedia().getMaskSource());
                        if (uploadPhoto != null) {
                            items1.getMedia().setMaskSource(uploadPhoto.getUrl());
                            if (i == 0) {
                                shareImage = uploadPhoto.getUrl();
                            }
                        }

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        String result = new Gson().toJson(templateDetail.getDetail());
        com.apkfuns.logutils.LogUtils.e(result);
        return result;


    }

    /**
     * Serializes the work's detail as it is, with no mask lookup or rewrite. A work without a
     * detail gives "null".
     */
    public static String getUploadString(Work work) {
        String result = new Gson().toJson(work.getTemplateDetail());
        com.apkfuns.logutils.LogUtils.e(result);
        return result;

    }

    /**
     * Loads the work with cascade and swaps uploaded urls into its mask sources. It sets
     * shareImage to the first match and replaces firstImage when firstImage equals a matched
     * photo's localPath. If no work has this id, the call on null throws, is caught, and null is
     * returned. An exception partway through skips the save and returns the partly changed work.
     */
    public static Work resetUploadWork(String workId) {
        Work work = null;
        try {
            work = findById(workId);

            Detail detail = work.getTemplateDetail();
            List<Page> pageList = detail.getPageList();
            int i = 0;
            for (Page pages : pageList) {
                List<Item> items = pages.getContent().getItemList();
                for (Item items1 : items) {
                    if (items1.getMedia().getMediaType().equals("advancedImageMask")) {
                        UploadPhoto uploadPhoto = UploadPhoto.findById(items1.getMedia().getMaskSource());
                        if (uploadPhoto != null) {
                            items1.getMedia().setMaskSource(uploadPhoto.getUrl());
                            if (i == 0) {
                                work.setShareImage(uploadPhoto.getUrl());
                                i++;
                            }
                            if (uploadPhoto.getLocalPath().equals(work.getFirstImage())) {
                                work.setFirstImage(uploadPhoto.getUrl());
                            }
                        }

                    }


                }
            }
            // Cascade save is needed because the changed mask sources live in the linked Detail,
            // not in the work row.
            Work.save(work);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return work;


    }

    /**
     * Treats the argument as an UploadPhoto localPath and returns its url, or an empty string when
     * that path has no row. This instance's firstImage field is neither read nor changed.
     */
    public String getFirstImage(String firstImage) {
        UploadPhoto uploadPhoto = UploadPhoto.findById(firstImage);
        return uploadPhoto != null ? uploadPhoto.getUrl() : "";
    }


    /**
     * Reloads the stored work by id rather than using this instance, sets serverId and writes only
     * the work row. Nothing happens when the id is unknown.
     */
    public void updateServerId(String id, int serverId) {
        Work work = Work.findById(id);
        if (work != null) {
            work.setServerId(serverId);
            Work.updateOnly(work);
        }
    }
}
