/*
 * Shows the phone contacts in a searchable, checkable list and sends the ticked numbers in one
 * request that takes either the ccode or the toneboxid extra. Contacts come from
 * MyRBTContactProxy, either at once or after a loader message on mHandler, and fill
 * contactAllList. Typing filters that list into searchList. Ticking a row goes through
 * CheckBoxCheckedChangedListener, which keeps mChoosedPhones and the ShowBox chips in step. The
 * done button builds the uid list and sends SendInfomSmsRequest, whose SendInfomSmsHandler closes
 * the dialog and finishes on success. For code 301001 it runs an account-opening step through
 * OpenHandler and then resends.
 */
package com.norrifen.ranan.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.SendInfomSmsRequest;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.ShowBox;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class RBTRecommendActivity extends BaseActivity {
    /**
     * Separator placed between numbers in the uid request parameter.
     */
    private static final String SPLIT_SIGN = "|";

    private static final String TAG = "RBTRecommendActivity";
    public static final String TEMP_GROUP_CODE = "temp_number";
    private boolean firstTouch = true;

    private ListView contactListView;

    /**
     * Master copy of the contacts; the adapter is pointed at it whenever no search text is active.
     */
    private List<RBTContact> contactAllList = new ArrayList<RBTContact>();
    /**
     * Reused result buffer for doSearch, created lazily and reset to null when the contacts
     * reload.
     */
    private List<RBTContact> searchList = null;

    private EditText inputText;
    private ImageView okBtn;
    private EditText mAddFriendEditText;
    private RecommendContactListAdapter adapter;

    private CheckBoxCheckedChangedListener mCheckBoxListener = new CheckBoxCheckedChangedListener();
    private SendInfomSmsRequest sendInfomSmsRequest;

    private LoadingDialog loadingDialog;
    /**
     * Receives the send request's response; it is bound to this activity for toasts and finish().
     */
    private SendInfomSmsHandler handler = new SendInfomSmsHandler(this);

    private View emptyView;

    private ImageView backBtn;
    private TextView rbtDetailTitleText;
    private View mDeleteBtn;

    /**
     * Request target; when blank, toneboxid is sent instead.
     */
    private String cCode;
    private String toneboxid;

    private ShowBox mShowBox;
    /**
     * Chosen numbers in the same order as the ShowBox chips, so a position in this list is also
     * the chip's child index.
     */
    private ArrayList<PhoneInfo> mChoosedPhones = new ArrayList<PhoneInfo>();

    /**
     * The locale is applied before super.onCreate and setContentView, so the layout and strings
     * inflate in the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLanguageSetter.setLocale(this,this.getLanguage());
        super.onCreate(savedInstanceState);
        cCode = getIntent().getStringExtra("ccode");
        toneboxid = getIntent().getStringExtra("toneboxid");
        setContentView(getActivityLayout());
        initViews();

    }

    public void bindsListener() {
        inputText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Refilters on every edit and shows the clear icon only while there is text.
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                doSearch(searchStr);
                if (TextUtils.isEmpty(s)) {
                    mDeleteBtn.setVisibility(View.GONE);
                } else {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendPresentRequest();
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputText.setText("");
            }
        });
        // Hides the soft keyboard, then calls finish() through mInputHandler 200 ms later rather
        // than at once.
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 强行隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText editText = (EditText) findViewById(R.id.rbt_search_contact_input);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                mInputHandler.postDelayed(new Runnable() {
                    public void run() {
                        mInputHandler.sendEmptyMessage(0);
                    }
                }, 200);
            }
        });

    }

    /**
     * Any message it receives closes the screen; only the delayed back-button runnable posts to
     * it.
     */
    private Handler mInputHandler = new Handler() {
        public void handleMessage(Message msg) {
            finish();
        };
    };


    /**
     * Builds the "|"-joined uid list from the chosen phones and fires the request. It is also
     * re-entered after login or account opening.
     */
    private void sendPresentRequest() {
        // With nothing chosen it only shows a toast. This guard also keeps the builder non-empty
        // for the deleteCharAt below.
        if (mChoosedPhones == null || mChoosedPhones.isEmpty()) {
            ToastUtils.showCustomeToast(getApplicationContext(),
                    getString(R.string.myrbt_detail_recommand_no_select), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        StringBuffer sb = new StringBuffer();
        HashSet<String> hashSet = new HashSet<String>();
        // uid中的号码格式都为：国码+手机号
        for (PhoneInfo dest : mChoosedPhones) {
            String phone = dest.getPhone();
            // Keeps only the last 9 digits. For example, "0501234567" becomes "501234567", and
            // shorter numbers are kept as they are.
            if (phone != null && phone.length() > 9) {
                phone = phone.substring((phone.length() - 9));
            }

            // Prefixes the country code, as the comment above describes; "501234567" becomes
            // "966501234567".
            String number = "966" + phone;

            // Two chosen contacts that end in the same 9 digits produce a single uid entry.
            if (!hashSet.contains(number)) {
                sb.append(number);
                sb.append(SPLIT_SIGN);
                hashSet.add(number);
            }
        }
        // Drops the trailing "|". For example, "966501234567|966512345678|" becomes
        // "966501234567|966512345678".
        sb.deleteCharAt(sb.length() - 1);
        params.addRequestParam("type", "1");
        params.addRequestParam("uid", sb.toString());
        Log.e("TAG", "uid-->" + sb.toString());
        // Sends ccode when it is present, otherwise toneboxid, never both.
        if (StringUtils.isBlank(cCode)) {
            params.addRequestParam("toneboxid", toneboxid);
        } else {
            params.addRequestParam("ccode", cCode);
        }
        sendInfomSmsRequest = new SendInfomSmsRequest(this, handler, params);
        sendInfomSmsRequest.sendHttpRequest();
        showProgress();
    }

    private void showAllContactList() {
        emptyView.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        adapter.setList(contactAllList);
    }

    /**
     * Clears the login callback, then shows either the list or the empty view. If the proxy
     * reports that contacts changed, it reloads them and drops every selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoginNewManager.getintence().setCallback(null);
        if (null != contactAllList && !contactAllList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            showAllContactList();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            okBtn.setEnabled(false);
            contactListView.setVisibility(View.GONE);
        }

        // The proxy's changed flag is reset here, so only the first resume after a change triggers
        // the reload.
        if (MyRBTContactProxy.getInstance().isContactListChanged()) {
            Logger.i(TAG, "Contact changed");
            MyRBTContactProxy.getInstance().setContactListChanged(false);
            contactAllList.clear();
            contactAllList.addAll(MyRBTContactProxy.getInstance().getListData(null));

            showAllContactList();
            contactListView.requestFocus();
            searchList = null;
            if (mChoosedPhones != null && !mChoosedPhones.isEmpty()) {
                // Always removes index 0 until the list is empty, so each chip and its PhoneInfo
                // go together.
                while (mChoosedPhones.size() > 0) {
                    removeMemberFromBox(0);
                }
                mChoosedPhones.clear();
            }
            // Unticks all rows, and clearing the text makes the watcher show the full list again.
            adapter.clearSelect();

            inputText.setText("");
        }
        contactListView.requestFocus();

    }

    /**
     * Matches the trimmed text against every contact. An empty query restores the full list, and
     * no match falls through to showEmpty.
     */
    private void doSearch(String search) {
        if (TextUtils.isEmpty(search)) {
            showAllContactList();
            return;
        }

        String trimSearch = search.trim();

        if (searchList == null) {
            searchList = new ArrayList<RBTContact>();
        } else {
            searchList.clear();
        }

        for (RBTContact entity : contactAllList) {
            if (isInContactInfo(entity, trimSearch)) {
                searchList.add(entity);
            }
        }

        if (searchList.isEmpty()) {
            showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            adapter.setList(searchList);
        }
    }

    /**
     * When the typed text is all digits and nothing matched, it lists a one-off contact whose name
     * and number are that text, so an unlisted number can still be ticked.
     */
    private void showEmpty() {
        String inputNumber = inputText.getText().toString();
        if (!TextUtils.isEmpty(inputNumber) && TextUtils.isDigitsOnly(inputNumber)) {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            RBTContact contact = new RBTContact();
            contact.setName(inputNumber);
            contact.setPhoneNumber(inputNumber);
            // The synthetic contact uses its own hash code as its index, because
            // adapter.unSelectContact looks rows up by index.
            contact.setIndex(contact.hashCode());
            ArrayList<RBTContact> list = new ArrayList<RBTContact>();
            list.add(contact);
            adapter.setList(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }
    }

    /**
     * Name matching ignores case, e.g. "Ali" matches "ali hassan". The number is searched with the
     * untrimmed-case key, so "050" matches "0501234567".
     */
    private boolean isInContactInfo(RBTContact entity, String key) {
        String low_name = entity.getName().toLowerCase(Locale.US);
        String number = entity.getPhoneNumber();
        String lowKey = key.toLowerCase(Locale.US);
        if (number.indexOf(key) >= 0 || low_name.indexOf(lowKey) >= 0) {
            return true;
        }
        return false;
    }


    /**
     * Looks up the views and starts with the done button disabled. It then loads contacts at once
     * if the proxy has them, or shows a waiting dialog and waits for mHandler.
     */
    @Override
    public void initViews() {
        contactListView = (ListView) findViewById(R.id.rbt_contact_search_list);
        inputText = (EditText) findViewById(R.id.rbt_search_contact_input);
        okBtn = (ImageView) findViewById(R.id.myrbt_detail_search_btn);
        okBtn.setImageResource(R.drawable.rbt_title_done_btn_selector);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setEnabled(false);
        backBtn = (ImageView) findViewById(R.id.myrbt_detail_back_btn);
        rbtDetailTitleText = (TextView) findViewById(R.id.title_txt_name);
        rbtDetailTitleText.setText(getString(isLanguageArabic()?R.string.my_rbt_detail_recommend_:R.string.my_rbt_detail_recommend));
        emptyView = findViewById(R.id.contact_list_empty_view);

        mShowBox = (ShowBox) findViewById(R.id.contact_choose_showbox);
        mShowBox.setVisibility(View.GONE);
        findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);

        mDeleteBtn = findViewById(R.id.search_delete_icon);
        adapter = new RecommendContactListAdapter(this, contactAllList, isLanguageArabic());
        adapter.setCheckBoxChangedListener(mCheckBoxListener);
        contactListView.setAdapter(adapter);
        if (MyRBTContactProxy.getInstance().isAllContactsInited()) {
            Log.i(TAG, "isAllContactsInited == false");
            doGetContactSuccess();
        } else {
            showWaitingDialog();
            MyRBTContactProxy.getInstance().getListData(null ,mHandler);
        }
        bindsListener();
    }

    /**
     * Copies the proxy's list into contactAllList, shows the list when it is non-empty, and
     * otherwise shows the empty view with the done button disabled.
     */
    private void doGetContactSuccess() {
        contactAllList.clear();
        List<RBTContact> rbtContactLst = MyRBTContactProxy.getInstance().getListData(null);

        if (null != rbtContactLst && !rbtContactLst.isEmpty()) {
            contactListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            contactAllList.addAll(rbtContactLst);
            adapter.setList(contactAllList);
            Logger.d(TAG, "rbtContactLst!= null");
        } else {
            emptyView.setVisibility(View.VISIBLE);
            okBtn.setEnabled(false);
            Logger.d(TAG, "rbtContactLst == null");
        }
    }

    /**
     * The contact loader reports with what == 1; other message codes are ignored.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 1: phone contacts loaded
            if (msg.what == 1) {
                Logger.d(TAG, "mHandler, handleMessage, " +
                        " MyRBTContactProxy.PHONE_CONTACT");
                closeWaitingDialog();
                doGetContactSuccess();
            }
        }
    };

    /**
     * Picks the Arabic layout variant when the language is Arabic.
     */
    @Override
    protected int getActivityLayout() {
        return isLanguageArabic()?R.layout.rbt_detail_gift_member_ar:R.layout.rbt_detail_gift_member;
    }

    private void showProgress() {
        showWaitingDialog();
    }

    /**
     * Nulling loadingDialog makes the next showWaitingDialog create a fresh dialog.
     */
    private void closeProgress() {
        if (loadingDialog != null) {
            closeWaitingDialog();
            loadingDialog = null;
        }
    }

    /**
     * Clears the selected flag on each contact held in contactAllList and drops the adapter and
     * request references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contactAllList != null) {
            for (RBTContact contact : contactAllList) {
                contact.setSelected(false);
            }
        }
        searchList = null;
        sendInfomSmsRequest = null;
        adapter = null;
        closeWaitingDialog();
    }

    /**
     * The search key is consumed on both down and up, but only the down press fires an
     * application-wide SearchEvent with this activity as source.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (action == KeyEvent.ACTION_DOWN) {
                RBTApplication.SearchEvent searchEvent = new RBTApplication.SearchEvent();
                searchEvent.setSource(this);
                RBTApplication.getInstance().getSearchActionSupport().fireSearchEvent(searchEvent);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Creates a new dialog only when none exists or the old one is no longer showing, so repeated
     * calls do not stack dialogs.
     */
    private void showWaitingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, true, null);
            loadingDialog.show();
        }
    }

    public void closeWaitingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * After a login completes, the pending send is retried with the current selection.
     */
    @Override
    protected void onLoginSuccess() {
        sendPresentRequest();
    }

    private class SendInfomSmsHandler extends CommonResponseHandler<RBTRecommendActivity> {

        public SendInfomSmsHandler(RBTRecommendActivity t) {
            super(t);
        }

        /**
         * The dialog is closed before base dispatch, so it is dismissed on success and error
         * alike.
         */
        @Override
        public void handleMessage(Message msg) {
            closeProgress();
            super.handleMessage(msg);
        }

        /**
         * Excludes 301001 from common server-error handling so that it reaches
         * handleInterfaceErrorCode below.
         */
        @Override
        protected boolean handleServerCommonErrorCode(int code) {
            if (code == 301001) {
                return false;
            }
            return super.handleServerCommonErrorCode(code);
        }

        /**
         * On success it shows a toast and closes the screen.
         */
        @Override
        protected void handleSuccess(Object object) {
            ToastUtils.showCustomeToast(getApplicationContext(),
                    getString(R.string.myrbt_detail_recommand_request_success),
                    Toast.LENGTH_SHORT).show();
            finish();

        }

        @Override
        protected boolean handleError(int msgCode) {
            Log.d(TAG, "SendInfomSmsHandler handleError(" + msgCode + ")");
            return super.handleError(msgCode);
        }

        /**
         * For 301001 it runs the background account step with OpenHandler, which resends on
         * completion; other codes take the default path.
         */
        @Override
        protected void handleInterfaceErrorCode(int code) {
            if (code == 301001) {
                handleUserDoesNotExistBackground(RBTRecommendActivity.this,
                        new OpenHandler(RBTRecommendActivity.this));
            } else {
                super.handleInterfaceErrorCode(code);
            }

        }
    }

    /**
     * Handles the account-opening response. Code 1 and plain success both set nothing else but
     * retry sendPresentRequest.
     */
    private class OpenHandler extends CommonResponseHandler<Context> {

        public OpenHandler(Context t) {
            super(t);
        }

        /**
         * Code 1 is kept out of common-error handling so handleInterfaceErrorCode can treat it as
         * the success case.
         */
        @Override
        protected boolean handleServerCommonErrorCode(int code) {
            if (code == 1) {
                return false;
            }
            return super.handleServerCommonErrorCode(code);
        }

        /**
         * Only code 1 is acted on; any other interface code does nothing here.
         */
        @Override
        protected void handleInterfaceErrorCode(int code) {
            if (code == 1) {
                // 开户成功
                RBTApplication.getInstance().getUserCookies()
                        .setRbtStatus(6);
                sendPresentRequest();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object object) {
            sendPresentRequest();
        }
    }

    /**
     * Toggles a contact in the selection when its checkbox changes.
     */
    private final class CheckBoxCheckedChangedListener implements ICheckBoxCheckedChangedListener {
        @Override
        public void onCheckedChanged(RBTContact Entity) {
            // A null entity is only logged.
            if (Entity == null) {
                Logger.d("xixi", "初始化！！！！！！index = ");
                return;
            }

            String name = Entity.getName();
            String phone = Entity.getPhoneNumber();

            // An invalid number is unticked in the adapter and rejected with a toast, so it never
            // enters mChoosedPhones.
            if (!ContactUtils.isPhoneNum(phone)) {
                adapter.unSelectContact(Entity.getIndex());
                showToast(R.string.num_illegal);
                return;
            }

            PhoneInfo info = new PhoneInfo(name, phone);
            // Lookup uses PhoneInfo.equals, so an already chosen name and phone pair is removed
            // and a new one is added.
            int findIndex = mChoosedPhones.indexOf(info);
            if (findIndex != -1) {
                Logger.d("xixi", "取消！！！！！！index = " + findIndex);
                removeMemberFromBox(findIndex);
            } else {
                addMemberToBox(phone, Entity);
                updateView();
            }

        }
    }

    private void updateView() {
        mShowBox.fullScroll(View.FOCUS_DOWN);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates a chip, labels it with the name or the number when the name is empty, and appends
     * it together with its PhoneInfo. It then shows the box and enables the done button.
     */
    private void addMemberToBox(final String phone, final RBTContact contact) {
        View view = LinearLayout.inflate(this, R.layout.selected_member_box_item, null);
        final String cid = contact.getName();
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is looked up again at click time, because earlier removals shift the
                // positions.
                int index = mChoosedPhones.indexOf(new PhoneInfo(cid, phone));
                adapter.unSelectContact(contact.getIndex());
                removeMemberFromBox(index);
                updateView();
            }
        });
        String name = contact.getName();
        if (StringUtil.isNullOrEmpty(name)) {
            name = phone;
        }
        ((TextView) view.findViewById(R.id.tv)).setText(name);

        mChoosedPhones.add(new PhoneInfo(cid, phone));

        okBtn.setEnabled(true);
        mShowBox.setVisibility(View.VISIBLE);
        findViewById(R.id.showbox_bom_line).setVisibility(View.VISIBLE);
        mShowBox.addViewToBox(view);
    }

    /**
     * Removes the chip and its PhoneInfo at the same index, and hides the box and disables the
     * done button once the list is empty.
     */
    private void removeMemberFromBox(int index) {
        mShowBox.removeViewFromBoxAt(index);
        mChoosedPhones.remove(index);
        if (mChoosedPhones.isEmpty()) {
            mShowBox.setVisibility(View.GONE);
            findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);
            okBtn.setEnabled(false);
        }
    }

    public interface ICheckBoxCheckedChangedListener {
        public void onCheckedChanged(RBTContact entity);
    }

    /**
     * Key for a chosen entry. Equality needs equal names, and phones that are equal or both
     * null/empty.
     */
    private static class PhoneInfo {
        private String name;
        private String phone;

        public PhoneInfo(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Sums the two string hashes. Equal objects have equal phones and names, so they hash
         * alike.
         */
        @Override
        public int hashCode() {
            return phone.hashCode() + name.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof PhoneInfo)) {
                return false;
            }

            PhoneInfo info = (PhoneInfo) o;
            if (!name.equals(info.name)) {
                return false;
            }
            if (StringUtil.isNullOrEmpty(phone) && StringUtil.isNullOrEmpty(info.phone)) {
                return true;
            }
            return StringUtil.equals(this.phone, info.phone);
        }
    }

}
