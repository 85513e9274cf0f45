package com.norrifen.common.storage;

public class DeviceStorageMonitor {

	// 设备存储空间阀值
    private static final long DEFAULT_STORAGETHRESHOLD = 1024 * 1024 * 10L;

	private long storageThreshold;

	public DeviceStorageMonitor() {
		// Defaults to 10 MiB: 1024 * 1024 * 10 = 10,485,760 bytes.
		this.storageThreshold = DEFAULT_STORAGETHRESHOLD;
	}

	/**
	 * 获取设备存储空间阀值
	 * @return the storageThreshold
	 */
	public long getStorageThreshold() {
		return this.storageThreshold;
	}

	/**
	 * 设置设备存储空间阀值
	 * @param storageThreshold the storageThreshold to set
	 */
	public void setStorageThreshold(long storageThreshold) {
		// No range check; zero or negative values are stored as given.
		this.storageThreshold = storageThreshold;
	}
}
