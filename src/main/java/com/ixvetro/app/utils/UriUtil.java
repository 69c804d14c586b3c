package com.ixvetro.app.utils;

import android.net.Uri;

import com.ixvetro.app.base.Constant;

import java.io.File;

public class UriUtil {
	// 获取图片在本机上的地址
	public static Uri getBitmap(String name) {
		File t = new File(Constant.GOODS_BITMAP_ROUTE, name);
		return Uri.parse("file://" + t.getPath());
	}

	// 获取网络地址
	public static Uri getUri(String path,int type) {
		String firstPath = getUrl(type);
		return Uri.parse(firstPath + path);
	}
	
	public static String getUrl(int type){
		String firstPath = null;
		// Types 1 and 2 give the same prefix. Any other type leaves null, which getUri turns into
		// the text "null" in front of the path.
		if (type == 0) {
			firstPath = "http://www.shop.example/";
		} else if (type == 1) {
			firstPath = "http://www.shop.example:8080/ImageResourceMongo/UploadedFile/dimension/big/";
		}else if (type == 2) {
			firstPath = "http://www.shop.example:8080/ImageResourceMongo/UploadedFile/dimension/big/";
		}
		return firstPath;
	}

}
