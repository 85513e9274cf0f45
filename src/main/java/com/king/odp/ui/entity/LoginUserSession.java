/*
 * Serializable state of the logged-in user. It holds the session id and token, the service-user
 * flag, the user and lover numbers, and the send status. It also holds the current signature and
 * the last received signature record, plus the signature send and receive type settings.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class LoginUserSession implements Serializable {
	private static final long serialVersionUID = 6393089752836782626L;
	/** sessionId */
	public String sessionId;
	/** 是否为业务用户 false：非业务用户 true：业务用户 */
	public boolean isServiceUser;
	/** 用户号码 */
	public String userNum;
	/** 用户标识 */
	public int userFlag;
	/** 恋爱好友号码 */
	public String loverNum;
	/**
	 * 发送状态: <br>
	 * 0 未使用,<br>
	 * 1 全部发给好友, <br>
	 * 2 一部分发给好友,<br>
	 * 3 全部发给非好友,<br>
	 * 4 不发，使用跨界手机的签名,<br>
	 * 5 不发（包括跨界手机签名）
	 */
	public int sendStatus;
	/** AREA_NO，用于签名收藏使用 */
	public String areaNo;
	/** 日提醒限制:对同一签名 */
	public int dayPslMaxSameCard;
	/** 用户当前的签名信息 */
	public SignInfo signInfo;
	
	/** 当前签名索引  */
	public int signIndex;
	/** 用户当前的签名 */
	public String signContent;
	/** 收到签名的信息 */
	public SignRecvRecd recvSignRecd;
	public String token;
	public String bookSign;// 通讯录签名：0为跳转签名，1为推送签名，2为不策略
	public int signSendType;// 签名发送类型：0为不被发，1为被发跳转签名，2为被发推送签名
	public int signRecvType;// 签名接收类型：0为不收，1为收跳转签名，2为收推送签名
	public String labels;// 标签词
	public String email;
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("isServiceUser=").append(isServiceUser);
		// sessionId prints as *** when set and as null when unset, so the output shows only
		// whether it exists.
		buffer.append(" |sessionId=").append(sessionId == null ? null : "***");
		buffer.append(" |userNum=").append(userNum);
		buffer.append(" |userFlag=").append(userFlag);
		buffer.append(" |loverNum=").append(loverNum);
		buffer.append(" |sendStatus=").append(sendStatus);
		buffer.append(" |areaNo=").append(areaNo);
		buffer.append(" |dayPslMaxSameCard=").append(dayPslMaxSameCard);
		buffer.append(" |signInfo=").append(signInfo);
		// The label is printed as signCountent, spelled as it stands here.
		buffer.append(" |signCountent=").append(signContent);
		buffer.append(" |recvSignRecd=").append(recvSignRecd);

		// token is masked the same way as sessionId. labels, email and signIndex are not printed.
		buffer.append(" |token=").append(token == null ? null : "***");
		buffer.append(" |bookSign=").append(bookSign);
		buffer.append(" |signSendType=").append(signSendType);
		buffer.append(" |signRecvType=").append(signRecvType);
		buffer.append("]");
		return buffer.toString();
	}

	
	
}
