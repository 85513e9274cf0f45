/*
 * Screen for subscribing to or cancelling the service, where one button switches between the two
 * according to the session's isServiceUser flag. initData sets the explanation text, button label
 * and colour for the current state, and onClick starts RegisterTask or CancelTask on a background
 * thread. Results come back as codes 100055 to 100058; success updates the session held by
 * BaseApplication, and a successful cancel closes the activity with result 1.
 */
package com.king.odp.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.king.odp.R;

public class SubScribeFragment extends BaseFragment {

    private TextView contentText;
    private Button unsubscribeButton;

    /**
     * Null until initData runs; onClick unboxes it.
     */
    private Boolean subscribed;

    @Override
    public int inflaterRootView() {
        return R.layout.activity_subscribe;
    }

    @Override
    public void initUI() {
        unsubscribeButton = (Button) findView(R.id.btn_unsubscribe);
        contentText = (TextView) findView(R.id.tv_content);
    }

    @Override
    public void addListeners() {
        unsubscribeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userSession = getUserSession();
        // No session counts as not subscribed.
        if (userSession != null && userSession.isServiceUser) {
            subscribed = true;
            contentText.setText(R.string.unsubscribe_explain);
            unsubscribeButton.setText(R.string.un_subscribe);
            unsubscribeButton.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            subscribed = false;
            contentText.setText(R.string.subscribe_explain);
            unsubscribeButton.setText(R.string.subscribe_btn_text);
            unsubscribeButton.setBackgroundResource(R.drawable.btn_green_selector);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        String msgStr;
        switch (msg.what) {
            case 100055:
                // When a session exists, the application's session is updated so other screens see
                // the new subscription state.
                if (userSession != null) {
                    userSession.isServiceUser = true;
                    getBaseApplication().setUserSession(userSession);
                }
                msgStr = getStringRes(R.string.subscribe_success);
                showDialog(null, msgStr, null, null, dialogClickListener, dialogClickListener, true);
                break;
            case 100056:
                msgStr = (String) msg.obj;
                showDialog(null, msgStr, null, null, dialogClickListener, dialogClickListener, true);
                break;
            case 100057:
                showToast(getStringRes(R.string.unsubscribe_success));
                userSession.isServiceUser = false;
                getBaseApplication().setUserSession(userSession);
                // After the session is marked unsubscribed, the activity is closed with result
                // code 1.
                getActivity().setResult(1);
                getActivity().finish();
                break;
            case 100058:
                msgStr = (String) msg.obj;
                showDialog(null, msgStr, null, null, dialogClickListener, dialogClickListener, true);
                break;
        }
        // The progress dialog is closed after every message, including unknown codes.
        dismissProgressDialog();
    }

    /**
     * Shared by both dialog buttons; as a field initialiser it exists before any message arrives.
     */
    protected View.OnClickListener dialogClickListener = new SubScribeExitListener(this);

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Request code 1 re-reads the session and redraws the button.
        if (arg0 == 1) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_unsubscribe) {
            // subscribed picks the task: cancel when already subscribed, register otherwise.
            if (subscribed) {
                showProgressDialog();
                asyncThread(new CancelTask(this));
            } else {
                showProgressDialog();
                asyncThread(new RegisterTask(this));
            }
            return;
        }
    }

    @Override
    public void onResume() {
        // initData runs before super.onResume, so the button reflects the session each time the
        // screen returns.
        initData();
        super.onResume();
    }

    @Override
    public void toWork(int what) {
    }

}
