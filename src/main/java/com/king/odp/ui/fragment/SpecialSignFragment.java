/*
 * Lists the user's special signature rules and lets one be edited in ContentActivity or deleted.
 * Loading and deleting run through SpecialSignActionRunnable off the main thread; toSearchSignRule
 * swaps in a fresh specialSigns list and posts 65585, which makes handleMessage hand that list to
 * the adapter. Messages 65586 and 65588 carry a SpecialSign to edit or delete. Contacts load on a
 * separate background task started when the UI is built.
 */
package com.king.odp.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.king.odp.R;
import com.king.odp.dao.SpecialSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.adapter.SpecialSignAdapter;
import com.king.odp.ui.entity.BenchResult;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.SpecialSign;
import com.king.odp.ui.view.XListView;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialSignFragment extends BaseFragment {

    SpecialSignAdapter adapter;
    List<SpecialSign> specialSigns;
    /**
     * Replaced in initUI by the application's contact list before the adapter is built.
     */
    List<ContactInfo> contacts = new ArrayList<>();
    private XListView listView;
    SpecialSign selectedSign;
    private SpecialSign pendingDeleteSign;

    @Override
    public int inflaterRootView() {
        return R.layout.frame_special_sign;
    }

    @Override
    public void initUI() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        listView = (XListView) findView(R.id.listView);
        // Both XListView pull gestures are off; the list reloads only through toWork(65585).
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        specialSigns = new ArrayList<>();
        contacts = getBaseApplication().getListContact();
        adapter = new SpecialSignAdapter(context, specialSigns, contacts, handler);
        listView.setAdapter(adapter);
        asyncContactData();
    }


    public void asyncContactData() {
        asyncThread(new ContactLoadRunnable(this));
    }

    @Override
    public void addListeners() {
        listView.setOnItemClickListener(new SpecialSignItemClickListener(this));
    }

    @Override
    public void initData() {
        if (!checkLoginSilently()) return;
        toWork(65585);
    }

    public void toSearchSignRule() {
        try {
            // The field is replaced here, off the main thread, and reaches the adapter only when
            // the 65585 message runs notifyDataSetChanged.
            specialSigns = SpecialSignPrcs.getInstants().searchSpecialSignList(context);
            handler.sendEmptyMessage(65585);
            return;
        } catch (ClientException e) {
            // 100021 has no branch in handleMessage, so a failed load only closes the progress
            // dialog.
            sendExceptionMessage(100021, handler, e);
            return;
        }
    }

    public void toDeleteSignRule() {
        try {
            BenchResult benchResult = SpecialSignPrcs.getInstants().delSpecialSign(context, pendingDeleteSign);
            // The delete result is posted before the reload, and 65590 leaves the progress dialog
            // open until the reload's 65585 closes it.
            handler.obtainMessage(65590, benchResult).sendToTarget();
            toSearchSignRule(); // 刷新界面
            return;
        } catch (ClientException e) {
            sendExceptionMessage(100021, handler, e);
            return;
        }
    }

    public void notifyDataSetChanged() {
        // setListData is needed because specialSigns may be a new list object after a search.
        adapter.setListData(specialSigns);
        adapter.notifyDataSetChanged();
    }

    public void delSpecialSignResult(BenchResult benchResult) {
        if (benchResult != null && StringUtils.isNotBlank(benchResult.resultDesc)) {
            showToast(benchResult.resultDesc);
        }
    }

    public void modifySpecialSign() {
        // selectedSign must already be set; the 65586 branch sets it just before this call.
        if (!checkLogin(true)) return;
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_is_modify", true);
        intent.putExtra("key_special_sign", selectedSign);
        intent.putExtra("key_sign_content", selectedSign.sign);
        intent.putExtra("title", getStringRes(R.string.advance_setting));
        intent.putExtra("fragment", 7);
        // Request code 1; onActivityResult reloads when the result code is 1, whatever the request
        // code.
        startActivityForResult(intent, 1);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void toWork(int what) {
        showProgressDialog();
        asyncThread(new SpecialSignActionRunnable(this, what));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("-----------resultCode:" + resultCode);

        switch (resultCode) {
            case 1:
                toWork(65585);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // 65590 keeps the dialog open because the reload started by toDeleteSignRule is still
        // running.
        if (msg.what != 65590) {
            dismissProgressDialog();
        }
        switch (msg.what) {
            case 65585:
                notifyDataSetChanged();
                break;
            case 65586:
                // 开启ContentActivity修改数据。
                selectedSign = (SpecialSign) msg.obj;
                modifySpecialSign();
                break;
            case 65588:
                // Stored before toWork because toDeleteSignRule reads pendingDeleteSign instead of
                // taking a parameter.
                pendingDeleteSign = (SpecialSign) msg.obj;
                toWork(65590);
                break;
            case 65590:
                delSpecialSignResult((BenchResult) msg.obj);
                break;
        }
    }
}
