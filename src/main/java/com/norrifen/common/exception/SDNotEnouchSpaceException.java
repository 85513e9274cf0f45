/*
 * Signals a lack of SD card space; the no-argument form has a fixed English message, the other
 * keeps the given message and cause.
 */
package com.norrifen.common.exception;

/** 
 * SD卡存储空间不够异常.
 */
public class SDNotEnouchSpaceException extends NotEnouchSpaceException
{
    private static final long serialVersionUID = -2604785196470871733L;
    
    public SDNotEnouchSpaceException()
    {
        super("SD card has not enough space.");
    }
    
    public SDNotEnouchSpaceException(String msg, Throwable cause)
    {
        super(msg);
        initCause(cause);
    }
}
