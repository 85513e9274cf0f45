/*
 * Lets the user pick contacts from a searchable phone-contact list into a chip box and saves them
 * as members of a group on the server. Choices live in mChoosedPhones, kept index for index with
 * the ShowBox chips, and are capped by the configured maximum minus the group's existing members.
 * Saving runs as a chain of requests: saveMemberGroupStep1 works out adds and moves, creates the
 * group through AddGroupHandler when there is no group code, sets a tone through SetToneHandler
 * when there is no set id, then saveMemberGroupStep2 sends one POST of all member operations.
 * GroupMemberManagerHandler reports the outcome and the screen finishes with backIntent.
 */
package com.norrifen.ranan.ui.myrbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.AddGroupRequest;
import com.norrifen.ranan.logic.request.GroupMemberManageRequest;
import com.norrifen.ranan.logic.request.SetToneRequest;
import com.norrifen.ranan.model.AddGroupMemberResp;
import com.norrifen.ranan.model.AddGroupResp;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.ui.detail.RecommendContactListAdapter;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ShowBox;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyRBTGroupMemberAddActivity extends BaseActivity
{
    public static final String LOG_TAG = "MyRBTGroupMembe";
    
    public static final int MSG_ADD_GROUP_RESPONSE = 101;
    public static final int MSG_SET_TONE_RESP = 103;
    public static final int MSG_ADD_GROUP_MEMBER_RESPONSE = 105;
    
    /**
     * Operation type written into the type field for each member; checkMembersChange tags entries
     * with it and buildUIDsFromMemberListAAA writes it as text, so an add appears as "1" and a
     * removal as "2".
     */
    private static final int OPERATE_FLAG_ADD = 1;
    
    private static final int OPERATE_FLAG_DEL = 2;
    
    public static final int MSG_MEMBER_LIST_ITEM_DEL_ERROR = 109;
    
    /**
     * Joins uids, names and types inside one form field; transportSpecialChar splits on it with
     * the escaped regex "\\|", because a bare "|" is regex alternation.
     */
    private static final String UID_SEPERATOR = "|";

    public static final int MSG_SEARCH_OK = 101;
    
    /**
     * Separates the form fields of the POST body built in requestOperateGroupMemberAAA.
     */
    public static final String WITHSIGN  ="&";
    
    /**
     * Chunk size for buildUIDsFromMemberList: every 20 contacts open a new String[3] of uids,
     * names and types.
     */
    public static final int MEMBER_OPERATE_LIMIT_COUNT = 20;
    
    private EditText inputText;

    private ShowBox mShowBox;

    private ImageView okBtn;

    private View mDeleteBtn;

    private String setid, ccode;

    private String groupCode;

    private String toneboxid;

    private View emptyView;

    private ListView contactListView;

    /**
     * Existing members of the group being edited, read from the group proxy when the activity is
     * constructed. getAllContactList hides them from the pick list and addMemberToBox subtracts
     * their count from the limit; both places allow for null.
     */
    private final List<RBTContact> tempList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
    
    private RecommendContactListAdapter adapter;
    
    /**
     * Configured member ceiling for a group, read once at construction; addMemberToBox allows
     * maxNumber minus the existing members.
     */
    private int maxNumber = RBTApplication.getInstance().getUserCookies().getConfig().getMaxgroupmember();
    
  //添加和删除彩铃成功的请求数
    private int addDeleteMemberRequestCount = 0;
    
    //添加或删除成功的被叫成员数
    private int addDeleteMemberRequestSucceededMemberCount = 0;
    
    //添加和删除彩铃响应数
    private int addDeleteMemberResponseCount = 0;
    
    /**
     * Inner (non-static) handler for the create-group reply; its error path can start a background
     * user flow whose handler retries requestAddGroup.
     */
    private Handler addGroupHandler = new AddGroupHandler(this);

    private Handler setToneHandler = new SetToneHandler(this);
    
    
    //需要添加的成员总数
    private int addMemberRequestTotalMemberCount = 0;
    
    //需要删除的成员总数
    private int delMemberRequestTotalMemberCount = 0;
    
    //添加和删除成功所有请求总成员数
    private int addDeleteMemberRequestTotalMemberCount = 0;

    /**
     * Result data for the caller: handleAddGroupSuccess adds newGroupCode, handleSetToneSuccess
     * adds newSetId and handleSaveOKAAA adds memberOperInfo. Each success and partial-success path
     * hands it to setResult with RESULT_OK.
     */
    private Intent backIntent = new Intent();

    private CheckBoxCheckedChangedListener mCheckBoxListener = new CheckBoxCheckedChangedListener();

    private Handler groupMemberAddHandler = new GroupMemberAddHandler(this);

    private Handler groupMemberRemoveHandler = new GroupMemberRemoveHandler(this);

    private Handler groupMemberManagerHandler = new GroupMemberManagerHandler(this);

    /**
     * Numbers typed in through addFriend, newest first; each is also put at the front of
     * contactAllList.
     */
    private List<RBTContact> contactAddList = new ArrayList<RBTContact>();

    /**
     * Backing list of the adapter for the unfiltered view, filled from the contact proxy minus
     * tempList. It is refilled in place with clear then addAll, so the adapter keeps pointing at
     * the same list object.
     */
    private List<RBTContact> contactAllList = new ArrayList<RBTContact>();

    /**
     * Selected members in chip order; entry i matches the i-th view in mShowBox because
     * addMemberToBox adds to both and removeMemberFromBox removes the same index from both.
     */
    private ArrayList<PhoneInfo> mChoosedPhones = new ArrayList<PhoneInfo>();

    /**
     * Cleared by the member handlers when the session is logged out or timed out;
     * handleAddResponse then sets it back to true instead of showing a failure toast.
     */
    private boolean ishaveLogin = true;

    /**
     * Built by checkMembersChange on each save: one add entry per chosen phone, plus a removal
     * entry for each chosen contact already in another group.
     */
    private List<RBTContact> needAddList;

    private List<RBTContact> needRemoveList = null;
    
    /**
     * Counts 301907 replies passed to handleGroupMemberManageActionError; when it is non-zero,
     * handleAddResponse reports partial success even if no succeeded member count came back.
     */
    private int partlySuccessCount = 0;

    /**
     * 搜索列表
     */
    private List<RBTContact> searchList = null;
    
    /**
     * Override of the base activity's login hook: resumes saving by rerunning saveMemberGroupStep1
     * from the current chip selection.
     */
    @Override
    protected void onLoginSuccess()
    {
        saveMemberGroupStep1();
    }
    
    /**
     * Rebuilds needAddList and needRemoveList from the chips and sets the three totals read by
     * saveMemberGroupStep2. Every chosen phone gets an add entry with dashes stripped. A removal
     * entry is added too when the contact map already holds that number in a group other than
     * groupCode; the continue for a matching group skips only the removal, because the add was
     * queued first. Example: two chips, one already in this group and one in group G2, give
     * needAddList 2, needRemoveList 1 and a total of 3.
     */
    private void checkMembersChange()
    {
        Map<String, RBTContact> contactMap = MyRBTContactProxy.getInstance().getAllContactMap();
        needAddList = new ArrayList<RBTContact>();
        needRemoveList = new ArrayList<RBTContact>();
        for (PhoneInfo p : mChoosedPhones)
        {
            RBTContact addContact = new RBTContact();
            addContact.setName(p.getName());
            addContact.setPhoneNumber(p.getPhone().replace("-", ""));
            addContact.setOperateTypeFlag(OPERATE_FLAG_ADD);
            needAddList.add(addContact);
            // The contact map is keyed by "966" plus the last nine characters of the chosen phone,
            // so "0501234567" gives "966501234567". The phone without dashes is used here, and a
            // phone of eight characters or fewer has no key, so it is not looked up.
            String addPhone = addContact.getPhoneNumber();
            RBTContact old = addPhone.length() > 8 ? contactMap.get("966"
                + addPhone.substring(addPhone.length() - 9)) : null;
            // A contact with no group code needs no removal, so only its add entry stays.
            if (old != null && old.getGroupCode() != null)
            {
                if (groupCode != null && groupCode.equals(old.getGroupCode()))
                {
                    continue;
                }
                RBTContact delContact = new RBTContact();
                delContact.setName(p.getName());
                delContact.setPhoneNumber(addContact.getPhoneNumber().replace("-", ""));
                delContact.setOperateTypeFlag(OPERATE_FLAG_DEL);
                needRemoveList.add(delContact);
            }
        }
        // These totals decide which lists saveMemberGroupStep2 writes into the request, so they
        // must be set before that step runs.
        this.addDeleteMemberRequestTotalMemberCount = needAddList.size() + needRemoveList.size();
        this.addMemberRequestTotalMemberCount = needAddList.size();
        this.delMemberRequestTotalMemberCount = needRemoveList.size();
    }

    private LoadingDialog loadingDialog;

    private EditText mAddFriendEditText;

    /**
     * Public entry for the response handlers; it does nothing beyond closing the waiting dialog.
     */
    public void hideLoadingDialog()
    {
        closeWaitingDialog();
    }

    /**
     * Dismisses the dialog but keeps the reference, so showWaitingDialog later sees isShowing
     * false and builds a new one; does nothing when no dialog was ever created.
     */
    private void closeWaitingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * The search key is consumed on both key down and key up, but only key down fires a search
     * event with this activity as its source. Back key down clears the group proxy's refresh flag,
     * as the title back button does, and then falls through to normal handling so the activity
     * still closes.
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
                searchEvent.setSource(MyRBTGroupMemberAddActivity.this);
                RBTApplication.getInstance().getSearchActionSupport().fireSearchEvent(searchEvent);
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN)
        {
            MyRBTGroupProxy.getInstance().setNeedRequestServerData(false);
        }
        return super.dispatchKeyEvent(event);
    }
    
    
    /**
     * Filters contactAllList into a new searchList: a contact matches when its name, lowered with
     * Locale.US, contains the lowered keyword, or when its phone contains it. Example: keyword
     * "AL" matches the name "Khalid". A non-null searchList later tells onResume to rerun the
     * search. With no match, showEmpty may offer the typed digits as a contact.
     */
    private void doSearch(String keyword)
    {
        String filterStr = keyword.toLowerCase(Locale.US);
        searchList = new ArrayList<RBTContact>();
        for (RBTContact contact : contactAllList)
        {
            if (contact.getName().toLowerCase(Locale.US).indexOf(filterStr) >= 0
                || contact.getPhoneNumber().indexOf(filterStr) >= 0)
            {
                searchList.add(contact);
            }

        }
        if (searchList.isEmpty())
        {
            showEmpty();
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            showContactList(searchList);
        }
    }
    
    

    /**
     * Created on the thread that builds the activity, so the contact proxy's load callback arrives
     * on that looper; initViews registers it with getListData and onDestroy asks the proxy to drop
     * it.
     */
    private final Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // 1: phone contacts have been loaded
            if (msg.what == 1)
            {
                Logger.d(LOG_TAG, "mHandler, handleMessage,  MyRBTContactProxy.PHONE_CONTACT");
                // Closes the dialog that initViews opened before the list is filled.
                closeWaitingDialog();
                doGetContactSuccess();
            }
        }
    };

    /**
     * Adds a chip for the contact and records it in mChoosedPhones unless the limit is reached.
     * The limit is maxNumber less the existing group members: with maxNumber 50 and 45 existing
     * members five chips fit, and a sixth choice shows the overflow toast with 50 and unchecks the
     * row. The chip shows the name, or the phone when the name is empty, and the OK button is
     * enabled once a chip exists.
     */
    private void addMemberToBox(final String phone, final RBTContact contact)
    {
        View view = View.inflate(this, R.layout.selected_member_box_item, null);
        final String cid = contact.getName();
        // Tapping a chip rebuilds a PhoneInfo with the same name and phone, so indexOf returns the
        // chip's own position. It then unchecks the list row and removes both the chip and the
        // entry.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PhoneInfo pi = new PhoneInfo(cid, phone);
                int index = mChoosedPhones.indexOf(pi);
                adapter.unSelectContact(contact.getIndex());
                removeMemberFromBox(index);
                updateView();
            }
        });

        String name = contact.getName();
        if (StringUtil.isNullOrEmpty(name))
        {
            name = phone;
        }
        int tmpMax = maxNumber;
        if (tempList != null)
        {
            tmpMax = maxNumber - tempList.size();
        }
        if (mChoosedPhones.size() < tmpMax)
        {
            TextView textView = (TextView)view.findViewById(R.id.tv);
            textView.setText(name);

            mChoosedPhones.add(new PhoneInfo(cid, phone));
            mShowBox.setVisibility(View.VISIBLE);
            findViewById(R.id.showbox_bom_line).setVisibility(View.VISIBLE);
            mShowBox.addViewToBox(view);
            okBtn.setEnabled(true);
        }
        else
        {
            ToastUtils.showCustomeToast(this, String.format(
                getString(R.string.myrbt_alert_select_member_overflow), maxNumber), Toast.LENGTH_SHORT).show();
            adapter.unSelectContact(contact.getIndex());
        }

    }

    /**
     * index must be a valid position in both mChoosedPhones and the box. When the last chip goes,
     * OK is disabled and the box and its bottom line are hidden again, as initViews first set
     * them.
     */
    private void removeMemberFromBox(int index)
    {
        mShowBox.removeViewFromBoxAt(index);
        mChoosedPhones.remove(index);
        if (mChoosedPhones.isEmpty())
        {
            okBtn.setEnabled(false);
            mShowBox.setVisibility(View.GONE);
            findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the chip box to its end so the newest chip shows, and redraws the rows so check
     * marks match the selection.
     */
    private void updateView()
    {
        mShowBox.fullScroll(View.FOCUS_DOWN);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires the title buttons and the search field. It reads mDeleteBtn, so initViews must assign
     * that first. The title's search button is reused as the done button, given the done image and
     * kept disabled until addMemberToBox enables it.
     */
    private void addEventListeners()
    {
        okBtn = (ImageView)findViewById(R.id.myrbt_detail_search_btn);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setImageResource(R.drawable.rbt_title_done_btn_selector);
        okBtn.setBackgroundDrawable(null);
        okBtn.setEnabled(false);
        ImageView backBtn = (ImageView)findViewById(R.id.myrbt_detail_back_btn);
        okBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                saveMemberGroupStep1();
            }
        });

        // Leaves without calling setResult, so the caller receives RESULT_CANCELED; the group
        // proxy's refresh flag is cleared first.
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyRBTGroupProxy.getInstance().setNeedRequestServerData(false);
                finish();
            }
        });

        inputText = (EditText)findViewById(R.id.rbt_search_contact_input);
        inputText.addTextChangedListener(new TextWatcher()
        {

            // Empty text brings back the full list and hides the empty view; any other text reruns
            // doSearch on each change.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    showAllContactList();
                    emptyView.setVisibility(View.GONE);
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

            // Shows the clear icon only while there is text; tapping it sets empty text, which
            // through onTextChanged restores the full list.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(s))
                {
                    mDeleteBtn.setVisibility(View.GONE);
                }
                else
                {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }

        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                inputText.setText("");
            }
        });
    }
    /**
     * Splits contacts into chunks of MEMBER_OPERATE_LIMIT_COUNT, adding one {uids, names, types}
     * String[] to array per chunk. A chunk's builders are written into array index i / 20 - 1 when
     * the next chunk starts at i = 20, 40 and so on, and the last chunk is written after the loop.
     * Example: 45 contacts give three entries holding 20, 20 and 5 members.
     */
    private void buildUIDsFromMemberList(List<RBTContact> contactList, List<String[]> array, int operateType)
    {
        int contactListSize = contactList.size();
        int i = 0;
        StringBuilder uids = null;
        StringBuilder names = null;
        StringBuilder types = null;
        for (RBTContact c : contactList)
        {
            if (i % MEMBER_OPERATE_LIMIT_COUNT == 0)
            {
                if (i > 0)
                {
                    fillParamArrayItems(array.get(i / MEMBER_OPERATE_LIMIT_COUNT - 1), uids.toString(), names.toString(), types.toString());
                }
                names = new StringBuilder();
                uids = new StringBuilder();
                types = new StringBuilder();
                array.add(new String[]
                {null, null, null});
            }
            String uid = "";
            // The uid is "966" plus the last nine characters of the phone; a null phone or one of
            // eight or fewer characters leaves it empty, so only the separator is written for that
            // member.
            if (c.getPhoneNumber() != null && c.getPhoneNumber().length() > 8)
            {
                uid = "966"
                    + c.getPhoneNumber().substring(
                        c.getPhoneNumber().length() - 9);
            }
            uids.append(uid).append(UID_SEPERATOR);
            names.append(URLEncoder.encode(c.getName())).append(UID_SEPERATOR);
            types.append(operateType).append(UID_SEPERATOR);
            i++;
        }
        if (contactListSize % MEMBER_OPERATE_LIMIT_COUNT!=1 || contactListSize==1)
        {
            fillParamArrayItems(array.get(array.size() - 1), uids.toString(), names.toString(),
                types.toString());
        }
    }
    
    
    /**
     * Appends each contact to the three shared builders of arr: index 0 takes uids, 1 URL-encoded
     * names and 2 operation types, each item followed by "|". It is called for removals before
     * additions, so the three lists line up position by position. Example: an add of "0501234567"
     * named "Ali" appends "966501234567|", "Ali|" and "1|". URLEncoder.encode without a charset
     * uses the platform default encoding.
     */
    private void buildUIDsFromMemberListAAA(List<RBTContact> contactList, List<StringBuilder> arr, int operateType)
    {
        for (RBTContact c : contactList)
        {
            String uid = "";
            if (c.getPhoneNumber() != null && c.getPhoneNumber().length() > 8)
            {
                uid = "966"
                    + c.getPhoneNumber().substring(
                        c.getPhoneNumber().length() - 9);
            }
            arr.get(0).append(uid).append(UID_SEPERATOR);
            arr.get(1).append(URLEncoder.encode(c.getName())).append(UID_SEPERATOR);
            arr.get(2).append(operateType).append(UID_SEPERATOR);
        }
    }

    /**
     * Drops the trailing separator from each joined string, so "966501234567|966501234568|"
     * becomes "966501234567|966501234568"; each string must be non-empty or substring throws.
     */
    private void fillParamArrayItems(String[] array, String uids, String names, String types)
    {
        array[0] = uids.substring(0, uids.length() - 1);
        array[1] = names.substring(0, names.length() - 1);
        array[2] = types.substring(0, types.length() - 1);
    }

    /**
     * Picks the Arabic layout when the app language is Arabic; onCreate calls it after the locale
     * is applied.
     */
    public int getActivityLayout()
    {
        return isLanguageArabic() ? R.layout.rbt_detail_gift_member_ar : R.layout.rbt_detail_gift_member;
    }

    /**
     * Codes 302128 and 303003 show the group-count limit toast and any other code shows the
     * generic save-failed toast. AddGroupHandler calls it for interface errors it does not handle
     * itself.
     */
    public void handleAddGroupActionError(int errorCode)
    {
        if (errorCode == 302128 || errorCode ==303003)
        {
            Context context = MyRBTGroupMemberAddActivity.this;
            ToastUtils.showCustomeToast(context, context.getString(R.string.group_count_reach_maximum),
                Toast.LENGTH_LONG).show();
        }
        else
        {
            handleSaveFailed();
        }
    }

    /**
     * With errcode 0 it stores the new group code, exposes it to the caller as newGroupCode and
     * continues the chain: a tone is set first when there is no set id, otherwise members are
     * sent. Any other errcode ends the save with the dialog closed and a failure toast.
     */
    public void handleAddGroupSuccess(Object object)
    {
        AddGroupResp response = (AddGroupResp)object;
        if (response.getErrcode() == 0)
        {
            groupCode = response.getGroupcode();
            backIntent.putExtra("newGroupCode", groupCode);
            if (setid == null)
            {
                requestSetTone();
            }
            else
            {
                saveMemberGroupStep2();
            }
        }
        else
        {
            hideLoadingDialog();
            handleSaveFailed();
        }
    }
    
    /**
     * Counts replies and acts only once the reply count equals addDeleteMemberRequestCount. If the
     * members reported as done equal the members to add, the save is OK. If none were done and no
     * 301907 reply came, a logged-in session gets handleSaveFailed(errorCode), while a logged-out
     * one only has the flag set back to true. Any other mix is reported as partial success.
     * errorCode is the msg.what of the reply.
     */
    public void handleAddResponse(int errorCode)
    {
        this.addDeleteMemberResponseCount += 1;
        if(this.addDeleteMemberRequestCount == this.addDeleteMemberResponseCount)
        {
            this.hideLoadingDialog();
            if(this.addDeleteMemberRequestSucceededMemberCount==this.addMemberRequestTotalMemberCount)
            {
                handleSaveOK();
            }
            else
            {
                if(this.addDeleteMemberRequestSucceededMemberCount==0&&partlySuccessCount==0)
                {
                    if(isLogin())
                    {
                        handleSaveFailed(errorCode);
                    }
                    else
                    {
                        setLogin(true);
                    }
                }
                else
                {
                    handleSavePartlySucceed();
                }
            }
        }
    }

    /**
     * Adds the reply's member count only when both resultcode and errcode are 0; handleAddResponse
     * then compares the sum with addMemberRequestTotalMemberCount.
     */
    public void handleGroupMemberAddSuccess(Object object)
    {
        AddGroupMemberResp response = (AddGroupMemberResp)object;
        if (response.getResultcode() == 0 && response.getErrcode() == 0)
        {
            this.addDeleteMemberRequestSucceededMemberCount+=response.getMemberCount();
        }
        
    }

    /**
     * 301907 is only counted toward partial success, and 303013 and 307004 show the member-limit
     * toast. Other codes do nothing here; their toast, if any, comes from handleSaveFailed(int)
     * once all replies are in.
     */
    public void handleGroupMemberManageActionError(int errorCode)
    {
        
        switch(errorCode)
        {
            case 301907:
                this.partlySuccessCount++;
                break;
            case 303013:
            case 307004:
                Context context = MyRBTGroupMemberAddActivity.this;
                ToastUtils.showCustomeToast(context, context.getString(R.string.group_member_count_reach_maximum),
                    Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Same rule as for adds: the member count counts only when resultcode and errcode are both 0,
     * and it goes into the same succeeded total.
     */
    public void handleGroupMemberRemoveSuccess(Object object)
    {
        AddGroupMemberResp response = (AddGroupMemberResp)object;
        if (response.getResultcode() == 0 && response.getErrcode() == 0)
        {
            this.addDeleteMemberRequestSucceededMemberCount+=response.getMemberCount();
        }
    }
    
    public void handleRemoveResponse(int errorCode)
    {
        
    }

    /**
     * Generic failure toast used when creating the group or setting the tone fails.
     */
    private void handleSaveFailed()
    {
        Context context = MyRBTGroupMemberAddActivity.this;
        ToastUtils.showCustomeToast(context, context.getString(R.string.myrbt_group_member_save_failed),
            Toast.LENGTH_LONG).show();
    }
    
    /**
     * Codes 200001, 200002, 100002, 100005 and 100006 are only logged. 303013 and 307004 are only
     * logged as well, since handleGroupMemberManageActionError already shows a toast for them. Any
     * other code shows the save-failed toast.
     */
    private void handleSaveFailed(int errorCode)
    {
        switch(errorCode)
        {
            case 200001:
            case 200002:
            case 100002:
            case 100005:
            case 100006:
                Log.d(LOG_TAG, "errcode ="+errorCode);
                break;
            case 303013:
            case 307004:
                Log.d(LOG_TAG, "errcode ="+errorCode);
                break;
            default:
                Context context = MyRBTGroupMemberAddActivity.this;
                ToastUtils.showCustomeToast(context, context.getString(R.string.myrbt_group_member_save_failed),
                    Toast.LENGTH_LONG).show();
        }
            
    }

    /**
     * Asks the group proxy to refetch only when at least one member request was counted, shows the
     * success toast and returns RESULT_OK with backIntent. saveMemberGroupStep2 also lands here
     * when no member operation was needed.
     */
    private void handleSaveOK()
    {
        if(addDeleteMemberRequestCount>0)
        {
            MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
        }
        Context context = MyRBTGroupMemberAddActivity.this;
        ToastUtils.showCustomeToast(context, getString(R.string.myrbt_group_member_save_ok), Toast.LENGTH_LONG).show();

        setResult(RESULT_OK, backIntent);
        finish();
    }
    
    
    /**
     * Final step after the combined POST. With resultcode and errcode both 0, local demo mode
     * edits the proxy's cached groups directly: removals first, then a Group holding groupCode,
     * setid and the "|"-joined added phones. Normal mode asks the proxy to refetch instead. It
     * then shows a toast, returns the response's alpha map as memberOperInfo and finishes. Other
     * codes leave the screen open, and GroupMemberManagerHandler closes the dialog after its base
     * handling.
     */
    @SuppressWarnings("unchecked")
    private void handleSaveOKAAA(Object object)
    {
        AddGroupMemberResp response = (AddGroupMemberResp)object;
        if (response.getResultcode() == 0 && response.getErrcode() == 0)
        {
            if (RBTApplication.getInstance().getSystemConfig().isLocalDemo())
            {
                if (needRemoveList != null)
                {
                    MyRBTGroupProxy.getInstance().removeAndAddContactsFromGroups(needRemoveList);
                }

                if (needAddList != null && !needAddList.isEmpty())
                {
                    Group group = new Group();
                    group.setGroupcode(groupCode);
                    group.setSetid(setid);
                    group.setUid(buildNeedAddContacts(needAddList));
                    MyRBTGroupProxy.getInstance().addContactsIntoGroup(group);
                }
            }
            else
            {
                MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
            }
            Context context = MyRBTGroupMemberAddActivity.this;
            ToastUtils.showCustomeToast(context, getString(R.string.myrbt_group_member_save_ok), Toast.LENGTH_LONG)
                .show();

            backIntent.putExtra("memberOperInfo", (Serializable)response.getAlphaMap());

            setResult(RESULT_OK, backIntent);
            finish();

        }
    }

    /**
     * Joins phone numbers with "|" and drops the last separator only when the list is non-empty,
     * so ["0501", "0502"] gives "0501|0502" and an empty list gives "". Raw phones are used here,
     * without the "966" prefix of the request uids.
     */
    private String buildNeedAddContacts(List<RBTContact> list)
    {
        StringBuilder sb = new StringBuilder();
        for (RBTContact c : list)
        {
            sb.append(c.getPhoneNumber());
            sb.append(UID_SEPERATOR);
        }
        if (!list.isEmpty())
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Same as handleSaveOK except for the partial-success toast; the caller still gets RESULT_OK
     * with backIntent.
     */
    private void handleSavePartlySucceed()
    {
        if(addDeleteMemberRequestCount>0)
        {
            MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
        }
        Context context = MyRBTGroupMemberAddActivity.this;
        ToastUtils.showCustomeToast(context, getString(R.string.myrbt_group_member_save_partly_succeed),
            Toast.LENGTH_LONG).show();

        setResult(RESULT_OK, backIntent);
        finish();
    }
    
    /**
     * Partial-success exit used by GroupMemberManagerHandler for 301907; unlike
     * handleSavePartlySucceed it flags the group proxy for a refetch without checking any request
     * count.
     */
    private void handleSavePartlySucceedAAA()
    {
        MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
        Context context = MyRBTGroupMemberAddActivity.this;
        ToastUtils.showCustomeToast(context, getString(R.string.myrbt_group_member_save_partly_succeed),
            Toast.LENGTH_LONG).show();

        setResult(RESULT_OK, backIntent);
        finish();
    }

    /**
     * Needs errcode 0 and a non-null set id. It then stores the id, marks the setting proxy for a
     * refetch unless in local demo mode, returns the id as newSetId and moves on to sending
     * members. Otherwise it closes the dialog and shows the save-failed toast.
     */
    public void handleSetToneSuccess(Object object)
    {
        SetToneResp response = (SetToneResp)object;
        if (response.getErrcode() == 0 && response.getSetid() != null)
        {
            setid = response.getSetid();
            if (!RBTApplication.getInstance().getSystemConfig().isLocalDemo())
            {
                MyRBTSettingProxy.getInstance().setNeedRequestServerData(true);
            }
            backIntent.putExtra("newSetId", setid);
            saveMemberGroupStep2();
        }
        else
        {
            hideLoadingDialog();
            handleSaveFailed();
        }
    }

    /**
     * Finds views and binds the adapter to contactAllList. If the contact proxy has already loaded
     * every contact the list is filled at once; otherwise the dialog shows and mHandler waits for
     * the load. addEventListeners runs last because it needs mDeleteBtn, found here.
     */
    public void initViews()
    {
        TextView title = (TextView)findViewById(R.id.title_txt_name);
        title.setText(isLanguageArabic() ? R.string.assign_ : R.string.assign);

        contactListView = ((ListView)findViewById(R.id.rbt_contact_search_list));
        inputText = ((EditText)findViewById(R.id.rbt_search_contact_input));
        emptyView = findViewById(R.id.contact_list_empty_view);
        mDeleteBtn = findViewById(R.id.search_delete_icon);
        mShowBox = (ShowBox)findViewById(R.id.contact_choose_showbox);
        findViewById(R.id.showbox_bom_line).setVisibility(View.GONE);
        adapter = new RecommendContactListAdapter(MyRBTGroupMemberAddActivity.this, contactAllList, isLanguageArabic());
        // Checkbox changes reach mCheckBoxListener, which toggles chips.
        adapter.setCheckBoxChangedListener(mCheckBoxListener);
        contactListView.setAdapter(adapter);

        if (MyRBTContactProxy.getInstance().isAllContactsInited())
        {
            doGetContactSuccess();
        }
        else
        {
            showWaitingDialog();
            MyRBTContactProxy.getInstance().getListData(null, mHandler);
        }

        addEventListeners();
    }

    public boolean isLogin()
    {
        return ishaveLogin;
    }

    /**
     * Only request code 100001 with result 1001 triggers the inherited callBack; other results get
     * just the base handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100001 && resultCode == 1001)
        {
            callBack();
        }
    }

    /**
     * The locale is applied before super.onCreate and setContentView so resources and the chosen
     * layout use the app language. The launching intent must carry an extras Bundle. A missing
     * groupCode or setid makes the save create the group or set the tone first.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        Bundle extras = getIntent().getExtras();
        setid = extras.getString("setid");
        groupCode = extras.getString("groupCode");
        ccode = extras.getString("ccode");
        toneboxid = extras.getString("toneboxid");

        initViews();
    }

    protected void onDestroy()
    {
        LogX.getInstance().info(LOG_TAG, "onDestroy:begin" + this.getClass().getName() + System.currentTimeMillis());
        // Asks the contact proxy to drop its handler and dismisses the dialog before the activity
        // goes away.
        MyRBTContactProxy.getInstance().removeHandler();
        closeWaitingDialog();
        LogX.getInstance().info(LOG_TAG, "onDestroy:end" + this.getClass().getName() + System.currentTimeMillis());
        super.onDestroy();
    }

    /**
     * Reloads only when the contact proxy reports a change, clearing that flag first so one change
     * causes one reload. The group's temp member list is refreshed from the proxy's copy of the
     * group. contactAllList is then refilled without existing members, and either the current
     * search is rerun with the field's text or the full list is shown. Focus returns to the list
     * on every resume.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onResume()
    {
        super.onResume();
        if (MyRBTContactProxy.getInstance().isContactListChanged())
        {
            MyRBTContactProxy.getInstance().setContactListChanged(false);
            if (adapter != null)
            {
                if (this.groupCode != null)
                {
                    Group tempGroup = new Group();
                    tempGroup.setGroupcode(groupCode);
                    tempGroup = (Group)MyRBTGroupProxy.getInstance().getSingleData(tempGroup);
                    MyRBTGroupProxy.getInstance().updateTempGroupMemberList(tempGroup);
                }

                if (searchList != null)
                {
                    contactAllList.clear();
                    contactAllList.addAll(getAllContactList());
                    doSearch(inputText.getText().toString());
                }
                else
                {
                    contactAllList.clear();
                    contactAllList.addAll(getAllContactList());
                    showAllContactList();
                }
            }

            if (contactAllList == null || contactAllList.isEmpty())
            {
                showEmpty();
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }
        }
        contactListView.requestFocus();
    }

    /**
     * Takes the proxy's contact list and removes every entry equal, by RBTContact.equals, to an
     * existing group member; with no temp list the proxy's list is returned unchanged.
     */
    private List<RBTContact> getAllContactList()
    {
        List<RBTContact> list = MyRBTContactProxy.getInstance().getListData(null);
        if (tempList == null)
        {
            return list;
        }
        list.removeAll(tempList);
        return list;
    }

    /**
     * Creates the group under a name built as "RBTClient_" + stored user phone + "_" + a 14-digit
     * yyyyMMddHHmmss local timestamp; AddGroupHandler receives the reply.
     */
    private void requestAddGroup()
    {
        RequestParams params = new RequestParams();
        String userName = SharedPreferencesUtil.getPhoneNumber(this);
        String groupname = "RBTClient_" + userName + "_" + dealWithTimeStamp();
        params.addRequestParam("groupname", groupname);
        AddGroupRequest addGroupRequest = new AddGroupRequest(this, addGroupHandler, params);
        addGroupRequest.sendHttpRequest();
    }
    
    

    /**
     * Locale.US keeps the formatted digits ASCII even when the device runs in Arabic, where a
     * formatter using that locale could print Arabic-Indic digits into the group name.
     */
    public String dealWithTimeStamp()
    {
        // 讲时间戳转换成日期格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        Calendar cd = Calendar.getInstance();
        String date = formatter.format(cd.getTime());
        return date;
    }

    /**
     * Sends all member operations in one form-encoded POST: groupcode, type, uid and, only when
     * every name passes transportSpecialChar, name. Example for a contact moved in from another
     * group: "groupcode=G1&type=2|1&uid=966501234567|966501234567&name=Ali|Ali". When a name fails
     * the check the name field is left out and the body ends with "&". GroupMemberManagerHandler
     * receives the reply.
     */
    private void requestOperateGroupMemberAAA( List<StringBuilder> arr)
    {
        StringBuffer bodyStrBuffer = new StringBuffer();
        bodyStrBuffer.append("groupcode="+groupCode);
        bodyStrBuffer.append(WITHSIGN);
        bodyStrBuffer.append("type="+String.valueOf(arr.get(2)));
        bodyStrBuffer.append(WITHSIGN);
        bodyStrBuffer.append("uid="+String.valueOf(arr.get(0)));
        bodyStrBuffer.append(WITHSIGN);
        if(!StringUtils.isBlank(transportSpecialChar(arr.get(1).toString())))
        {
            bodyStrBuffer.append("name="+transportSpecialChar(arr.get(1).toString()));
        }   
        Log.i(LOG_TAG, "type="+String.valueOf(arr.get(2)));
        Log.i(LOG_TAG, "name="+String.valueOf(arr.get(1)));
        Log.i(LOG_TAG, "uid="+String.valueOf(arr.get(0)));
        AbsRequest request = new GroupMemberManageRequest(this, groupMemberManagerHandler, null);
        request.setRequestMethod(IHttpRequest.RequestMethod.POST);
        // Every Java platform must support UTF-8, so the catch is not reached in practice; the
        // request is sent either way.
        try
        {
            request.setBody(bodyStrBuffer.toString().getBytes("UTF-8"));
            
        }
        catch (UnsupportedEncodingException e)
        {
            LogX.getInstance().info(LOG_TAG, "UnsupportedEncodingException");
        } 
        request.sendHttpRequest();
    }
    
    /**
     * Sends a tone-setting request for ccode and toneboxid with groupCode as callernumber, with
     * start and end times built by Utils.parseSystemDate from "000000" and "235959". settype is
     * the ordinal of RBTSetType.GROUP, so reordering that enum changes the value sent. The same
     * keys are also attached with putAlphaData, and SetToneHandler takes the reply.
     */
    private void requestSetTone()
    {
        RequestParams params = new RequestParams();
        params.put("ccode", ccode);
        params.put("toneboxid", toneboxid);
        params.put("settype", RBTSetType.GROUP.ordinal());
        params.put("boxflag", "0");
        params.put("timetype", "2");
        params.put("starttime", Utils.parseSystemDate("000000"));
        params.put("endtime", Utils.parseSystemDate("235959"));
        params.put("callernumber", groupCode);

        AbsRequest request = new SetToneRequest(this, setToneHandler, params);
        request.putAlphaData("settype", RBTSetType.GROUP.ordinal());
        request.putAlphaData("ccode", ccode);
        request.putAlphaData("toneboxid", toneboxid);
        request.putAlphaData("callernumber", groupCode);
        request.sendHttpRequest();
    }

    /**
     * Entry point for saving; with no chips it only shows a tip. Otherwise it computes adds and
     * removals, shows the dialog and starts at the first missing piece: a null or blank groupCode
     * goes to requestAddGroup, a null setid to requestSetTone, and anything else straight to
     * saveMemberGroupStep2. The response handlers call the later steps.
     */
    private void saveMemberGroupStep1()
    {
        LogX.getInstance().info(LOG_TAG, "saveMemberGroupStep1 begin");
        if (mChoosedPhones.isEmpty())
        {
            Context context = MyRBTGroupMemberAddActivity.this;
            ToastUtils.showCustomeToast(context, R.string.myrbt_group_member_select_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        checkMembersChange();
        showWaitingDialog();
        if (groupCode == null || groupCode.trim().equals(""))
        {
            LogX.getInstance().info(LOG_TAG, "groupCode is null");
            requestAddGroup();
        }
        else
        {
            if (setid == null)
            {
                LogX.getInstance().info(LOG_TAG, "setid == null");
                requestSetTone();
            }
            else
            {
                saveMemberGroupStep2();
            }
        }
    }

    /**
     * Puts removals before additions into three shared builders and strips one trailing separator
     * from each before sending, so one removal and one add give types "2|1". The deleteCharAt
     * calls rely on at least one list having been written; with nothing to send it goes straight
     * to handleSaveOK.
     */
    private void saveMemberGroupStep2()
    {
        LogX.getInstance().info(LOG_TAG, "saveMemberGroupStep2 begin");
      
        boolean isNeedReq = false;
        List<StringBuilder> arr = new ArrayList<StringBuilder>();
        StringBuilder uids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder types = new StringBuilder();
        arr.add(uids);
        arr.add(names);
        arr.add(types);
        //处理移出文件夹和移到文件夹的所有联系人
        if(delMemberRequestTotalMemberCount > 0)
        {
            buildUIDsFromMemberListAAA(needRemoveList, arr, OPERATE_FLAG_DEL);
            isNeedReq = true;
        }
        
       //添加成员
        if(addMemberRequestTotalMemberCount > 0)
        {
            buildUIDsFromMemberListAAA(needAddList,arr, OPERATE_FLAG_ADD );
            isNeedReq = true;
        }
       
        if(isNeedReq)
        {
            arr.get(0).deleteCharAt(arr.get(0).length() - 1);
            arr.get(1).deleteCharAt(arr.get(1).length() - 1);
            arr.get(2).deleteCharAt(arr.get(2).length() - 1);
            requestOperateGroupMemberAAA(arr);
        }
        else
        {
            handleSaveOK();
        }
    }

    public void setLogin(boolean isLogined)
    {
        ishaveLogin = isLogined;
    }

    private void showContactList(List<RBTContact> list)
    {
        adapter.setList(list);
    }

    /**
     * Makes the list visible but leaves the empty view alone; callers hide it themselves when
     * needed.
     */
    private void showAllContactList()
    {
        contactListView.setVisibility(View.VISIBLE);
        adapter.setList(contactAllList);
    }

    /**
     * When the search text is all digits, shows it as a one-row list holding a synthetic contact
     * whose name and phone are the text, for example "0501234567". Its index is its own hash code,
     * so the row can be unselected like any other. Any other text shows the empty view instead.
     */
    private void showEmpty()
    {
        String str = inputText.getText().toString();
        if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str))
        {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            RBTContact c = new RBTContact();
            c.setName(str);
            c.setPhoneNumber(str);
            c.setIndex(c.hashCode());
            List<RBTContact> list = new ArrayList<RBTContact>();
            list.add(c);
            showContactList(list);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps one dialog on screen: if the current one is still showing nothing happens, otherwise a
     * new LoadingDialog replaces the old reference.
     */
    private void showWaitingDialog()
    {
        if ((loadingDialog != null) && loadingDialog.isShowing())
        {
        }
        else
        {
            loadingDialog = new LoadingDialog(this, false, null);
            loadingDialog.show();
        }
    }

    /**
     * Shows a dialog with a number field; its OK callback returns addFriend's result, which is
     * false for a number that fails validation.
     */
    private void openAddDialog()
    {
        LayoutInflater inflater = getLayoutInflater();
        View addFriendView = inflater.inflate(R.layout.detail_add_friend_body_layout, null);
        mAddFriendEditText = (EditText)addFriendView.findViewById(R.id.add_friend_edit_text);

        RBTDialog dialog = new RBTDialog(this, R.string.add_friend, addFriendView);
        dialog.setDialogCallback(new RBTDialog.DialogCallback()
        {

            @Override
            public boolean doOk(RBTDialog dialog)
            {
                return addFriend();
            }
        });
        dialog.show();
    }

    /**
     * Adds a valid number as a contact at the top of both lists and redraws the full list. The
     * stored phone is the current time in milliseconds followed by the typed number, while the
     * name and friend name are the number itself and the sort key is "#".
     */
    private boolean addFriend()
    {
        String mPhoneNumber = mAddFriendEditText.getText().toString();
        if (ContactUtils.isPhoneNum(mPhoneNumber))
        {
            RBTContact c = new RBTContact();
            c.setPhoneNumber(System.currentTimeMillis() + mPhoneNumber);
            c.setName(mPhoneNumber);
            c.setFriName(mPhoneNumber);
            c.setSortKey("#");
            contactAddList.add(0, c);
            contactAllList.add(0, c);
            showAllContactList();
            return true;
        }
        else
        {
            showToast(R.string.num_illegal);
            return false;
        }
    }

    /**
     * Exact string match against every phone in contactAllList, so formatting differences such as
     * dashes count as different numbers.
     */
    private boolean isContainNum(String phoneNumber)
    {
        for (RBTContact c : contactAllList)
        {
            if (phoneNumber.equals(c.getPhoneNumber()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Refills contactAllList in place from the proxy minus existing members, then shows it, or the
     * empty state when nothing is left.
     */
    private void doGetContactSuccess()
    {
        contactAllList.clear();
        contactAllList.addAll(getAllContactList());
        if (contactAllList == null || contactAllList.isEmpty())
        {
            showEmpty();
        }
        else
        {
            showAllContactList();
        }
    }

    /**
     * Identity of a chosen member by name and phone; equals and hashCode let indexOf in
     * mChoosedPhones find a chip from a freshly built instance.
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

        public String getPhone()
        {
            return phone;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Both name and phone must be non-null here, since both hash codes are taken.
         */
        @Override
        public int hashCode()
        {
            return phone.hashCode() + name.hashCode();
        }

        /**
         * Names must match exactly; a null and an empty phone count as equal, and other phones are
         * compared with StringUtil.equals.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof PhoneInfo))
            {
                return false;
            }
            PhoneInfo pi = (PhoneInfo)o;
            if (!this.name.equals(pi.name))
            {
                return false;
            }
            if (StringUtil.isNullOrEmpty(this.phone) && StringUtil.isNullOrEmpty(pi.phone))
            {
                return true;
            }
            return StringUtil.equals(this.phone, pi.phone);
        }
    }

    /**
     * Turns each checkbox change from the adapter into a toggle on the chip box.
     */
    private final class CheckBoxCheckedChangedListener implements RBTRecommendActivity.ICheckBoxCheckedChangedListener
    {

        @Override
        public void onCheckedChanged(RBTContact contact)
        {
            if (contact == null)
            {
                return;
            }
            String name = contact.getName();
            String phone = contact.getPhoneNumber();
            // Numbers that fail ContactUtils.isPhoneNum are unchecked again with a toast, so they
            // never reach the chips.
            if (!ContactUtils.isPhoneNum(phone))
            {
                adapter.unSelectContact(contact.getIndex());
                showToast(R.string.num_illegal);
                return;
            }
            PhoneInfo pi = new PhoneInfo(name, phone);
            int index = mChoosedPhones.indexOf(pi);
            // A match means the contact is already chosen, so this change removes the chip and
            // clears the row. Otherwise addMemberToBox may still refuse at the limit, in which
            // case it unchecks the row itself.
            if (index != -1)
            {
                removeMemberFromBox(index);
                adapter.unSelectContact(contact.getIndex());
            }
            else
            {
                addMemberToBox(phone, contact);
                updateView();
            }
        }
    }

    /**
     * Handles the create-group reply. 301001 is kept out of the shared error handling by returning
     * false, so handleInterfaceErrorCode can start the background user flow with OpenHandler2,
     * which retries requestAddGroup. Code 3 shows the delay_accepted toast, and other codes go to
     * handleAddGroupActionError. Success is passed on only with a non-null object.
     */
    private class AddGroupHandler extends CommonResponseHandler<MyRBTGroupMemberAddActivity>
    {

        public AddGroupHandler(MyRBTGroupMemberAddActivity activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            if (errorCode == 301001)
            {
                return false;
            }
            else
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
        }

        @Override
        protected boolean handleError(int errCode)
        {
            // Closes the dialog before the base error handling, whatever that does with the code.
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.hideLoadingDialog();
            }
            return super.handleError(errCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            if (errorCode == 301001)
            {
                handleUserDoesNotExistBackground(MyRBTGroupMemberAddActivity.this, new OpenHandler2(
                    MyRBTGroupMemberAddActivity.this));
            }
            else if (errorCode == 3)
            {
                Context context = MyRBTGroupMemberAddActivity.this;
                ToastUtils.showCustomeToast(context, getString(R.string.delay_accepted), Toast.LENGTH_SHORT).show();
            }
            else
            {
                this.activity.get().handleAddGroupActionError(errorCode);
            }
        }

        @Override
        protected void handleSuccess(Object object)
        {
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null && object != null)
            {
                activity.handleAddGroupSuccess(object);
            }
        }
    }

    /**
     * Reply handler for the background user flow that SetToneHandler starts on 301001. Success
     * resends requestSetTone, and so does interface error 1 after setRbtStatus(6); 1 is kept out
     * of the shared error handling so it reaches that branch.
     */
    private class OpenHandler extends CommonResponseHandler<Context>
    {

        public OpenHandler(Context activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            if (errorCode == 1)
            {
                return false;
            }
            else
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            if (errorCode == 1)
            {
                RBTApplication.getInstance().getUserCookies().setRbtStatus(6);
                requestSetTone();
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object object)
        {
            requestSetTone();
        }
    }

    /**
     * Same as OpenHandler, but used by AddGroupHandler, so success or interface error 1 resends
     * requestAddGroup instead.
     */
    private class OpenHandler2 extends CommonResponseHandler<Context>
    {

        public OpenHandler2(Context activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            if (errorCode == 1)
            {
                return false;
            }
            else
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            if (errorCode == 1)
            {
                RBTApplication.getInstance().getUserCookies().setRbtStatus(6);
                requestAddGroup();
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object object)
        {
            requestAddGroup();
        }
    }

    /**
     * Handles the tone-setting reply. 301001 starts the background user flow with OpenHandler,
     * code 3 shows the delay_accepted toast, 303024 the tone-limit toast, and other codes go to
     * the base class.
     */
    private class SetToneHandler extends CommonResponseHandler<MyRBTGroupMemberAddActivity>
    {


        public SetToneHandler(MyRBTGroupMemberAddActivity activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode)
        {
            if (errorCode == 301001)
            {
                return false;
            }
            else
            {
                return super.handleServerCommonErrorCode(errorCode);
            }
        }


        @Override
        protected boolean handleError(int errCode)
        {
            // Closes the dialog and returns true without calling the base class, unlike
            // AddGroupHandler.
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.hideLoadingDialog();
            }
            return true;
        }


        protected void handleInterfaceErrorCode(int errorCode)
        {
            if (errorCode == 301001)
            {
                handleUserDoesNotExistBackground(MyRBTGroupMemberAddActivity.this, new OpenHandler(
                    MyRBTGroupMemberAddActivity.this));
            }
            else if(errorCode == 3)
            {
                Context context = MyRBTGroupMemberAddActivity.this;
                ToastUtils.showCustomeToast(context, getString(R.string.delay_accepted), Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == 303024)
            {
                MyRBTGroupMemberAddActivity activity = this.activity.get();
                if (activity != null)
                {
                    ToastUtils.showCustomeToast(activity, activity.getString(R.string.settone_count_reach_maximum), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                super.handleInterfaceErrorCode(errorCode);
            }
        }

        @Override
        protected void handleSuccess(Object object)
        {
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleSetToneSuccess(object);
            }
        }
    }

    /**
     * Static handler for per-chunk add replies. It reports network errors as not handled and
     * ignores gateway-invalid. handleMessage forwards msg.what to handleAddResponse after the base
     * processing, and a logged-out or timed-out session clears the login flag.
     */
    private static class GroupMemberAddHandler extends CommonResponseHandler<MyRBTGroupMemberAddActivity>
    {

        public GroupMemberAddHandler(MyRBTGroupMemberAddActivity activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleAllNetworkErrorCode(int errorCode)
        {
            return false;
        }
        
        @Override
        protected void handleGatewayInvalid()
        {
            
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            activity.get().handleGroupMemberManageActionError(errorCode);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleAddResponse(msg.what);
            }
        }

        @Override
        protected void handleSuccess(Object object)
        {
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleGroupMemberAddSuccess(object);
            }
        }

        @Override
        protected void handleUserUnloginOrTimeout()
        {
            super.handleUserUnloginOrTimeout();
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.setLogin(false);
            }
        }
    }
    
    
    private static class GroupMemberManagerHandler extends CommonResponseHandler<MyRBTGroupMemberAddActivity>
    {
        
        /**
         * The activity kept as a Context for the toasts in handleInterfaceErrorCode, which reads
         * it directly rather than through the activity reference.
         */
        private Context context = null;

        public GroupMemberManagerHandler(MyRBTGroupMemberAddActivity activity)
        {
            super(activity);
            this.context = activity;
        }

        /**
         * 301907 finishes the screen as partial success. 303013 and 307004 show the member-limit
         * toast, 302128 and 303003 the group-limit toast, and any other interface error the
         * save-failed toast.
         */
        protected void handleInterfaceErrorCode(int errorCode)
        {
            switch(errorCode)
            {
                case 301907:
                    MyRBTGroupMemberAddActivity activity = this.activity.get();
                    if (activity != null)
                    {
                        activity.handleSavePartlySucceedAAA();
                    }
                    break;
                    
                case 303013:
                    ToastUtils.showCustomeToast(this.context, context.getResources().getString(R.string.group_member_count_reach_maximum), Toast.LENGTH_LONG).show();
                    break;
                    
                case 307004:
                    ToastUtils.showCustomeToast(this.context, context.getResources().getString(R.string.group_member_count_reach_maximum), Toast.LENGTH_LONG).show();
                    break;
                    
                case 302128:
                case 303003:
                    ToastUtils.showCustomeToast(this.context, context.getResources().getString(R.string.group_count_reach_maximum), Toast.LENGTH_LONG).show();
                    break;
                
                default:
                    ToastUtils.showCustomeToast(this.context, context.getResources().getString(R.string.myrbt_group_member_save_failed), Toast.LENGTH_LONG).show();
                    break;
               
            }
                    
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The waiting dialog is closed after the base handling on every reply, success or
            // error.
            super.handleMessage(msg);
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.closeWaitingDialog();
            }
        }

        @Override
        protected void handleSuccess(Object object)
        {
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleSaveOKAAA(object);
            }
        }

        @Override
        protected void handleUserUnloginOrTimeout()
        {
            super.handleUserUnloginOrTimeout();
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.setLogin(false);
            }
        }
    }

    /**
     * Mirrors GroupMemberAddHandler for removal replies: member counts go to
     * handleGroupMemberRemoveSuccess, errors to handleGroupMemberManageActionError, and msg.what
     * to handleRemoveResponse.
     */
    private static class GroupMemberRemoveHandler extends CommonResponseHandler<MyRBTGroupMemberAddActivity>
    {

        public GroupMemberRemoveHandler(MyRBTGroupMemberAddActivity activity)
        {
            super(activity);
        }

        @Override
        protected boolean handleAllNetworkErrorCode(int errorCode)
        {
            return false;
        }
        
        @Override
        protected void handleGatewayInvalid()
        {
            
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            activity.get().handleGroupMemberManageActionError(errorCode);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleRemoveResponse(msg.what);
            }
        }

        @Override
        protected void handleSuccess(Object object)
        {
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.handleGroupMemberRemoveSuccess(object);
            }
        }

        @Override
        protected void handleUserUnloginOrTimeout()
        {
            super.handleUserUnloginOrTimeout();
            MyRBTGroupMemberAddActivity activity = this.activity.get();
            if (activity != null)
            {
                activity.setLogin(false);
            }
        }
        
    }
    
    /**
     * 特殊字符解析
     */
    public String transportSpecialChar(String str)
    {
        // A null input gives "", the same as a failed check.
        if (str == null)
        {
            return "";
        }
        else
        {
            // Each "|"-separated piece, URL-decoded, must be 1 to 100 characters with none of ! #
            // % * ' = ;, and any failure returns "" so requestOperateGroupMemberAAA leaves the
            // name field out. Example: "Ali|Bob%21" decodes to "Ali" and "Bob!", the second fails
            // and the result is "". An empty middle piece, as in "Ali||Bob", also fails, while
            // trailing empty pieces are dropped by split.
            Pattern pattern = Pattern.compile("[^!#%*'=;]{1,100}");
            String[] strings = str.split("\\|");
            for (String string : strings)
            {
                Matcher matcher = pattern.matcher(URLDecoder.decode(string));
                if (!matcher.matches())
                {
                    return "";
                }
            }
            return str;
        }
    }
}
