/*
 * Unchecked exception with the four usual constructors, each passing message and cause straight to
 * RuntimeException.
 */
package com.norrifen.common.database;

/**
 * 定义异常
 *
 */
public class XmlDefineException extends RuntimeException{
	/**
	 * Serialization version id that Java serialization checks when instances are read back.
	 */
	private static final long serialVersionUID = -7745823274475749079L;
	
	public XmlDefineException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public XmlDefineException(final String message) {
        super(message);
    }

    public XmlDefineException(final Throwable cause) {
        super(cause);
    }
    
    public XmlDefineException() {
        super();
    }

}
