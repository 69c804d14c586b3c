package com.ixvetro.app.bean;

/**
 * 可用的优惠券
 */
public class CouponInfo {
}
