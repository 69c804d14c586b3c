/*
 * Describes one line on the order confirmation list: goods identity, quantity limits, prices,
 * print state, specification rows and the promotions that fit it. The constructor fixes gtype, and
 * getItemType turns gtype and goodsType into a row type for a multi-type list adapter, using the
 * three ITEM_TYPE constants declared here, which Order also reads. Nested Spec objects hold the
 * price, count and labels for each specification, and the FitPmt list holds the promotions, whose
 * ids are strings like defaultPmtId.
 */
package com.ixvetro.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 单品
 */
public class OrderConfirm implements MultiItemEntity {

    /**
     * This is the only constructor, so every instance gets a gtype up front; all other fields
     * start at zero, false or null.
     */
    public OrderConfirm(int gtype) {
        this.gtype = gtype;
    }

    /**
     * A string, while pmtId and usingPmtId below are ints, so matching it against them needs a
     * conversion; FitPmt.getPmtId is also a string and can be compared with equals.
     */
    private String defaultPmtId;//优惠
    private List<FitPmt> fitPmtList;

    private int attachId;
    private int design_Id;
    private String discountDesc;//优惠描述（界面无优惠时则显示“----”）
    private double discountPrice;//优惠后单价
    private String diyUrl;
    private int goodsID;//商品id
    private int goodsType;//商品类型
    private int gtype;//类型 为 0 表示为商品，为1 表示为增值服务
    /**
     * Starts false; nothing in this class changes it except the setter.
     */
    private boolean inMultiPmt;
    private int maxNumberOfBuy;//最大购买量
    private int minNumberOfBuy;//最小起购量
    private String designerGoodsID;//商品id
    private String oldnew;//商品类型，原片为 1 返片为 2

    /**
     * Uses the same mapping as Order.getItemType: gtype 1 yields 1, gtype 0 with goodsType 1
     * yields 2, and anything else yields gtype itself. For example, new OrderConfirm(0) with
     * goodsType 3 gives 0, and calling setGoodsType(1) on it changes the result to 2.
     */
    @Override
    public int getItemType() {
        if (gtype == ITEM_TYPE_02)//增值商品
            return gtype;
        // The literal 1 here equals ITEM_TYPE_02, so goodsType is tested against the same number
        // that marks value-added lines in gtype.
        return gtype == ITEM_TYPE_01 && goodsType == 1 // 叮当超人
                ? ITEM_TYPE_03
                : gtype;
    }

    /**
     * 叮当的bean
     */
    public static final int ITEM_TYPE_01 = 0;
    /**
     * getItemType returns only these three values while gtype is 0 or 1; any other gtype passes
     * through unchanged.
     */
    public static final int ITEM_TYPE_02 = 1;
    public static final int ITEM_TYPE_03 = 2;

    private String diyCartId;//态图购物车id
    private String orderName;//商品名称
    private int orderNum;//数量
    private String orderPic;//商品封面
    private double orderPrice;//单价
    private int orderPrintstate;//冲印订单打印状态 0未选中，1选中，2请求中，6打印中，7打印完成，3失败，5等待，8上架
    private int orderSelected;//是否选中 0 未选中，1选中
    private int orderType;//订单类型1 现金订单 2 运费   3 金额订单   4  冲印商品
    private float orderWeight;//商品重量 支数+克数
    private int pmtId;// 优惠方式（0默认单折扣1满返红包包2打折奖领券）
    private int pmtType;//优惠类型(如定金预付与完全优惠2):（此字段为网站上特殊返单专用。删除即可）
    private double price;//购物车单价（不可见）
    private String productID;//商品ID
    private String productNO;//商品编号（不可见）
    private int shopcartID;//购物车ID
    private List<Spec> specList;//规格
    private String specShowName;//叮当属性显示
    private String specValueShow;//叮当属性显示
    private int state;//购物车状态（0-找片下单，1-手机新型模板或者美图。2-现片直接下单 3-pc新版diy模板）
    private int templateID;//购物车状态（>0模板类产品，<0现金类型产品）
    private String unitName;//单位
    private int usingPmtId;//优惠方式		0:不满足优惠条件;					1:满减;						2:固定价格.（没用）


    public String getDefaultPmtId() {
        return defaultPmtId;
    }

    public void setDefaultPmtId(String defaultPmtId) {
        this.defaultPmtId = defaultPmtId;
    }

    public List<FitPmt> getFitPmtList() {
        return fitPmtList;
    }

    public void setFitPmtList(List<FitPmt> fitPmtList) {
        this.fitPmtList = fitPmtList;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public int getDesign_Id() {
        return design_Id;
    }

    public void setDesign_Id(int design_Id) {
        this.design_Id = design_Id;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiyUrl() {
        return diyUrl;
    }

    public void setDiyUrl(String diyUrl) {
        this.diyUrl = diyUrl;
    }

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Reads goodsprice, which is declared after the nested Spec class at the end of the class
     * body; Java allows a field to be declared anywhere in the body.
     */
    public double getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(double goodsprice) {
        this.goodsprice = goodsprice;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public boolean isInMultiPmt() {
        return inMultiPmt;
    }

    public void setInMultiPmt(boolean inMultiPmt) {
        this.inMultiPmt = inMultiPmt;
    }

    /**
     * Stored as given, with no check against minNumberOfBuy or orderNum, so callers must enforce
     * the purchase range themselves.
     */
    public int getMaxNumberOfBuy() {
        return maxNumberOfBuy;
    }

    public void setMaxNumberOfBuy(int maxNumberOfBuy) {
        this.maxNumberOfBuy = maxNumberOfBuy;
    }

    public int getMinNumberOfBuy() {
        return minNumberOfBuy;
    }

    /**
     * Also unchecked, so a minimum above the maximum is accepted.
     */
    public void setMinNumberOfBuy(int minNumberOfBuy) {
        this.minNumberOfBuy = minNumberOfBuy;
    }

    public String getDesignerGoodsID() {
        return designerGoodsID;
    }


    public void setDesignerGoodsID(String designerGoodsID) {
        this.designerGoodsID = designerGoodsID;
    }


    public String getDiyCartId() {
        return diyCartId;
    }

    public void setDiyCartId(String diyCartId) {
        this.diyCartId = diyCartId;
    }

    public String getOldnew() {
        return oldnew;
    }

    public void setOldnew(String oldnew) {
        this.oldnew = oldnew;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    /**
     * Stored without clamping to the minimum and maximum purchase counts.
     */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderPic() {
        return orderPic;
    }

    public void setOrderPic(String orderPic) {
        this.orderPic = orderPic;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderPrintstate() {
        return orderPrintstate;
    }

    public void setOrderPrintstate(int orderPrintstate) {
        this.orderPrintstate = orderPrintstate;
    }

    public int getOrderSelected() {
        return orderSelected;
    }

    /**
     * An int flag; values other than 0 and 1 are stored unchanged.
     */
    public void setOrderSelected(int orderSelected) {
        this.orderSelected = orderSelected;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public float getOrderWeight() {
        return orderWeight;
    }

    /**
     * There are two overloads. An int argument selects the int version, which widens to float and
     * stores the same value, so 3 and 3f end up equal.
     */
    public void setOrderWeight(float orderWeight) {
        this.orderWeight = orderWeight;
    }

    /**
     * Widening to float loses exactness for large ints: above 16777216, not every whole number can
     * be represented.
     */
    public void setOrderWeight(int orderWeight) {
        this.orderWeight = orderWeight;
    }

    public int getPmtId() {
        return pmtId;
    }

    /**
     * Stores an int, unlike defaultPmtId, so a pmtId of 0 and an unset field look the same.
     */
    public void setPmtId(int pmtId) {
        this.pmtId = pmtId;
    }

    public int getPmtType() {
        return pmtType;
    }

    public void setPmtType(int pmtType) {
        this.pmtType = pmtType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductNO() {
        return productNO;
    }

    public void setProductNO(String productNO) {
        this.productNO = productNO;
    }

    public int getShopcartID() {
        return shopcartID;
    }

    public void setShopcartID(int shopcartID) {
        this.shopcartID = shopcartID;
    }

    public List<Spec> getSpecList() {
        return specList;
    }

    /**
     * The list is stored as passed, so later changes to the caller's list also show here.
     */
    public void setSpecList(List<Spec> specList) {
        this.specList = specList;
    }

    public String getSpecShowName() {
        return specShowName;
    }

    public void setSpecShowName(String specShowName) {
        this.specShowName = specShowName;
    }

    public String getSpecValueShow() {
        return specValueShow;
    }

    public void setSpecValueShow(String specValueShow) {
        this.specValueShow = specValueShow;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTemplateID() {
        return templateID;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUsingPmtId() {
        return usingPmtId;
    }

    public void setUsingPmtId(int usingPmtId) {
        this.usingPmtId = usingPmtId;
    }


    /**
     * A static nested class, so a Spec holds no reference to an OrderConfirm and can be built on
     * its own.
     */
    public static final class Spec {
        /**
         * Price of this specification row, kept separate from the outer item's price fields.
         */
        private double price;
        private int num;//数量
        private String goodsName;//商品名称
        private String specName;//规格名称
        private String specValue;//规格的值

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public String getSpecValue() {
            return specValue;
        }

        public void setSpecValue(String specValue) {
            this.specValue = specValue;
        }
    }

    /**
     * Backs getGoodsprice and setGoodsprice near the top of the class, and starts at 0.0 like the
     * other doubles.
     */
    private double goodsprice;

}
