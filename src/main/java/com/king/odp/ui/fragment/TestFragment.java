/*
 * Minimal BaseFragment that inflates R.layout.activity_main and leaves every hook empty, so the
 * layout shows but nothing is loaded, handled or clicked.
 */
package com.king.odp.ui.fragment;

import android.os.Message;
import android.view.View;

import com.king.odp.R;

public class TestFragment extends BaseFragment {

    @Override
    public int inflaterRootView() {
        return R.layout.activity_main;
    }

    @Override
    public void initUI() {

    }
    @Override
    public void addListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void toWork(int what) {

    }

    @Override
    public void handleMessage(Message msg) {

    }
    @Override
    public void onClick(View view) {

    }

}
