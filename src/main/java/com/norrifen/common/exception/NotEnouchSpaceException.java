/*
 * Checked exception whose message is exactly the string given to its constructor; getMessage
 * returns that field, not the superclass message.
 */
package com.norrifen.common.exception;

/** 
 * 存储空间不够异常.
 */
public class NotEnouchSpaceException extends Exception
{
    private static final long serialVersionUID = 59278839200569291L;
    
    private String msg = null;
    
    public NotEnouchSpaceException(String msg)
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
