/*
 * Implements LogAction by passing each call straight to android.util.Log and returning its result.
 * isLoggable accepts every tag and level, and check reports whether a byte array fits on writable
 * external storage.
 */
package com.norrifen.common.android.util.log;

import android.util.Log;

import com.norrifen.common.util.StorageUtils;
import com.norrifen.common.util.log.LogAction;

/**
 * Android日志输出实现
 * 
 * 
 */
public class AndroidLogAction implements LogAction {

	@Override
	public int warn(String tag, Throwable tr) {
		return Log.w(tag, tr);
	}

	@Override
	public int warn(String tag, String msg, Throwable tr) {
		return Log.w(tag, msg, tr);
	}

	@Override
	public int warn(String tag, String msg) {
		return Log.w(tag, msg);
	}

	@Override
	public int verbose(String tag, String msg, Throwable tr) {
		return Log.v(tag, msg, tr);
	}

	@Override
	public int verbose(String tag, String msg) {
		return Log.v(tag, msg);
	}

	@Override
	public int info(String tag, String msg, Throwable tr) {
		return Log.i(tag, msg, tr);
	}

	@Override
	public int info(String tag, String msg) {
		return Log.i(tag, msg);
	}

	@Override
	public int error(String tag, String msg, Throwable tr) {
		return Log.e(tag, msg, tr);
	}

	@Override
	public int error(String tag, String msg) {
		return Log.e(tag, msg);
	}

	@Override
	public int debug(String tag, String msg, Throwable tr) {
		return Log.d(tag, msg, tr);
	}

	@Override
	public int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}
	
	/**
	 * Returns false when external storage fails the StorageUtils check, or when the array is at
	 * least as large as the available space, e.g. 100 bytes with 100 available is refused.
	 */
	public boolean checkIfLogCanBeWritten(byte[] bytes){
		if (!StorageUtils.checkExternalStorage()){//外部存储不可写
			return false;
		}
		if (bytes.length >= StorageUtils.getExternalAvailableStorage()){//空间不够
			return false;
		}
		return true;
	}

	@Override
	public boolean isLoggable(String tag, int level) {
		return true;
	}

	@Override
	public boolean check(byte[] bytes) {
		return checkIfLogCanBeWritten(bytes);
	}

}
