package com.king.odp.ui.interfaces;

import android.os.Message;

/**
 * 页面的初始化步骤和异步工作
 */
public interface Interface {

	void initUI();

	void addListeners();

	void initData();

	void toWork(int workType);

	void handleMessage(Message msg);
}
