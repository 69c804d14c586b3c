/*
 * Holds app-wide constants and a few small helpers for money formatting, mobile-number checking
 * and dot-separated dates. The constants cover the server host and request addresses,
 * shared-preference and database names, key names, log tags and external-storage folders. Every
 * URL_ constant is built by appending a path to HOST, so changing HOST moves them all together.
 * The IMAGE_ addresses and HttpUtil.urlBase spell out the host on their own and do not follow it.
 * Everything is static; the storage paths are the only values computed at run time, once, when the
 * class is first loaded.
 */
package com.ixvetro.app.util;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericUtil {

	public static final String HOST = "http://www.diyshop.example";

	public static final String PREFERENCES_NAME = "sjkyapp";
	
	public static final String DB_FILE = "sjkydiy.db";
	public static final int DB_VERSION = 1;

	public static final String USERID = "userId";
	public static final String USERNAME = "userName";
	public static final String PWD = "pwd";
	public static final String FIRST_USE = "first";
	public static final String HEADIMG = "headImg"; // 用户头像
	public static final String LOG_TAG_INFO = "sjky_info_log";
	public static final String LOG_TAG_INFO_DB = "DB";

	public static final String URL_LOGIN = HOST + "/app/app_login.do";// 登陆
	public static final String URL_AUTO_LOGIN = HOST + "/app/app_auto_login.do";// 自动登陆
	public static final String URL_GOODS_LIST = HOST + "/phone/diyapp_phone_goods_list.do";// app商品（根据分类）json
	public static final String URL_ORDER_SUBMIT = HOST + "/app/appphone_order_newsubmit.do";// 提交订单到服务器
	public static final String URL_USER_ORDERS = HOST + "/app/appphone_member_neworders.do";// 获取用户订单
	public static final String URL_UPLOAD_PHOTO = HOST + "/app/uploaddiyPhoto.do";// 上传图片到服务器
	public static final String URL_ORDER_DETAIL = HOST + "/app/phone_order_detail.do";// 单订单详情
	public static final String URL_GOODS_CATA_LIST = HOST + "/phone/diyapp_phone_goods_cata_list.do";// Diy商品分类
	/**
	 * Ends with the query key and an equals sign, so callers append the goods id directly to form
	 * the request address.
	 */
	public static final String URL_GOODS_DETAIL = HOST + "/mobile/get_diy_detail.do?designergoodsId=";// Diy商品详细（根据商品id）json
	public static final String URL_APP_PRODUCT_CATA_LIST = HOST + "/app/app_homepic.do";
	public static final String URL_APP_PRODUCT_TEMPLATE_LIST = HOST + "/app/app_product_template_list.do";// 根据商品分类 （模板）
	public static final String URL_APP_PRODUCT_LIST = HOST + "/app/app_product_list.do";// 根据商品分类显示商品
	public static final String URL_USER_IS_THREE = HOST + "/app/phone_isthirduser.do";// 是否第三方用户
	public static final String URL_GET_ADDRS = HOST + "/app/phone_addrs.do";// 获取地址
	public static final String URL_UPDATE_ADDR = HOST + "/app/phone_addr_update.do";// 添加或修该地址
	public static final String URL_ORDER_RECEIPT = HOST + "/app/order_receipt.do";// 确认收货
	public static final String URL_CANCEL_ORDER = HOST + "/app/app_order_cancel.do";// 取消订单
	public static final String URL_MEMBER_COUPONS = HOST + "/app/phone_member_coupons.do";// 会员优惠券
	public static final String URL_YOUHUIJUAN = HOST + "/app/order_coupons.do";// 优惠券
	public static final String URL_SET_PAY_PWD = HOST + "/app/phone_set_paypwd.do";// 设置支付密码
	public static final String URL_USER_ABOUT_INFO = HOST + "/app/about_info.do";
	public static final String URL_BALANCE_PAY = HOST + "/app/pay_used_remaining.do";
	public static final String URL_SETTLEMENT = HOST + "/app/order_usecpn.do";
	public static final String URL_THIRD_LOGIN = HOST + "/app/app_third_logind.do";

	public static final String URL_SETTLE = HOST + "/app/phone_order_settle.do";// 再次结算
	public static final String URL_PEISONG = HOST + "/app/phone_order_delivery.do";// 订单配送信息
	public static final String URL_SHOUYE = HOST + "/app/app_guideimg.do";

	public static final String URL_REG = HOST + "/app/regist.do";
	public static final String URL_LOGIN_SEND_PHONE_CODE = HOST + "/app/login_send_phone_code.do";// 登陆短信确认

	public static final String URL_MEMBER_PHONE_BINGING_SEND_CODE = HOST + "/app/binding_send_phone_code.do";// 个人中心绑定手机发送验证码
	public static final String URL_MEMBER_SUBMIT_PHONE_BINGING = HOST + "/app/binding_phone_save.do";// 个人中心绑定手机提交绑定
	public static final String URL_MEMBER_SELECT_PHONE_BINGING = HOST + "/app/ismobilebinding.do";// 查询是否绑定过手机号码
	public static final String URL_FIND_SEND_CODE = HOST + "/app/retrieve_sent_code.do";
	public static final String URL_RETRIEVE_COMMIT_CODE = HOST + "/app/retrieve_commit_code.do";
	public static final String URL_RETRIEVE_COMMIT_PASS = HOST + "/app/retrieve_commit_pass.do";
	public static final String URL_REGPHONE_CODE = HOST + "/app/reg_phone_code.do";
	public static final String URL_REGPHONE_NEXT = HOST + "/app/reg_phone_next_set.do";
	public static final String URL_REGISTER = HOST + "/app/register.do";

	public static final String URL_USER_SET_PWD = HOST + "/app/phone_update_pwd.do";
	public static final String URL_GOODS_PRESENTATION = HOST + "/app/app_translate_goods_presentation.do";
	public static final String URL_GETHW = HOST + "/app/App_hoto_size.do";
	public static final String URL_GETGOODS = HOST + "/app/app_getGoods.do";
	/**
	 * Evaluated once at class load from Environment.getExternalStorageDirectory().
	 * GOODS_DETAIL_SDCARD_DIR and GOODS_IMAGE_SDCARD_DIR resolve to the same folder. Each path
	 * ends with a separator, so a file name can be appended directly.
	 */
	public static final String GOODS_DETAIL_SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "com.diyshop.app" + File.separator;
	public static final String GOODS_IMAGE_SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "com.diyshop.app" + File.separator;// 外部存储器
	/**
	 * Same app folder with a PREVIEW subfolder added, again ending in a separator.
	 */
	public static final String GOODS_DIY_PREVIEW_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "com.diyshop.app" + File.separator + "PREVIEW" + File.separator;// diy预览图片保存文件夹

	/**
	 * These image bases do not use HOST. IMAGE_URL_FILESYSTEM and IMAGE_FS are equal, while
	 * IMAGE_DB and IMAGE_CT differ only in the small or big path segment.
	 */
	public static final String IMAGE_URL_FILESYSTEM = "http://www.diyshop.example/";
	public static final String IMAGE_DB = "http://www.diyshop.example:8080/ImageResourceMongo/UploadedFile/dimension/small/";
	public static final String IMAGE_FS = "http://www.diyshop.example/";
	public static final String IMAGE_CT = "http://www.diyshop.example:8080/ImageResourceMongo/UploadedFile/dimension/big/";

	/**
	 * 按照格式输出小数
	 */
	public static String formatBigDecimal(BigDecimal f) {
		// The pattern always prints exactly two decimals with no grouping and DecimalFormat's
		// default HALF_EVEN rounding, so 3.5 gives 3.50, 12345.6 gives 12345.60, 2.005 gives 2.00
		// and 2.015 gives 2.02. The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数

		return df.format(f);
	}
	
	
	/**
	 * 判断手机号正则
	 * 
	 * @param str
	 */

	public static boolean isMobile(String str) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3, 4, 5 or 8. A
		// different second digit, another length, spaces or a leading plus sign all fail. The
		// pattern is recompiled on each call.
		Pattern p = Pattern.compile("^[1][3458][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 格式化date
	 * 
	 * @param d
	 *            date
	 * @return 字符串 (yyyy.MM.dd)
	 */
	public static String formatDate(Date d) {
		// Uses dots as separators, unlike the hyphenated formats in DateUtil.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(d);
	}

}
