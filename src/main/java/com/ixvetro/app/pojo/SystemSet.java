/*
 * Holds two integer switches for system settings, the image thumbnail option and the private
 * message reminder, with plain getters and setters and no fixed on/off values.
 */
package com.ixvetro.app.pojo;

/** 
 * @ClassName: SystemSet 
 * @Description: 系统设置
  */
public class SystemSet {
	int pic_wifi_status;//图片缩略图
	int information_status;//私信消息提醒

	public int getPic_wifi_status() {
		return pic_wifi_status;
	}

	public void setPic_wifi_status(int pic_wifi_status) {
		this.pic_wifi_status = pic_wifi_status;
	}

	public int getInformation_status() {
		return information_status;
	}

	public void setInformation_status(int information_status) {
		this.information_status = information_status;
	}


	
}
