/*
 * Serializable record of one received signature: sender number and nickname, receive time as
 * yyyy-MM-dd HH:mm:ss, and the signature text. LoginUserSession holds one in recvSignRecd.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 接收签名记录
 */
public class SignRecvRecd implements Serializable {

    private static final long serialVersionUID = -5229620941394415453L;
    /**
     * 签名发送号码
     */
    public String senderPhoneNum;
    /**
     * 签名发送人昵称
     */
    public String senderNickName;
    /**
     * 接收时间 yyyy-MM-dd HH:mm:ss
     */
    public String recvTime;
    /**
     * 签名内容
     */
    public String signContent;


    @Override
    public String toString() {
        // Every field is printed, including the sender's number in full. Nothing is masked as in
        // LoginInfo or LoginUserSession.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append("senderPhoneNum=").append(senderPhoneNum);
        buffer.append(" |senderNickName=").append(senderNickName);
        buffer.append(" |recvTime=").append(recvTime);
        buffer.append(" |signContent=").append(signContent);
        buffer.append("]");
        return buffer.toString();
    }
}
