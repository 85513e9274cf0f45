/*
 * Serializable signature history record: id, modification time, send state, review state, and
 * either a Sign or a SignPkg for the two signature kinds.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 签名历史
 * 
 */
public class SignHist implements Serializable {

	private static final long serialVersionUID = 5680741073901064258L;

	public String id;// 历史记录id，一般为时间戳
	public String modifyTime;// 修改时间
	public int state;// 状态，1为发送成功，2为签名不符合规定要求，申请恢复到原签名

	public int verifyState;//签名审核状态。-1为不审核，0为待审核，1为已通过，2为未通过。
	
	public Sign sign;// 跳转签名
	public SignPkg signPkg;// 推送签名
	public String signId;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		// verifyState and signId are not printed.
		buffer.append("id=").append(id);
		buffer.append(" |state=").append(state);
		buffer.append(" |modifyTime=").append(modifyTime);
		buffer.append(" |sign=").append(sign);
		buffer.append(" |signPkg=").append(signPkg);
		buffer.append("]");
		return buffer.toString();
	}
}
