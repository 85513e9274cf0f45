package com.norrifen.common.database;

/**
 * 数据库访问异常
 *
 */
public class DBAccessException extends RuntimeException{
	/**
	 * Changing this value breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = -1042916009553988694L;
	
	/**
     * @param message the detail message
     * @param cause the cause
     */
    public DBAccessException(final String message, final Throwable cause) {
        // Unchecked, so callers are not forced to catch it.
        super(message, cause);
    }

    /**
     * @param message the detail message
     */
    public DBAccessException(final String message) {
        super(message);
    }

    /**
     * @param cause the cause
     */
    public DBAccessException(final Throwable cause) {
        super(cause);
    }

    public DBAccessException() {
        super();
    }
}
