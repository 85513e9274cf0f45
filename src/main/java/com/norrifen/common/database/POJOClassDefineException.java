/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException.
 */
package com.norrifen.common.database;

/**
 * 类文件定义异常
 *
 */
public class POJOClassDefineException extends RuntimeException{
	/**
	 * Serialization version id that Java serialization checks when instances are read back.
	 */
	private static final long serialVersionUID = 659144459683878606L;
	
	public POJOClassDefineException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public POJOClassDefineException(final String message) {
        super(message);
    }

    public POJOClassDefineException(final Throwable cause) {
        super(cause);
    }
    
    public POJOClassDefineException() {
        super();
    }
}
