/*
 * Home screen that fills the main container with MainFragment and hands background work to
 * MainActivityRunnable; its other hooks are empty.
 */
package com.king.odp.ui;

import android.os.Message;
import android.view.View;

import com.king.odp.R;
import com.king.odp.ui.fragment.MainFragment;

/**
 *  首页
 */
public class MainActivity extends BaseActivity{

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initUI() {

		setContentView(R.layout.activity_main);
        
        replaceFragment(R.id.main,new MainFragment());
    }

    @Override
    public void toWork(int workType) {
        // The work type is passed to a new MainActivityRunnable, which is started through
        // asyncThread.
        asyncThread(new MainActivityRunnable(this,workType));
    }

    @Override
    public void onClick(View v) {

    }
}
