/*
 * Holds one shopping-cart line with its goods, template, seller, buyer, price and selection
 * fields, all set through setters. Implementing MultiItemEntity lets a multi-type list adapter ask
 * each entry for its row type, which getItemType derives from gtype and goodstype.
 */
package com.ixvetro.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Order implements MultiItemEntity {
    /**
     * Template id is an int, while design_id and originaldg_id are strings.
     */
    private int attachid; // 	  附属商品id 为-1
    private int count;    //		商品数量
    private String create_date; //	加入购物车的时间
    private String design_id;   //	模版id
    private String gid;			//	卖家标识
    private String goodsid; //	商品id
    private String goodsname; //	商品名称
    private String goodspec; //	规格
    private int goodstype;   //		商品类型
    private int gtype;       //	   商品类型 0 普通商品 1 增值
    private String id; //			购物车id
    private String member_id;//	   买家标识
    private int ordertype;  //		订单类型 1 现金订单 2 金额订单 3 运费 1 打印 2 修图 3创意模版 4 电子书 5 拼接 6换肤；12 策划；13 微信精度相册；  51宝宝相册；52效果图；53产品相册；54多格相框；55特殊相框；56放印水晶；57可爱相册;58卡片相册
    private String originaldg_id; //		原始模版id
    private int phototype;//    拍照类型 0 正常订单 1 原片 2 伪原片
    private String pid;//        打印id
    private String previewimage;// 商品封面
    private double price;// 	   购物车单价
    private String product_id;//	系统商品标识
    private String productno;//	自定义商品id
    /**
     * Kept as an int flag, not a boolean; the setter stores any value without checking that it is
     * 0 or 1.
     */
    private int selected;//	   是否选中1：是  0：否
    private String snapupid;// 	叮当超人 数据
    private int source; //		数据来源 0 手机端 1 pc端
    private String store;//		会员店名
    private int templateid;//	   系统模版标识
    /**
     * Starts as an empty string rather than null, unlike the other string fields, which stay null
     * until set.
     */
    private String specvalueshow = ""; //叮当属性显示
    private String oldnew;//		原片 返片标识 1 返片 2 原片
    private String pmtinfo;// 优惠券信息

    /**
     * Maps the two type fields onto OrderConfirm's constants 0, 1 and 2. Gtype 1 returns 1, gtype
     * 0 with goodstype 1 returns 2, and any other combination returns gtype unchanged. For
     * example, gtype 0 with goodstype 1 gives 2, gtype 0 with goodstype 4 gives 0, and a gtype of
     * 5 comes back as 5.
     */
    @Override
    public int getItemType() {
        // Value-added lines take this branch first, so goodstype is never read for them.
        if (gtype == OrderConfirm.ITEM_TYPE_02)//增值商品
            return gtype;
        return gtype == OrderConfirm.ITEM_TYPE_01 && goodstype == OrderConfirm.ITEM_TYPE_02
                ? OrderConfirm.ITEM_TYPE_03
                : gtype;

    }

    /**
     * These have the same values as OrderConfirm's ITEM_TYPE constants, so getItemType's result
     * matches whichever set a caller compares it against.
     */
    public static final int ITEM_TYPE_01 = 0;
    public static final int ITEM_TYPE_02 = 1;
    public static final int ITEM_TYPE_03 = 2;

    public int getAttachid() {
        return attachid;
    }

    public void setAttachid(int attachid) {
        this.attachid = attachid;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no range check, so zero or negative counts pass through.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public int getGoodstype() {
        return goodstype;
    }

    /**
     * When gtype is 0, changing goodstype can change the row type that getItemType reports, and
     * the new row type only appears once the adapter rebinds the entry.
     */
    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public int getGtype() {
        return gtype;
    }

    /**
     * Has the same effect on the row type as setGoodstype; gtype is checked first.
     */
    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public String getOriginaldg_id() {
        return originaldg_id;
    }

    public void setOriginaldg_id(String originaldg_id) {
        this.originaldg_id = originaldg_id;
    }

    public int getPhototype() {
        return phototype;
    }

    public void setPhototype(int phototype) {
        this.phototype = phototype;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPreviewimage() {
        return previewimage;
    }

    public void setPreviewimage(String previewimage) {
        this.previewimage = previewimage;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Unit price only; nothing here multiplies it by count.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProductno() {
        return productno;
    }

    public void setProductno(String productno) {
        this.productno = productno;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getSnapupid() {
        return snapupid;
    }

    public void setSnapupid(String snapupid) {
        this.snapupid = snapupid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public int getTemplateid() {
        return templateid;
    }

    public void setTemplateid(int templateid) {
        this.templateid = templateid;
    }

    public String getSpecvalueshow() {
        return specvalueshow;
    }

    public void setSpecvalueshow(String specvalueshow) {
        this.specvalueshow = specvalueshow;
    }

    public String getGoodspec() {
        return goodspec;
    }

    public void setGoodspec(String goodspec) {
        this.goodspec = goodspec;
    }

    public String getOldnew() {
        return oldnew;
    }

    public void setOldnew(String oldnew) {
        this.oldnew = oldnew;
    }

    public String getPmtinfo() {
        return pmtinfo;
    }

    /**
     * The promotion details are kept as one raw string, and nothing here parses them.
     */
    public void setPmtinfo(String pmtinfo) {
        this.pmtinfo = pmtinfo;
    }
}
