/*
 * Screen that hosts a single SubScribeFragment in the shared content layout, takes its title from
 * the intent, and closes on the left button.
 */
package com.king.odp.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.king.odp.R;
import com.king.odp.ui.fragment.SubScribeFragment;
import com.king.odp.util.StringUtils;

public class SubscribeActivity extends BaseActivity
{
    /**
     * Kept so the fragment stays reachable after initUI; it is null until initUI runs.
     */
    private SubScribeFragment subscribeFragment = null;
    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_content);

        Intent intent=getIntent();

        // The title is read from the "fragment" extra, not from "title" as in ContentActivity; an
        // empty value leaves the title unchanged.
        String title=intent.getStringExtra("fragment");
        if(!StringUtils.isEmpty(title)){
            setTitleText(title);
        }

        subscribeFragment=new SubScribeFragment();

        replaceFragment(subscribeFragment);
    }

    @Override
    public void initData()
    {
    }
    @Override
    public void addListeners()
    {
    }
    @Override
    public void handleMessage(Message msg)
    {
    }
    @Override
    public void toWork(int workType)
    {
    }
    @Override
    public void onClick(View v)
    {
        // btn_left closes the screen; btn_right and all other views are ignored.
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                break;
        }
    }
}
