package com.norrifen.common.global;

/**
 * Common error codes.
 */
public final class NetWorkErrorCodes
{
    /** Ok. */
    public static final int OK = 0;
    
    /** No network. */
    public static final int NO_NETWORK = 500;
    
    /** Connection refused. */
    public static final int CONNECTION_REFUSED = 501;
    
    /** Other errors. */
    public static final int OTHER_ERROR = 502;
    
    /**
     * Same value as OTHER_ERROR, so isNetWorkError also returns true for it.
     */
    public static final int CONNECTION_REFUSED_FIVE_ZERO_TWO = 502;
    
    /** Read timeout. */
    public static final int NETWORK_TIMEOUT_ERROR = 2000;
    
    private NetWorkErrorCodes()
    {
    }
    
    /**
     * Whether the error code is a network error.
     * @param errorCode Server return error code.
     * @return result.
     */
    public static boolean isNetWorkError(int errorCode)
    {
        // Only 500, 501, 502 and 2000 count as network errors. OK and every other code return
        // false.
        if (errorCode == NO_NETWORK || errorCode == CONNECTION_REFUSED
            || errorCode == OTHER_ERROR || errorCode == NETWORK_TIMEOUT_ERROR)
        {
            return true;
        }
        return false;
    }
}
