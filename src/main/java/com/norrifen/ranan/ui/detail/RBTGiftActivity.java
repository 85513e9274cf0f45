/*
 * Lets the user pick one phone contact, or type a bare number, and send a tone to it as a gift.
 * Contacts come from MyRBTContactProxy, either at once or after its loader posts message 1 to
 * mHandler. The search box filters contactAllList into searchList, and the adapter's check-box
 * callback places one recipient in mChoosedPhones and the ShowBox, which enables the OK button. OK
 * builds a PresentToneRequest whose reply reaches PresentHandler; users without an account first
 * get an open-account dialog whose OpenHandler sends the gift again. selectPosition carries the
 * adapter's selection across pause and resume.
 */
package com.norrifen.ranan.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.PresentToneRequest;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.ShowBox;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gift recipient screen; the layout and title resources are chosen by isLanguageArabic, and the
 * tone to send comes from the "ccode" or "toneboxid" intent extra.
 */
public class RBTGiftActivity extends BaseActivity
{
    
    private static final String TAG = "RBTGiftActivity";
    
    private ListView contactListView;
    
    /**
     * 所有的联系人
     */
    private List<RBTContact> contactAllList = new ArrayList<RBTContact>();
    
    /**
     * 搜索的联系人，随着列表不同而不同
     */
    private List<RBTContact> searchList = null;
    
    /**
     * Chosen recipients; addMemberToBox clears it before adding and removeMemberFromBox empties
     * it, so it holds zero or one entry, and okBtn is enabled exactly while it holds one.
     */
    private ArrayList<PhoneInfo> mChoosedPhones = new ArrayList<PhoneInfo>();
    
    private GiftContactListAdapter adapter;
    
    private EditText inputText;
    
    /**
     * Kept only so onDestroy can drop the reference once the screen goes away.
     */
    private PresentToneRequest presentRequest;
    
    /**
     * Receives the PresentToneRequest reply; it closes the progress dialog for every message
     * before the base class dispatches success or error codes.
     */
    private PresentHandler handler = new PresentHandler(this);
    
    private LoadingDialog loadingDialog;
    
    private View emptyView;
    
    private View mDeleteBtn;
    
    /**
     * Handed to the adapter when it is first created; the adapter reports check-box changes
     * through it.
     */
    private CheckBoxCheckedChangedListener mCheckBoxListener = new CheckBoxCheckedChangedListener();
    
    /**
     * Shows the chosen recipient as a tappable chip; hidden, along with the bottom line, whenever
     * nothing is chosen.
     */
    private ShowBox mShowBox;
    
    /**
     * 选择的位置
     */
    private int selectPosition = -1;
    
    private TextView rbtDetailTitleText;
    
    private ImageView okBtn;
    
    private ImageView backBtn;
    
    /**
     * When non-blank, sent as "ccode" and toneboxid is ignored; when blank, toneboxid is sent
     * instead.
     */
    private String cCode;
    
    private String toneboxid;
    
    /**
     * The locale is set before super.onCreate and setContentView so that the language-dependent
     * layout and strings resolve in the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        cCode = getIntent().getStringExtra("ccode");
        toneboxid = getIntent().getStringExtra("toneboxid");
        
        setContentView(getActivityLayout());
        
        initViews();
    }
    
    /**
     * Main-thread handler passed to MyRBTContactProxy.getListData when contacts are not yet
     * loaded; only what == 1 is acted on, and all other messages are ignored.
     */
    private final Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            // 1: phone contacts loaded
            if (msg.what == 1)
            {
                Logger.d(TAG, "mHandler, handleMessage,  MyRBTContactProxy.PHONE_CONTACT");
                initData();
            }
        }
    };
    
    /**
     * Closes the dialog opened in initViews, copies the proxy's list, builds the list with no
     * preselection, then reapplies the selection saved in selectPosition by onPause.
     */
    private void initData()
    {
        // 加载完成，关闭进度条
        closeWaitingDialog();
        contactAllList.clear();
        contactAllList.addAll(MyRBTContactProxy.getInstance().getListData(null));
        if ((this.contactAllList == null || this.contactAllList.isEmpty()))
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        showAllContactList(-1);
        if (selectPosition != -1)
        {
            this.adapter.setSelectContact(selectPosition);
        }
        contactListView.requestFocus();
    }
    
    /**
     * Saves the adapter's selection so onResume and initData can restore it after the list is
     * rebuilt.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Adjust.onPause();
        if (this.adapter != null)
        {
            selectPosition = this.adapter.getSelectPosition();
        }
    }
    
    /**
     * 绑定事件
     */
    public void bindsListener()
    {
        // Each text change rebuilds the list: empty text restores all contacts with the saved
        // selection, any other text filters through doSearch; afterTextChanged shows the clear
        // button only while text is present.
        inputText.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    showAllContactList(selectPosition);
                }
                else
                {
                    doSearch(s.toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(s)) mDeleteBtn.setVisibility(View.GONE);
                else
                    mDeleteBtn.setVisibility(View.VISIBLE);
            }
        });
        setBtnListener();
    }
    
    /**
     * Wires OK to sending the gift, back to closing the keyboard and finishing, and the clear icon
     * to emptying the search box.
     */
    private void setBtnListener()
    {
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                sendPresentRequest();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden using the search field's window token before finish, so
                // it does not stay on screen after the activity closes.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                
                imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.rbt_search_contact_input)).getWindowToken(),
                        0);
                finish();
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires onTextChanged, which restores the full contact list.
                inputText.setText("");
            }
        });
    }
    
    /**
     * Three outcomes: no row selected shows a toast; an account holder gets the request sent with
     * a progress dialog; anyone else gets the open-account dialog. Also called again by
     * onLoginSuccess and by OpenHandler after an account is opened.
     */
    private void sendPresentRequest()
    {
        if (this.adapter != null && this.adapter.getSelectPosition() == -1)
        {
            ToastUtils.showCustomeToast(getApplicationContext(),
                    getString(R.string.myrbt_detail_gift_no_select),
                    Toast.LENGTH_SHORT).show();
        }
        else if (RBTApplication.getInstance().getUserCookies().isRbtUser())
        {
            RequestParams params = new RequestParams();
            String phoneNumber = "";
            if (this.adapter != null)
            {
                RBTContact contact = this.adapter.getSelectedContact();
                phoneNumber = contact.getPhoneNumber();
                Logger.d("TAG", "phoneNumber--> : " + phoneNumber);
                // country code 966 followed by the last nine digits
                phoneNumber = "966" + phoneNumber.substring(phoneNumber.length() - 9);
            }
            // Worked example: a stored "0512345678" keeps its last nine digits "512345678", so
            // touid becomes "966512345678"; a number already stored with the prefix is cut to nine
            // digits and prefixed again, giving the same form.
            params.addRequestParam("touid", phoneNumber);
            // Exactly one tone identifier is sent: ccode when present, otherwise toneboxid.
            if (StringUtils.isBlank(cCode))
            {
                params.addRequestParam("toneboxid", toneboxid);
                
            }
            else
            {
                params.addRequestParam("ccode", cCode);
            }
            // The reply goes to PresentHandler, which closes the dialog shown on the next line.
            presentRequest = new PresentToneRequest(this, handler, params);
            presentRequest.sendHttpRequest();
            this.showProgress();
        }
        else
        {
            // OpenHandler resends this request once the account is opened, so the gift goes out
            // without a second tap.
            handler.showOpenAccoutDialog(this, new OpenHandler(this));
        }
    }
    
    /**
     * 展示所有联系人列表
     */
    private void showAllContactList(int position)
    {
        showContactList(position, this.contactAllList);
    }
    
    /**
     * The first call creates the adapter around the given list; later calls swap its data. A
     * position of 0 or more first clears the current selection and then selects that position. An
     * empty list hands over to showEmpty, which may call back here with a one-entry list, so
     * recursion ends after one level.
     */
    private void showContactList(int position, List<RBTContact> userList)
    {
        if (this.adapter == null)
        {
            this.adapter = new GiftContactListAdapter(this, userList, isLanguageArabic());
            this.adapter.setCheckBoxChangedListener(this.mCheckBoxListener);
        }
        else
        {
            if (position >= 0)
            {
                this.adapter.unSelectCurContact();
            }
            this.adapter.setListData(userList);
            
        }
        if (position >= 0)
        {
            this.adapter.setSelectContact(position);
        }
        
        if (userList.isEmpty())
        {
            showEmpty();
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            this.contactListView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * When the search text is digits only, e.g. "0551234567", a synthetic contact named and
     * numbered with that text is listed so the user can gift a number that is not in the contacts;
     * otherwise the empty view replaces the list.
     */
    private void showEmpty()
    {
        String numberstr = this.inputText.getText().toString();
        if (!TextUtils.isEmpty(numberstr) && TextUtils.isDigitsOnly(numberstr))
        {
            RBTContact contact = new RBTContact();
            contact.setName(numberstr);
            contact.setPhoneNumber(numberstr);
            // Its index is its own hash code because the check-box listener selects rows by
            // contact.getIndex().
            contact.setIndex(contact.hashCode());
            if (searchList == null)
            {
                searchList = new ArrayList<RBTContact>();
            }
            searchList.clear();
            searchList.add(contact);
            showContactList(selectPosition, searchList);
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * If the proxy flags its list as changed, the list is reloaded, the search text and chosen
     * recipient are cleared and selectPosition is reset; any selection still saved is then
     * reapplied. Adjust resume tracking runs only when the submit flag is set and a non-blank app
     * token exists.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears any callback registered on the login manager each time this screen becomes
        // visible.
        LoginNewManager.getintence().setCallback(null);
        
        if (MyRBTContactProxy.getInstance().isContactListChanged())
        {
            MyRBTContactProxy.getInstance().setContactListChanged(false);
            contactAllList.clear();
            contactAllList.addAll(MyRBTContactProxy.getInstance().getListData(null));
            showAllContactList(-1);
            contactListView.requestFocus();
            searchList = null;
            if (this.adapter.getSelectedContact() != null)
            {
                this.selectPosition = -1;
                this.adapter.unSelectCurContact();
                removeMemberFromBox(0);
            }
            inputText.setText("");
        }
        if (this.selectPosition != -1 && this.adapter != null)
        {
            this.adapter.setSelectContact(selectPosition);
        }
        if (InitialInfoManager.getInstance().submitFlag())
        {
            String token = InitialInfoManager.getInstance().getAjustAppToken();
            if (!StringUtils.isBlank(token))
            {
                Adjust.onResume(getApplicationContext(), token);
            }
        }
        
    }
    
    /**
     * 判断是否在列表中
     */
    private boolean isInContactInfo(RBTContact contact, String searchKey)
    {
        String name = contact.getName().toLowerCase(Locale.US);
        String phone = contact.getPhoneNumber();
        String key = searchKey.toLowerCase(Locale.US);
        return phone.indexOf(searchKey) >= 0 || name.indexOf(key) >= 0;
    }
    
    /**
     * Each keystroke rebuilds searchList from scratch by a linear scan of contactAllList, so
     * results always reflect the full text typed.
     */
    private void doSearch(String searchKey)
    {
        if (TextUtils.isEmpty(searchKey))
        {
            showAllContactList(selectPosition);
            
            return;
        }
        if (searchList == null)
        {
            searchList = new ArrayList<RBTContact>();
        }
        else
        {
            searchList.clear();
        }
        
        for (RBTContact contact : contactAllList)
        {
            if (isInContactInfo(contact, searchKey))
            {
                searchList.add(contact);
            }
        }
        
        showContactList(selectPosition, searchList);
    }
    
    /**
     * OK starts disabled and is enabled only once a recipient is put in the ShowBox.
     */
    @Override
    public void initViews()
    {
        contactListView = (ListView)findViewById(R.id.rbt_contact_search_list);
        inputText = (EditText)findViewById(R.id.rbt_search_contact_input);
        okBtn = (ImageView)findViewById(R.id.myrbt_detail_search_btn);
        okBtn.setImageResource(R.drawable.rbt_title_done_btn_selector);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setEnabled(false);
        backBtn = (ImageView)findViewById(R.id.myrbt_detail_back_btn);
        rbtDetailTitleText = (TextView)findViewById(R.id.title_txt_name);
        rbtDetailTitleText.setText(getString(isLanguageArabic() ? R.string.myrbt_detail_giftfor_
                : R.string.myrbt_detail_giftfor));
        mDeleteBtn = findViewById(R.id.search_delete_icon);
        emptyView = findViewById(R.id.contact_list_empty_view);
        mShowBox = (ShowBox)findViewById(R.id.contact_choose_showbox);
        mShowBox.setVisibility(View.GONE);
        findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);
        // If the proxy already holds every contact, the list is shown now; otherwise a waiting
        // dialog stays up until mHandler receives message 1.
        if (MyRBTContactProxy.getInstance().isAllContactsInited())
        {
            // 加载完成
            initData();
        }
        else
        {
            // 显示进度对话框
            showWaitingDialog();
            MyRBTContactProxy.getInstance().getListData(null, mHandler);
        }
        bindsListener();
    }
    
    /**
     * Right-to-left languages get their own layout; onCreate relies on this for setContentView.
     */
    @Override
    protected int getActivityLayout()
    {
        return isLanguageArabic() ? R.layout.rbt_detail_gift_member_ar : R.layout.rbt_detail_gift_member;
    }
    
    /**
     * 显示进度条
     */
    private void showProgress()
    {
        showWaitingDialog();
    }
    
    /**
     * 隐藏进度条
     */
    private void closeProgress()
    {
        if (null != loadingDialog)
        {
            closeWaitingDialog();
            loadingDialog = null;
        }
    }
    
    /**
     * Clears the selected flag on every contact in contactAllList and drops the search list,
     * request and adapter before dismissing any open dialog.
     */
    @Override
    protected void onDestroy()
    {
        LogX.getInstance().debug(TAG, "onDestroy, start:");
        super.onDestroy();
        // in demo mode, drop the first contact when the demo number is present
        if (RBTApplication.getInstance().isYanShi() && contactAllList != null && !contactAllList.isEmpty())
        {
            for (RBTContact contact : contactAllList)
            {
                if ("966500000001".equals(contact.getPhoneNumber()))
                {
                    contactAllList.remove(0);
                    break;
                }
            }
        }
        if (contactAllList != null)
        {
            for (RBTContact contact : contactAllList)
            {
                contact.setSelected(false);
            }
        }
        searchList = null;
        presentRequest = null;
        adapter = null;
        closeWaitingDialog();
        LogX.getInstance().debug(TAG, "onDestroy, end:");
    }
    
    /**
     * The search key is consumed on both down and up so the system search does not start; the
     * app-wide search event is fired only on key down.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            if (action == KeyEvent.ACTION_DOWN)
            {
                RBTApplication.SearchEvent searchEvent = new RBTApplication.SearchEvent();
                searchEvent.setSource(this);
                RBTApplication.getInstance().getSearchActionSupport().fireSearchEvent(searchEvent);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * A dialog is created only when none is showing, so repeated calls never stack dialogs.
     */
    private void showWaitingDialog()
    {
        if (loadingDialog == null || !loadingDialog.isShowing())
        {
            loadingDialog = new LoadingDialog(this, true, null);
            loadingDialog.show();
        }
    }
    
    public void closeWaitingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * After a login completes, the gift is sent again with the same selection.
     */
    @Override
    protected void onLoginSuccess()
    {
        sendPresentRequest();
    }
    
    /**
     * Reply handler for the gift request; on success it shows a toast and closes the screen.
     */
    private class PresentHandler extends CommonResponseHandler<RBTGiftActivity>
    {
        
        public PresentHandler(RBTGiftActivity data)
        {
            super(data);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            closeProgress();
            super.handleMessage(msg);
        }
        
        @Override
        protected void handleSuccess(Object result)
        {
            ToastUtils.showCustomeToast(getApplicationContext(),
                    getString(R.string.myrbt_detail_gift_request_success),
                    Toast.LENGTH_SHORT).show();
            RBTGiftActivity.this.finish();
        }
        
        /**
         * Only 301999 goes to the base class's common error handling; every other code gets false
         * here.
         */
        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            if (errorCode == 301999)
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
            return false;
        }
        
        /**
         * Each known code maps to its own toast message; 1 is silent, 301001 opens the account
         * dialog, 301024 shows an error dialog, and any unlisted code shows the generic
         * gift-failed toast.
         */
        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            switch (errorCode)
            {
            case 1:
                break;
            case 3:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.delay_accepted),
                        Toast.LENGTH_SHORT).show();
                break;
            case 308001:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.service_not_active),
                        Toast.LENGTH_SHORT).show();
                break;
            case 308002:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.tone_library_full),
                        Toast.LENGTH_SHORT).show();
                break;
            case 308003:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.not_local_subscriber),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301011:
            case 310001:
                ToastUtils.showCustomeToast(getContext(), getContext().getString(R.string.lack_of_money), Toast.LENGTH_LONG)
                        .show();
                break;
            case 302080:
            case 302110:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.relative_validity_period_invalid),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301002:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.present_ringtong_301002),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301001:
                showOpenAccoutDialog(RBTGiftActivity.this, new OpenHandler(RBTGiftActivity.this));
                break;
            case 308023:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.myrbt_detail_gift_has_presented),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301024:
                showErrorDialog(R.string.notice, R.string.down_ringtone_error_301024);
                break;
            case 302203:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.rbt_length_wrong),
                        Toast.LENGTH_SHORT).show();
                break;
            case 303031:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.myrbt_detail_rbt_group_have_exists),
                        Toast.LENGTH_SHORT).show();
                break;
            case 302108:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.myrbt_detail_all_rbt_download),
                        Toast.LENGTH_SHORT).show();
                break;
            case 302001:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.myrbt_detail_gift_user_have),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                ToastUtils.showCustomeToast(getApplicationContext(),
                        getString(R.string.myrbt_detail_gift_failed),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            
        }
        
    }
    
    /**
     * Implemented by the activity and called by the adapter when a contact's check box changes.
     */
    public interface ICheckBoxCheckedChangedListener
    {
        void onCheckedChanged(RBTContact contact);
    }
    
    /**
     * A number failing ContactUtils.isPhoneNum is unselected with a toast; a contact already
     * chosen (same name and phone) is deselected and removed; any other contact replaces the
     * current recipient and its row is selected by index.
     */
    private final class CheckBoxCheckedChangedListener implements ICheckBoxCheckedChangedListener
    {
        
        @Override
        public void onCheckedChanged(RBTContact contact)
        {
            if (null == contact)
            {
                return;
            }
            String name = contact.getName();
            String phone = contact.getPhoneNumber();
            if (!ContactUtils.isPhoneNum(phone))
            {
                RBTGiftActivity.this.adapter.unSelectCurContact();
                showToast(R.string.num_illegal);
            }
            else
            {
                PhoneInfo info = new PhoneInfo(name, phone);
                int indexOf = mChoosedPhones.indexOf(info);
                if (indexOf != -1)
                {
                    removeMemberFromBox(indexOf);
                    RBTGiftActivity.this.adapter.unSelectCurContact();
                }
                else
                {
                    addMemberToBox(phone, contact);
                    RBTGiftActivity.this.adapter.setSelectContact(contact.getIndex());
                    updateView();
                }
            }
        }
    }
    
    /**
     * Scrolls the ShowBox to its last chip and redraws the list so check states match the
     * selection.
     */
    private void updateView()
    {
        mShowBox.fullScroll(ScrollView.FOCUS_DOWN);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Builds the chip for the chosen contact; tapping it deselects the contact and empties the
     * box. Any earlier chips and entries are removed first, so only this recipient remains. A
     * blank name falls back to the phone number as the chip label.
     */
    private void addMemberToBox(final String phone, RBTContact contact)
    {
        View v = LinearLayout.inflate(this,
                R.layout.selected_member_box_item,
                null);
        final String cid = contact.getName();
        v.setOnClickListener(new View.OnClickListener()
        {
            
            private boolean isClicked = false;
            
            @Override
            public void onClick(View v)
            {
                int indexOf = mChoosedPhones.indexOf(new PhoneInfo(cid, phone));
                if (indexOf > -1)
                {
                    adapter.unSelectCurContact();
                    removeMemberFromBox(indexOf);
                    updateView();
                }
            }
        });
        String name = contact.getName();
        if (StringUtil.isNullOrEmpty(name))
        {
            name = phone;
        }
        ((TextView)v.findViewById(R.id.tv)).setText(name);
        for (int i = 0; i < mChoosedPhones.size(); i++)
        {
            mShowBox.removeViewFromBoxAt(i);
        }
        mChoosedPhones.clear();
        mChoosedPhones.add(new PhoneInfo(cid, phone));
        okBtn.setEnabled(true);
        mShowBox.setVisibility(View.VISIBLE);
        findViewById(R.id.showbox_bom_line).setVisibility(View.VISIBLE);
        mShowBox.addViewToBox(v);
    }
    
    /**
     * Clears the whole selection, including chips, the ShowBox and bottom line, the OK button and
     * the list, whatever index is passed; onResume passes 0.
     */
    private void removeMemberFromBox(int indexOf)
    {
        
        for (int i = 0; i < mChoosedPhones.size(); i++)
        {
            mShowBox.removeViewFromBoxAt(i);
        }
        mShowBox.setVisibility(View.GONE);
        findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);
        okBtn.setEnabled(false);
        mChoosedPhones.clear();
    }
    
    /**
     * Recipient key used with mChoosedPhones.indexOf; two entries are equal when their names match
     * and their phones are equal or both null or empty.
     */
    private static class PhoneInfo
    {
        private String name;
        
        private String phone;
        
        public PhoneInfo(String name, String phone)
        {
            this.name = name;
            this.phone = phone;
        }
        
        /**
         * Returns the phone.
         * 
         * @return Returns the phone.
         */
        public String getPhone()
        {
            return phone;
        }
        
        @Override
        public int hashCode()
        {
            return phone.hashCode() + name.hashCode();
        }
        
        @Override
        public boolean equals(Object o)
        {
            if (null == o || !(o instanceof PhoneInfo))
            {
                return false;
            }
            PhoneInfo info = (PhoneInfo)o;
            if (!name.equals(info.name))
            {
                return false;
            }
            if (StringUtil.isNullOrEmpty(phone) && StringUtil.isNullOrEmpty(info.phone))
            {
                return true;
            }
            return StringUtil.equals(phone, info.phone);
        }
    }
    
    /**
     * Handles the open-account reply. Success sets status 2, codes 1 and 301009 set status 6; in
     * both cases an Adjust event is sent and the gift request is retried. Codes 310001 and 301011
     * show the insufficient-funds toast.
     */
    private class OpenHandler extends CommonResponseHandler<Context>
    {
        
        public OpenHandler(Context context)
        {
            super(context);
        }
        
        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            // Codes 1 and 301009 are kept from the base class's common handling so that
            // handleInterfaceErrorCode below treats them as an opened account.
            if (1 != errorCode && 301009 != errorCode)
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
            return false;
        }
        
        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            switch (errorCode)
            {
            case 1:
            case 301009:
                RBTApplication.sendAdjustReq();
                RBTApplication.getInstance().getUserCookies().setRbtStatus(6);
                sendPresentRequest();
                break;
            case 310001:
            case 301011:
                ToastUtils.showCustomeToast(RBTGiftActivity.this,
                        getString(R.string.lack_of_money),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
        
        @Override
        protected void handleSuccess(Object result)
        {
            RBTApplication.sendAdjustReq();
            RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
            sendPresentRequest();
        }
        
    }
}
