/*
 * Carries the data for the settlement page: cart groups, promotions, coupons, delivery addresses,
 * freight and price totals, all filled in through setters. It implements MultiItemEntity so a
 * multi-type list adapter can place it as a row, and unlike OrderConfirm its getItemType returns
 * gtype unchanged. The nesting runs from OrderSet to CartItem to OrderConfirm, each level a plain
 * holder, with no totals computed here.
 */
package com.ixvetro.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixvetro.app.model.Coupons;

import java.util.List;

/**
 * 结算页面的数据
 */
public class OrderSet implements MultiItemEntity {
    /**
     * 满足优惠事件数量
     */
    private int addressFit;
    /**
     * 快捷购买的唯一ID
     */
    private String buyNow;
    /**
     * Null until setCartItems runs, because no constructor fills any of the lists, so callers must
     * check before iterating.
     */
    private List<CartItem> cartItems;
    /**
     * 优惠券错误
     */
    private String cpnError;
    /**
     * 可用的优惠券
     */
    private List<CouponInfo> coupons;
    private String designId;
    /**
     * 收货地址的使用情况
     */
    private DeliveryInfo firstDelivery;
    /**
     * Separate from memberDeliveryInfoList below: this list holds DeliveryInfo objects and that
     * one holds UserAddress objects, and neither setter touches the other.
     */
    private List<DeliveryInfo> deliveryList;
    /**
     * Holds a Coupons object from the model package, separate from the coupons list of CouponInfo
     * above.
     */
    private Coupons useCoupons;
    private double deliveryCost;//			邮费
    /**
     * A string, not a boolean, so callers must compare its text rather than test it directly.
     */
    private String isFree;//			是否免邮
    private double goodsTotalPriceWithPmt;//	优惠后的总价

    /**
     * Returns orderPmts, which is declared further down next to noFeePmtList.
     */
    public List<PmtInfo> getOrderPmts() {
        return orderPmts;
    }

    public void setOrderPmts(List<PmtInfo> orderPmts) {
        this.orderPmts = orderPmts;
    }

    private FreightPmt freightPmt;

    public FreightPmt getFreightPmt() {
        return freightPmt;
    }

    public void setFreightPmt(FreightPmt freightPmt) {
        this.freightPmt = freightPmt;
    }

    public Coupons getUseCoupons() {
        return useCoupons;
    }

    public void setUseCoupons(Coupons useCoupons) {
        this.useCoupons = useCoupons;
    }

    /**
     * 不满足邮费的金额 事件的列表
     */
    private List<PmtInfo> noFeePmtList;
    private List<PmtInfo> orderPmts;


    /**
     * The only constructor: gtype becomes the row type, and every other field starts at zero or
     * null.
     */
    public OrderSet(int gtype) {
        this.gtype = gtype;
    }

    public String getPmtSetCouponsPrice() {
        return pmtSetCouponsPrice;
    }

    public void setPmtSetCouponsPrice(String pmtSetCouponsPrice) {
        this.pmtSetCouponsPrice = pmtSetCouponsPrice;
    }

    /**
     * Distinct from pmtsetPrice, a double declared lower down; the two getters differ only in
     * letter case, getPmtSetCouponsPrice versus getPmtsetPrice.
     */
    private String pmtSetCouponsPrice;//优惠金额
    private String orderType;

    /**
     * Returns gtype as stored, with no mapping, so the value given to the constructor or to
     * setGtype is the row type; for example, new OrderSet(3) reports 3.
     */
    @Override
    public int getItemType() {
        return gtype;
    }

    private int gtype;

    private double weight;//订单总重量
    /**
     * A double, while totalOrderPrice and pmtPrice are strings, so totals arrive in mixed forms
     * and must be converted before any arithmetic between them.
     */
    private double realOrderPrice;//订单应付总额（扣除优惠）
    private UserAddress usedDeliveryMap;
    private List<UserAddress> memberDeliveryInfoList;

    public UserAddress getUsedDeliveryMap() {
        return usedDeliveryMap;
    }

    public void setUsedDeliveryMap(UserAddress usedDeliveryMap) {
        this.usedDeliveryMap = usedDeliveryMap;
    }

    public List<UserAddress> getMemberDeliveryInfoList() {
        return memberDeliveryInfoList;
    }

    public void setMemberDeliveryInfoList(List<UserAddress> memberDeliveryInfoList) {
        this.memberDeliveryInfoList = memberDeliveryInfoList;
    }

    public int getGtype() {
        return gtype;
    }

    /**
     * Also changes the row type reported by getItemType.
     */
    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getRealOrderPrice() {
        return realOrderPrice;
    }

    public void setRealOrderPrice(double realOrderPrice) {
        this.realOrderPrice = realOrderPrice;
    }

    public List<DeliveryInfo> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryInfo> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public int getAddressFit() {
        return addressFit;
    }

    public void setAddressFit(int addressFit) {
        this.addressFit = addressFit;
    }

    public List<PmtInfo> getNoFeePmtList() {
        return noFeePmtList;
    }

    public void setNoFeePmtList(List<PmtInfo> noFeePmtList) {
        this.noFeePmtList = noFeePmtList;
    }

    public String getBuyNow() {
        return buyNow;
    }

    public void setBuyNow(String buyNow) {
        this.buyNow = buyNow;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public double getGoodsTotalPriceWithPmt() {
        return goodsTotalPriceWithPmt;
    }

    public void setGoodsTotalPriceWithPmt(double goodsTotalPriceWithPmt) {
        this.goodsTotalPriceWithPmt = goodsTotalPriceWithPmt;
    }

    public List<CouponInfo> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    private String totalOrderPrice; //订单总价

    public String getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public void setTotalOrderPrice(String totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }


    private String pmtPrice;//    优惠价

    public String getPmtPrice() {
        return pmtPrice;
    }

    public void setPmtPrice(String pmtPrice) {
        this.pmtPrice = pmtPrice;
    }


    public String getCpnError() {
        return cpnError;
    }

    public void setCpnError(String cpnError) {
        this.cpnError = cpnError;
    }

    /**
     * Setter for cartItems, placed away from its getter; it stores the list as passed.
     */
    public void setCartItems(List<CartItem> cartItems) {
        this.cartItems = cartItems;
    }

    public DeliveryInfo getFirstDelivery() {
        return firstDelivery;
    }

    public void setFirstDelivery(DeliveryInfo firstDelivery) {
        this.firstDelivery = firstDelivery;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of where they sit in the class
     * body.
     */
    private int goodsNum;//订单中商品数总数

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public double getPmtsetPrice() {
        return pmtsetPrice;
    }

    public void setPmtsetPrice(double pmtsetPrice) {
        this.pmtsetPrice = pmtsetPrice;
    }

    private double pmtsetPrice;//优惠金额

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    /**
     * Another price kept as a string, alongside pmtSetCouponsPrice and pmtsetPrice.
     */
    private String orderCouponsPmtPrice;

    public String getOrderCouponsPmtPrice() {
        return orderCouponsPmtPrice;
    }

    public void setOrderCouponsPmtPrice(String orderCouponsPmtPrice) {
        this.orderCouponsPmtPrice = orderCouponsPmtPrice;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * A static nested class holding only a promotion id string; because it is static, it needs no
     * enclosing OrderSet to be created.
     */
    public static class FreightPmt {
        private String promotionId;

        public String getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }
    }
}
