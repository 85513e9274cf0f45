/*
 * Serializable signature state of a user, in four slots each paired with a type flag: common Sign,
 * common SignPkg, temporary Sign and temporary SignPkg. It also holds effective and expiry times,
 * colour-signature settings and the sender's nickname and number. The one- and two-argument
 * constructors fill only the common Sign slot and set its flag. Friend.setSignList builds a
 * SignInfo from a bare signature text this way. Switches such as isCallLogNumber and
 * enableSendColorSign are strings such as "1", not booleans.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 签名信息
 * 
 */
public class SignInfo implements Serializable {

	private static final long serialVersionUID = 4236175028074667722L;
	
	/**
	 * Each isXxxType flag is a separate field from its object. Nothing here keeps a flag and its
	 * object in step, so a reader checks both.
	 */
	public boolean isCommonSignType;
	public Sign commonSign;// 通用签名
	public boolean isCommonSignPkgType;
	public SignPkg commonSignPkg;// 通用签名包
	public boolean isTempSignType;
	public Sign tempSign;// 临时签名
	public boolean isTempSignPkgType;
	public SignPkg tempSignPkg;// 临时签名包
	/**
	 * 签名生效时间,格式：yyyy-MM-dd HH:mm:ss
	 */
	public String effectiveTime;
	/**
	 * 签名失效时间yyyy-MM-dd HH:mm:ss
	 */
	public String failureTime;
	/**
	 * 彩签压缩包路径
	 */
	public String colorSignPath;
	/**
	 * 彩签信息上次修改时间yyyy-MM-dd HH:mm:ss
	 */
	public String colorSignModifyTime;
	/**
	 * 1：开启来电显示彩签
	 */
	public String isCallLogNumber;
	/**
	 * 1：开通
	 */
	public String enableSendColorSign;
	/**
	 * 1：开通
	 */
	public String enableReceiveColorSign;
	
	public String forbidCommonSign;// 是否禁止通用签名：如值为1时，通用签名不下发至客户端展示（获取签名信息），

	public String nickName;// 系统签名用户昵称,未设置时为号码。
	public String phoneNumber;// 系统签名用户号码。
	public String colorSignObj;// 彩签包：标识是否开通彩签:0为未开通，1为开通。

	public SignInfo() {

	}

	/**
	 * Only the common Sign and its flag are set; every other slot stays null or false.
	 */
	public SignInfo(String commonSignCotent) {
		commonSign = new Sign(commonSignCotent);
		isCommonSignType = true;
	}

	public SignInfo(String commonSignCotent, String nickName) {
		commonSign = new Sign(commonSignCotent);
		isCommonSignType = true;
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("nickName=").append(nickName);
		buffer.append("isCommonSignType=").append(isCommonSignType);
		buffer.append(" |commonSign=").append(commonSign);
		buffer.append(" |isCommonSignPkgType=").append(isCommonSignPkgType);
		buffer.append(" |commonSignPkg=").append(commonSignPkg);
		buffer.append(" |isTempSignType=").append(isTempSignType);
		buffer.append(" |tempSign=").append(tempSign);
		buffer.append(" |isTempSignPkgType=").append(isTempSignPkgType);
		buffer.append(" |tempSignPkg=").append(tempSignPkg);
		buffer.append(" |effectiveTime=").append(effectiveTime);
		buffer.append(" |failureTime=").append(failureTime);
		buffer.append(" |colorSignPath=").append(colorSignPath);
		buffer.append(" |colorSignModifyTime=").append(colorSignModifyTime);
		buffer.append(" |isCallLogNumber=").append(isCallLogNumber);
		buffer.append(" |enableSendColorSign=").append(enableSendColorSign);
		buffer.append(" |enableReceiveColorSign=")
				.append(enableReceiveColorSign);
		// phoneNumber and colorSignObj are not printed.
		buffer.append(" |forbidCommonSign=").append(forbidCommonSign);
		buffer.append("]");
		return buffer.toString();
	}
}
