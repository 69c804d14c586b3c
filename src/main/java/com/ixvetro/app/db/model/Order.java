/*
 * Stores one order as a row of the LiteOrm table "tb_order" and wraps the LiteOrm instance from
 * LiteOrmHelper in static helpers to save, update, query and delete orders. Save, update, the
 * delete helpers and findByIn go through cascade(), so the one-to-one templateDetail and the
 * one-to-many sel list take part; the other queries use the plain query path. Prices are kept in
 * step by add/subtract for type 1 orders and by updatePrintDetail, which rebuilds sel and the
 * totals from the JSON in selectImgs matched against UploadPhoto records. getAllOrderTotal then
 * sums the stored totals of many orders.
 */
package com.ixvetro.app.db.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;
import com.ixvetro.app.db.manager.LiteOrmHelper;

import java.util.ArrayList;
import java.util.List;

@Table("tb_order")
public class Order {


    /**
     * Column names that match the field names; the query methods below spell the same names as
     * string literals, so renaming a field means changing both.
     */
    public static final String COL_ID = "id";
    public static final String COL_USER = "userId";
    public static final String COL_WORK = "workId";
    public static final String COL_DATE = "date";

    /**
     * 本地编号
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;

    private boolean isSelected;

    @Expose
    private boolean portrait;//true 为竖向  false为横向

    /**
     * One-to-one relation, so cascade() saves, updates and deletes the Detail together with the
     * order.
     */
    @Mapping(Relation.OneToOne)
    private Detail templateDetail;
    /**
     * Bumped by updatePrintDetail once per matched image and never reset there, so it keeps
     * growing across repeated calls.
     */
    private int uploadCount;

    @Expose
    private String detail;

    /**
     * One-to-one-many list of the images that matched an uploaded photo; updatePrintDetail empties
     * and refills it.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<PrintImageInfo> sel;

    /**
     * Sum of num over the images in sel, as set by updatePrintDetail.
     */
    private int printItemTotal;

    private int size;
    private int pageNum;


    @Expose
    private long dgid;

    @Expose
    private int type;

    @Expose
    private String goodsname;

    @Expose
    private String goodsimage;

    @Expose
    private float price;
    @Expose
    private int num;
    /**
     * Not exposed; derived from printItemTotal, price and num by add, subtract and
     * updatePrintDetail.
     */
    private float total;

    private int userId;
    private String workId;

    private String firstImg;
    /**
     * JSON text: printUploadComplete and updatePrintDetail parse it as an array of PrintImageInfo
     * objects, pUploadComplete as an array of path strings, so its shape must fit the method
     * called.
     */
    private String selectImgs;

    /**
     * findByUser sorts on this column, newest value first.
     */
    private long date;

    public int getPrintItemTotal() {
        return printItemTotal;
    }

    public void setPrintItemTotal(int printItemTotal) {
        this.printItemTotal = printItemTotal;
    }

    public ArrayList<PrintImageInfo> getSel() {
        return sel;
    }

    public void setSel(ArrayList<PrintImageInfo> sel) {
        this.sel = sel;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkId() {
        return workId;
    }


    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Detail getTemplateDetail() {
        return templateDetail;
    }

    public void setTemplateDetail(Detail templateDetail) {
        this.templateDetail = templateDetail;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDgid() {
        return dgid;
    }

    public void setDgid(long dgid) {
        this.dgid = dgid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsimage() {
        return goodsimage;
    }

    public void setGoodsimage(String goodsimage) {
        this.goodsimage = goodsimage;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

    public String getSelectImgs() {
        return selectImgs;
    }

    public void setSelectImgs(String selectImgs) {
        this.selectImgs = selectImgs;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * 保存订单，失败时返回 0
     */
    public static long save(Order work) {
        long rowid = 0;
        try {
            // cascade() also writes templateDetail and the sel entries through their mappings.
            rowid = LiteOrmHelper.getInstance().getmLiteOrm().cascade().save(work);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowid;
    }

    public static long update(Order work) {
        // Unlike save, there is no try block here, so an exception from the ORM reaches the
        // caller.
        return LiteOrmHelper.getInstance().getmLiteOrm().cascade().update(work);
    }

    public static Order findById(String id) {
        // Plain queryById rather than cascade(), so related objects are not loaded with the order.
        Order work = LiteOrmHelper.getInstance().getmLiteOrm().queryById(id, Order.class);
        return work;
    }

    public static List<Order> findByWork(String workId) {
        List<Order> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(Order.class).where("workId = ?", workId));
        return list;
    }


    public static List<Order> findByIn(Object[] orderids) {
        // cascade() here, so the matched orders come back with their mapped relations.
        List<Order> list = LiteOrmHelper.getInstance().getmLiteOrm().cascade().query(new QueryBuilder(Order.class).whereIn("id", orderids));
        return list;
    }

    public static boolean deleteByIn(Object[] orderids) {
        // True as soon as one row is deleted; an array that matches no order gives false.
        int deleteCount = LiteOrmHelper.getInstance().getmLiteOrm().cascade().delete(new WhereBuilder(Order.class).in("id", orderids));
        return deleteCount != 0;
    }

    public static boolean delete(Order mOrder) {
        // Cascade delete also removes the mapped Detail and PrintImageInfo rows.
        int deleteCount = LiteOrmHelper.getInstance().getmLiteOrm().cascade().delete(mOrder);
        return deleteCount != 0;
    }

    public static boolean deleteSet(List<Order> orders) {
        int deleteCount = LiteOrmHelper.getInstance().getmLiteOrm().cascade().delete(orders);
        return deleteCount != 0;
    }


    public static List<Order> findAll() {
        List<Order> list = LiteOrmHelper.getInstance().getmLiteOrm().query(Order.class);
        return list;
    }

    public static List<Order> findByUser(int userid) {
        // The int id is turned into a string before binding; results are ordered by date
        // descending.
        List<Order> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(Order.class)
                .where("userId = ?", "" + userid).appendOrderDescBy("date"));
        return list;
    }

    public static List<Order> findByUserAndWork(int userid, String workId) {
        // Both columns must match; unlike findByUser the int is bound as is and no order is
        // applied.
        List<Order> list = LiteOrmHelper.getInstance().getmLiteOrm().query(new QueryBuilder(Order.class)
                .where("userId = ? AND workId = ?", userid, workId));

        return list;
    }


    /**
     * num always rises by one, but total is recomputed only for type 1; e.g. printItemTotal 3,
     * price 2.5, num 2 to 3 gives total 22.5, while other types keep their old total.
     */
    public void add() {
        num++;
        if (getType() == 1) {
            setTotal(getPrintItemTotal() * getPrice() * num);
        }
    }

    public void subtract() {
        // num never drops below 1; at 1 the call does nothing, not even a total refresh.
        if (num > 1) {
            num--;
            if (getType() == 1) {
                setTotal(getPrintItemTotal() * getPrice() * num);
            }
        }
    }

    /**
     * Sums the stored totals, not recomputed ones; a null or empty list yields 0.
     */
    public static double getAllOrderTotal(List<Order> orders) {
        double total = 0;
        if (orders == null) {
            return total;
        }
        for (Order order : orders) {
            total += order.getTotal();
        }
        return total;
    }


    /**
     * Parses selectImgs as PrintImageInfo objects, looks up the UploadPhoto rows for their paths
     * and returns true when every row found has a non-empty url. The count is compared with the
     * rows found, not with the paths asked for, so no rows found gives true.
     */
    public boolean printUploadComplete() {
        List<PrintImageInfo> imags = new Gson().fromJson(selectImgs, new TypeToken<ArrayList<PrintImageInfo>>() {
        }.getType());
        String[] paths = new String[imags.size()];
        for (int i = 0; i < imags.size(); i++) {
            paths[i] = imags.get(i).getImagePath();
        }

        List<UploadPhoto> uploadPhotos = UploadPhoto.findByInArray(paths);
        int count = 0;
        for (UploadPhoto uploadPhoto : uploadPhotos) {
            if (!TextUtils.isEmpty(uploadPhoto.getUrl())) {
                count++;
            }
        }
        if (count == uploadPhotos.size()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same check as printUploadComplete, but selectImgs is read as a plain array of path strings.
     */
    public boolean pUploadComplete() {

        List<String> imags = new Gson().fromJson(selectImgs, new TypeToken<ArrayList<String>>() {
        }.getType());
        String[] paths = new String[imags.size()];
        for (int i = 0; i < imags.size(); i++) {
            paths[i] = imags.get(i);
        }

        List<UploadPhoto> uploadPhotos = UploadPhoto.findByInArray(paths);
        int count = 0;
        for (UploadPhoto uploadPhoto : uploadPhotos) {
            if (!TextUtils.isEmpty(uploadPhoto.getUrl())) {
                count++;
            }
        }
        if (count == uploadPhotos.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成图片打印或冲印的 detail
     */
    public static void updatePrintDetail(Order order) {
        // Only images whose path matches some UploadPhoto localPath end up in sel and in
        // printItemTotal; the rest are dropped.
        List<PrintImageInfo> imageInfos = new Gson().fromJson(order.getSelectImgs(), new TypeToken<ArrayList<PrintImageInfo>>() {
        }.getType());
        String[] paths = new String[imageInfos.size()];
        for (int i = 0; i < imageInfos.size(); i++) {
            paths[i] = imageInfos.get(i).getImagePath();
        }
        List<UploadPhoto> uploadPhotos = UploadPhoto.findByInArray(paths);
        // Reset before the loop so a second call does not add to counts or entries from an earlier
        // call.
        order.setPrintItemTotal(0);
        // sel is emptied in place when present, otherwise created, so the loop can append without
        // a null check.
        if (order.getSel() != null) {
            order.getSel().clear();
        } else {
            order.setSel(new ArrayList<>());
        }
        int itemNumTotal = 0;
        for (PrintImageInfo info : imageInfos) {
            for (UploadPhoto uploadPhoto : uploadPhotos) {
                if (info.getImagePath().equals(uploadPhoto.getLocalPath())) {
                    // Checked before the increment below: from a starting uploadCount of 0, the
                    // second matched image's url becomes goodsimage; from 1, the first.
                    if (order.getUploadCount() == 1) {
                        order.setGoodsimage(uploadPhoto.getUrl());
                    }
                    itemNumTotal += info.getNum();
                    info.setImgId(uploadPhoto.getId());
                    info.setUrl(uploadPhoto.getUrl());
                    order.getSel().add(info);
                    order.setUploadCount(order.getUploadCount() + 1);
                    // Only the first UploadPhoto with the same path is used for each image.
                    break;
                }
            }
        }
        order.setPrintItemTotal(itemNumTotal);
        // E.g. matched images with num 2 and 1 give printItemTotal 3; with order num 3 and price
        // 0.5 the total is 4.5.
        order.setTotal(order.getPrintItemTotal() * order.getNum() * order.getPrice());
    }
}
