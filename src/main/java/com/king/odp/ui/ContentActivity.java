/*
 * Generic host screen that shows one fragment chosen by the int "fragment" extra. It takes an
 * optional title from the "title" extra, closes on the left button, and leaves its data, listener,
 * message and work hooks empty.
 */
package com.king.odp.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.king.odp.R;
import com.king.odp.ui.fragment.AdvanceSettingFragment;
import com.king.odp.ui.fragment.HelpFragment;
import com.king.odp.ui.fragment.LoginFragment;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

public class ContentActivity extends BaseActivity
{
    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_content);
        Intent intent=getIntent();

        String title=intent.getStringExtra("title");
        if(!StringUtils.isEmpty(title)){
            setTitleText(title);
        }

        // Extra value 7 shows advanced settings, 5 shows login and 8 shows help. Any other value,
        // including 0 when the extra is missing, falls back to the login fragment.
        switch (intent.getIntExtra("fragment", 0))
        {
            case 7:
                replaceFragment(new AdvanceSettingFragment());
                break;
            case 5:
                replaceFragment(new LoginFragment());
                break;
            case 8:
                replaceFragment(new HelpFragment());
                break;
            default:
                Logger.d("0.0");
                replaceFragment(new LoginFragment());
                break;
        }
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
        // btn_left closes the screen; btn_right is matched but does nothing, and other views are
        // ignored.
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                break;
        }
    }
}
