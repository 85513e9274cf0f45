/*
 * Groups integer message-type codes; each is BASE plus an offset from 1 to 9, which keeps them in
 * one distinct range.
 */
package com.norrifen.common.global;

public interface CommonMessage
{
    interface MyRBTMessageType
    {
    	/**
    	 * BASE is 0x10000000 (268435456), so MSG_LOADING, for example, is 268435465.
    	 */
    	int BASE = 0x10000000;
    	
        int MSG_DELETE_TONE = BASE + 1;
        
        int MSG_DELETE_TONEBOX = BASE + 2;
        
        int MSG_ADD_DEFAULT_TONE = BASE + 3;
        
        int MSG_ADD_DEFAULT_TONEBOX = BASE + 4;
        
        int MSG_REMOVE_DEFAULT_TONE = BASE + 5;
        
        int MSG_REMOVE_DEFAULT_TONEBOX = BASE + 6;
        
        int MSG_REQUST_MY_RBT_LIST = BASE + 7;
        
        int MSG_LOADED = BASE + 8;
        
        int MSG_LOADING = BASE + 9;
    }
}
