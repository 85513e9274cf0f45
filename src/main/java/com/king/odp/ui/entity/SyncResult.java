/*
 * Carries the outcome of one sync run: whether a sync happened, whether it succeeded, whether the
 * whole batch succeeded, and an optional Bundle of extra results.
 */
package com.king.odp.ui.entity;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 同步标记信息
 */
public class SyncResult implements Serializable {
	
	private static final long serialVersionUID = 426688620367816188L;
	
	/**
	 * With the no-argument constructor, a result reads as not synced but with no failure recorded.
	 * resultBundle stays null until it is assigned.
	 */
	public boolean isSynced = false,isSuccess= true,isTotalBatchSuccess=true; 
	public Bundle resultBundle = null;
	
	public SyncResult(){}
	
	public SyncResult(boolean isSynced, boolean isSuccess,boolean isTotalBatchSuccess, Bundle resultBundle){
		this.isSynced = isSynced;
		this.isSuccess = isSuccess;
		this.isTotalBatchSuccess = isTotalBatchSuccess;
		this.resultBundle = resultBundle;
	}
	public String toString(){
		return new StringBuffer().append("[")
				 .append("isSynced=").append(this.isSynced)
				.append(" |isSuccess=").append(this.isSuccess)
				 .append(" |isTotalBatchSuccess=").append(this.isTotalBatchSuccess) 
				 .append(" |resultBundle=").append(this.resultBundle)
				 .append("]").toString();
	}
}
