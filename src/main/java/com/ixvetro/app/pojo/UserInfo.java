/*
 * Holds one logged-in user's record: id, login name, password text, an auto-login flag where 1
 * means on, and the avatar address. Its fields have no private modifier, so code in the same
 * package can read and write them directly without going through the accessors.
 */
package com.ixvetro.app.pojo;

/**
 * @ClassName: UserInfo
 * @Description: 登录用户信息（diy_user表的一行，见 db.LoginDao）
 */
public class UserInfo {
	long userId;// 会员id
	String userName;// 登录名
	String pwd;// 密码
	/**
	 * Only the value 1 is documented as meaning auto-login. Any other int is stored as given.
	 */
	int autologin;// 1 自动登录
	String headImg;// 头像地址

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getAutologin() {
		return autologin;
	}

	public void setAutologin(int autologin) {
		this.autologin = autologin;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
