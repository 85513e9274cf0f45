/*
 * Checked exception with its own message field, which getMessage returns; the no-argument
 * constructor supplies a fixed English text.
 */
package com.norrifen.common.exception;

/** 
 * SD卡不可用异常.
 */
public class SDUnavailableException extends Exception
{
    private static final long serialVersionUID = -7050344933574345996L;
    
    private String msg = null;
    
    public SDUnavailableException()
    {
        this.msg = "SD card cannot be used.";
    }
    
    /**
     * A null msg makes getMessage return null.
     */
    public SDUnavailableException(String msg)
    {
        this.msg = msg;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage()
    {
        return msg;
    }
}
