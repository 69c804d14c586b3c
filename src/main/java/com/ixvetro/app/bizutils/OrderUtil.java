/*
 * Static helpers that turn an order's status, pay-status, ship-status and user-status codes into
 * display labels, an action label and a pay-type number, and that format address and delivery
 * text. The private constructor throws, so the class cannot be instantiated.
 */
package com.ixvetro.app.bizutils;

import com.ixvetro.app.model.Order;
import com.ixvetro.app.model.OrderItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单util
 */
public class OrderUtil {
    private OrderUtil() {
        throw new UnsupportedOperationException();
    }

    public static final String CHARGE_BILL_FLAG = "SJKY";// 生成业务订单前缀

    public static final String BILL_DIVIDER = "-";

    /**
     * For an open order (status 0) the label is unpaid if pay status is 0, otherwise it is chosen
     * by ship status 0, 1 or anything else. Status 1 is cancelled and every other status is
     * completed; null gives null.
     */
    public static String getState(Order order){
        if( order == null ) return  null;
        if( order.getStatus() == 0 ){
            if( order.getPay_status() == 0 ) return "未支付";
            else  if( order.getShip_status() == 0 ) return "生产中";
            else  if( order.getShip_status() == 1 ) return "配送中";
            else  return "待收货";
        }
        else if( order.getStatus() == 1 ){
            return "已取消";
        }
        else {
            return "已完成";
        }
    }

    /**
     * 响应的操作
     * @param order
     * @return
     */
    public static String getOperate(Order order){
        // Only an open, unpaid order gets the pay action; anything else, including null, gets
        // null.
        if ( order != null && order.getStatus() == 0 && order.getPay_status() == 0  )
        {
            return "支付订单";
        }
        else return  null;
    }

    /**
     * Unlike the Order overload, ship status is read only when pay status is 1, ship status 2 has
     * its own label, and the received label needs user status 2. Any other pay status, or a ship
     * status above 2 with another user status, falls through to null.
     */
    public static String getState(OrderItem order){
        if( order == null ) return  null;
        if( order.getStatus() == 0 ){
            if( order.getPay_status() == 0 )
            {
                return "未支付";
            }
            else  if( order.getPay_status() ==1)
            {
                if( order.getShip_status() == 0){
                    return "生产中";
                }
                else  if( order.getShip_status() == 1 ){
                    return "配送中";
                }
                else if (order.getShip_status() == 2 ){
                    return "已发货";
                }
                else {
                    if( order.getUser_status() == 2)
                    {
                        return "已收货";
                    }
                }
            }

        }
        else if( order.getStatus() == 1 ){
            return "已取消";
        }
        else {
            return "已完成";
        }
        return null;
    }

    /**
     * 响应的操作
     * @param order
     * @return
     */
    public static String getOperate(OrderItem order){
        if ( order != null && order.getStatus() == 0 && order.getPay_status() == 0  )
        {
            return "支付订单";
        }
        else return  null;
    }

    public static String getAddress(Order order){
        StringBuffer sf = new StringBuffer();
        // Parts are joined with no separator, a null part appears as the text "null", and a null
        // order throws.
        sf.append(order.getProvince())
                .append(order.getCity())
                .append(order.getCounty())
                .append(order.getAddress());

        return sf.toString();
    }


    public static String getDeliveryInfo(Order order){
        StringBuffer sf = new StringBuffer();
        sf.append(order.getDeliveryName()).append("    ")
          .append("￥").append(order.getFee()).append("元");
        return sf.toString();
    }

      private static String dateString() {
      // Two-digit year, month and day joined by hyphens, then 24-hour hours, minutes and seconds
      // with no separators.
      SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HHmmss");
      Date nowDate = new Date();
      return sdf.format(nowDate);
    }
    /**
     * userStatus ->0:生产中 1:配送中 2:已收货
     * 0 依靠销售状态
     * 1待付款
     * 2待发货
     * 3待收货
     * 4 待评价
     * @param order
     * @return
     */
    public static int getOrderPayType(OrderItem order){
        // The default 0 covers null input and any unmatched code, for example status 0 with pay
        // status 2.
        int payType = 0;
        if( order != null )
        {
            if( order.getStatus() == 0 ){
                if( order.getPay_status() == 0) payType = 1 ;
                else if ( order.getPay_status() == 1 ){
                    payType = 2;
                }
            }
            else if ( order.getStatus() == 1 ) payType = 4;
            else if ( order.getStatus() == 2 ) payType = 3;
        }
        return payType;
    }
}
