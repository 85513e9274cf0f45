/*
 * Serializable saved login record: user number, nickname, credentials, login type, auto-login
 * flag, last login time and last signature id.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 2091544018892276551L;
	public String userNum;
	public String nickName;
	public String password;
	public int loginType;
	public String token;
	public boolean isAutoLogin;
	public String lastLoginTime;
	/** 上次登录的签名id */	
	public String sign;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("userNum=").append(userNum);
		buffer.append(" |nickName=").append(nickName);
		// password and token always print as ****, so toString output never shows their values.
		buffer.append(" |password=").append("****");
		buffer.append(" |loginType=").append(loginType);
		buffer.append(" |token=").append("****");
		buffer.append(" |isAutoLogin=").append(isAutoLogin);
		buffer.append(" |lastLoginTime=").append(lastLoginTime);
		buffer.append(" |sign=").append(sign);
		buffer.append("]");
		return buffer.toString();
	}
}
