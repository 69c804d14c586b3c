/*
 * Serializable record of one photo: its file path, print count, checked flag, id and uploaded
 * flag. It is passed between screens inside a Bundle and edited in place by the list adapter.
 */
package com.ixvetro.app.print;

import java.io.Serializable;

/**
 * 文件封装类
 * 
 */
public class ImageInfo implements Serializable {
	/**
	 * 文件路径
	 */
	private String imagePath;
	/**
	 * 个数
	 */
	private int num;
	
	/**
	 * 添加选中状态
	 */
	private Boolean chick=false;
	/**
	 * picture id
	 */
	private String imgId;  
	
	/**
	 * is uploaded
	 */
	private Boolean uploaded; 

	public ImageInfo() {
		super();
	}


	public ImageInfo(String imagePath, int num) {
		super();
		this.imagePath = imagePath;
		this.num = num;
	}

	public ImageInfo(String imagePath, int num, String imgId) {
		super();
		this.imagePath = imagePath;
		this.num = num;
		this.imgId = imgId;
	}

	public Boolean getUploaded() {

		return uploaded;
	}


	public void setUploaded(Boolean uploaded) {

		this.uploaded = uploaded;
	}


	public String getImgId() {

		return imgId;
	}


	public void setImgId(String imgId) {

		this.imgId = imgId;
	}


	/**
	 * Boxed flag that starts false, while uploaded starts null until set.
	 */
	public Boolean getChick() {
		return chick;
	}

	public void setChick(Boolean chick) {
		this.chick = chick;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
