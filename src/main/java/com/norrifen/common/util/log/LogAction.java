/*
 * Declares a logging contract with one method per level (debug, error, info, verbose and warn),
 * each taking a tag and a message and, in a second form, a throwable.
 */
package com.norrifen.common.util.log;

public interface LogAction {
    int debug(String tag, String msg);
    int debug(String tag, String msg, Throwable throwable);
    int error(String tag, String msg);
    int error(String tag, String msg, Throwable throwable);
    int info(String tag, String msg);
    int info(String tag, String msg, Throwable throwable);
    int verbose(String tag, String msg);
    int verbose(String tag, String msg, Throwable throwable);
    int warn(String tag, String msg);
    int warn(String tag, String msg, Throwable throwable);
    /**
     * Only warn has a form that takes a throwable without a message.
     */
    int warn(String tag, Throwable throwable);
    
    boolean isLoggable(String tag, int level);
    
    boolean check(byte[] data);
}
