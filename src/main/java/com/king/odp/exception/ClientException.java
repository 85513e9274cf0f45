/*
 * A checked exception carrying a string error code, an error message and an optional cause, each
 * in its own field. The long-code constructors store the number as decimal text, so -9997L becomes
 * "-9997", the string BaseActivity compares against. Nothing is passed to Exception's constructor,
 * so getMessage() and getCause() stay null, and callers use getErrorMsg and getCauseExp instead.
 */
package com.king.odp.exception;

public class ClientException extends Exception {

	private static final long serialVersionUID = -3067940853280328392L;
	
	private String errorCode;
	private String errorMsg;
	
	private Throwable causeExp;
	
	public ClientException(){}
	
	public ClientException(String errorMsg){
		this.errorMsg = errorMsg;
	}
	
	public ClientException(String errorCode,String errorMsg){
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
	}
	
	public ClientException(String errorCode,String errorMsg,Throwable causeExp){
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
		this.causeExp = causeExp;
	}
	
	public ClientException(long errorCode,String errorMsg){
		this.errorMsg = errorMsg;
		this.errorCode = "" + errorCode;
	}
	
	public ClientException(long errorCode,String errorMsg,Throwable causeExp){
		this.errorMsg = errorMsg;
		this.errorCode = "" + errorCode;
		this.causeExp = causeExp;
	}
	
	
	@Override
	public String toString(){
		return new StringBuffer()
		.append("[")
		.append("errorCode=").append(errorCode)
		.append(" |errorMsg=").append(errorMsg)
		.append("]")
		.toString();
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Throwable getCauseExp() {
		return causeExp;
	}

	public void setCauseExp(Throwable causeExp) {
		this.causeExp = causeExp;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
