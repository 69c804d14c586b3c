/*
 * Turns order status codes into display values: state labels, the available action, a pay-type
 * number, joined address and delivery strings, and recharge bill ids. The status methods check the
 * order-wide status first, then pay_status, then ship_status, and user_status last. Instantiation
 * is blocked, so every member is used statically.
 */
package com.ixvetro.app.util;

import com.ixvetro.app.pojo.Order;
import com.ixvetro.app.pojo.OrderItem;
import com.ixvetro.app.pojo.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 *订单的格式化化信息工具类
 */
public class OrderUtil {

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private OrderUtil() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 订单的状态
	 * 
	 * @param order
	 */
	public static String getState(Order order) {
		String state = null;
		if (order != null) {
			// Status 0 means the order is still open. A status of 1 gives the cancelled label, and
			// any other nonzero status gives the completed label. In this overload any nonzero
			// pay_status counts as paid. The user_status check is reached only when ship_status is
			// not 0, 1 or 2; other cases, and a null order, return null.
			if (order.getStatus() == 0) {
				if (order.getPay_status() == 0) {
					state = "未支付";
				} else {
					if (order.getShip_status() == 0) {
						state = "生产中";
					} else if (order.getShip_status() == 1) {
						state = "配送中";
					} else if (order.getShip_status() == 2) {
						state = "已发货";
					} else if (order.getUser_status() == 2) {
						state = "已收货";
					}
				}
			} else {
				state = order.getStatus() == 1 ? "已取消" : "已完成";
			}
		}

		return state;
	}

	/**
	 * Returns the pay-order action only for an open, unpaid order; every other case, including
	 * null, gives null.
	 */
	public static String getOperate(Order order) {
		String operate = null;
		if (order != null) {
			if (order.getStatus() == 0) {
				if (order.getPay_status() == 0) {
					operate = "支付订单";
				}
			}
		}
		return operate;
	}

	/**
	 * Unlike the Order overload, only pay_status 1 counts as paid here, so other nonzero values
	 * leave the state null.
	 */
	public static String getState(OrderItem order) {
		String state = null;
		if (order != null) {
			if (order.getStatus() == 0) {
				if (order.getPay_status() == 0) {
					state = "未支付";
				} else if (order.getPay_status() == 1) {
					if (order.getShip_status() == 0) {
						state = "生产中";
					} else if (order.getShip_status() == 1) {
						state = "配送中";
					} else if (order.getShip_status() == 2) {
						state = "已发货";
					} else if (order.getUser_status() == 2) {
						state = "已收货";
					}
				}
			} else {
				state = order.getStatus() == 1 ? "已取消" : "已完成";
			}
		}

		return state;
	}

	public static String getOperate(OrderItem order) {
		String operate = null;
		if (order != null) {
			if (order.getStatus() == 0) {
				if (order.getPay_status() == 0) {
					operate = "支付订单";
				}
			}
		}
		return operate;
	}

	public static String getAddress(Order order) {
		StringBuffer sb = new StringBuffer();
		// Parts are joined with no separator, and a null part appears as the text null; a null
		// order throws NullPointerException.
		sb.append(order.getProvince()).append(order.getCity()).append(order.getCounty()).append(order.getAddress());
		return sb.toString();

	}

	public static String getDeliveryInfo(Order order) {
		StringBuffer sb = new StringBuffer();
		// Produces the delivery name, four spaces, the yuan sign, the fee with two decimals from
		// formatBigDecimal, and the yuan character.
		sb.append(order.getDeliveryName()).append("    ").append("￥").append(GenericUtil.formatBigDecimal(order.getFee())).append("元");
		return sb.toString();
	}

	public static final String CHARGE_BILL_FLAG = "SJKY";
	public static final String BILL_DIVIDER = "-";

	public static String createRechargeOrderBillId(UserInfo info) {
		StringBuffer sb = new StringBuffer();
		// The id reads SJKY-userName-yy-MM-dd-HHmmss from the current clock, so two calls for the
		// same user within one second produce the same id.
		sb.append(CHARGE_BILL_FLAG).append(BILL_DIVIDER).append(info.getUserName()).append(BILL_DIVIDER).append(dateString());
		return sb.toString();

	}

	/**
	 * 格式化时间的方法
	 * */
	private static String dateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd-HHmmss");
		Date date = new Date();

		return formatter.format(date);

	}

	/**
	 * 获取订单的类型
	 * @param order
	 */
	public static int getOrderPayType(OrderItem order) {
		// Codes are 1 for open and unpaid, 2 for open with pay_status 1, 4 for status 1, 3 for
		// status 2, and 0 for null or any other combination.
		int result = 0;
		if (order != null) {
			if (order.getStatus() == 0) {
				if (order.getPay_status() == 0) {
					result = 1;
				} else if (order.getPay_status() == 1) {
					result = 2;
				}
			} else {
				if (order.getStatus() == 1) {
					result = 4;
				} else if (order.getStatus() == 2) {
					result = 3;
				}
			}

		}
		return result;

	}

}
