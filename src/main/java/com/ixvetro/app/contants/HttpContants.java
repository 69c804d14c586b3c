/*
 * Holds the app's HTTP address constants; several are built by appending a path to BASE_URL, so
 * changing BASE_URL moves all of those addresses together.
 */
package com.ixvetro.app.contants;

public interface HttpContants {
    //用户头像
	String URL_HEAD="http://www.shop.example/update_avatar.do";
	public static final String BASE_URL = "http://www.shop.example/wxshop/";
	public static final String HOME_URL = "http://www.shop.example/";
	public static final String URL_REG_CODE_IMG = BASE_URL + "ClinicCountManager/captcha-image.do";
	public static final String URL_UPLOAD_FILE = BASE_URL + "wechat/file/fileUpload/fileUpload.do";
	public static final String IMG_TMP_URL = "http://upload.shop.example:9999/";
	public static final String IMG_URL = "http://images.shop.example/image/mong/1/";
	public static final String DIY_SERVER_URL = "http://images.shop.example/image/mong/1/";
	public static final String RECOMMEND_URL = "http://images.shop.example/image/mong/1/";
	
	public static final String PAY_BASE_URL = "http://www.shop.example/";
	public static final String URL_EVALUATE = BASE_URL + "shop/comment_img.do";//评价图上传
}
