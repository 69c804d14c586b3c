/*
 * Carries the data for showing one template image: its path, pixel width and height, image index,
 * an offset pair, the page index and the page's root layout, each behind a plain getter and setter
 * with no validation. It implements Serializable with a fixed version id.
 */
package com.ixvetro.app.pojo;

import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * 
 * @ClassName: TemplateImageShowParams
 * @Description: 模板展示图片数据
 */
public class TemplateImageShowParams implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6874087184896015053L;

	private String imagePath;
	private int imageWidth;
	private int imageHeight;
	private int templateImage_index;//图片下标
	/**
	 * Stored as given; nothing here fixes their units, and the setters take lower-case parameters
	 * but assign these fields.
	 */
	private int Tx;
	private int Ty;
	
	/**
	 * A live view rather than plain data; it isn't transient, so it is included whenever the
	 * object is serialized.
	 */
	private RelativeLayout page_root;
	
	private int pageIndex;
	

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImageWidth(int imagewidth) {
		this.imageWidth = imagewidth;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageHeight(int imageheight) {
		this.imageHeight = imageheight;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getTemplateImage_index() {
		return templateImage_index;
	}

	public void setTemplateImage_index(int templateImage_index) {
		this.templateImage_index = templateImage_index;
	}

	public int getTx() {
		return Tx;
	}

	public void setTx(int tx) {
		Tx = tx;
	}

	public int getTy() {
		return Ty;
	}

	public void setTy(int ty) {
		Ty = ty;
	}

	public RelativeLayout getPage_root() {
		return page_root;
	}

	public void setPage_root(RelativeLayout page_root) {
		this.page_root = page_root;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	

}
