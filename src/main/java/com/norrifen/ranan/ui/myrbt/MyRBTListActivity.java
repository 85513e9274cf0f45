package com.norrifen.ranan.ui.myrbt;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.DelPersonalToneResp;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.MyRbtListItemModel;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.detail.DetailData;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.login.SigninNewActivity;
import com.norrifen.ranan.ui.myrbt.adapter.MyRBTListAdapter;
import com.norrifen.ranan.ui.myrbt.handler.DefaultSetToneHandler;
import com.norrifen.ranan.ui.myrbt.handler.DelDefaultSetToneHandler;
import com.norrifen.ranan.ui.myrbt.handler.DelToneHandler;
import com.norrifen.ranan.ui.myrbt.handler.GetBTLibHandler;
import com.norrifen.ranan.ui.myrbt.handler.QuerySetHandler;
import com.norrifen.ranan.ui.myrbt.listener.MyRBTListItemClickListener;
import com.norrifen.ranan.widget.PullRefreshLayout;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;
import com.norrifen.ranan.widget.fontsWidget.SlideListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own pull and pull-state listener, wired in initViews. It also implements the
 * dialog key listener whose onKey consumes back and search presses.
 */
public class MyRBTListActivity extends BaseActivity
        implements LanguageChangeListener,
        DialogInterface.OnKeyListener, PullRefreshLayout.OnPullListener,
        PullRefreshLayout.OnPullStateListener {
    /**
     * Handler for the main thread. setAdapter hands it to the adapter and onCreate registers it
     * with LoginNewManager, so list actions and login-state changes both pass through this switch.
     */
    @SuppressLint("HandlerLeak")
    protected class MyRBTHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message overwrites the stored code and object, including the login-state and
            // pull messages. After a pull start (268435465), requestMyRBTListData then replaces
            // the code with 268435463, so a later onLoginSuccess repeats the list request.
            REQUEST_MESSAGE_TYPE = msg.what;
            operateTone = msg.obj;
            switch (msg.what) {
                // The flag makes the next onResume skip its extra showContent call, because
                // refresh already requests fresh data.
                case 2:
                    isFromlogin = true;
                    doLogined();
                    break;
                case 1:
                    doLogining();
                    break;
                case 0:
                    doUnLogin();
                    break;
                case 268435457:
                    // This only opens the confirm dialog, and the delete happens in its doOk.
                    // slideBack closes the row that was slid open to reveal the action.
                    doDeleteTone(msg.obj);
                    myRBTListView.slideBack();
                    adapter.notifyDataSetChanged();
                    break;
                case 268435459:
                    doAddDefaultTone(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 268435461:
                    doRemoveDefaultTone(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 268435460:
                    doAddDefaultToneBox(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 268435462:
                    doRemoveDefaultToneBox(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 268435458:
                    doDeleteToneBox(msg.obj);
                    myRBTListView.slideBack();
                    adapter.notifyDataSetChanged();
                    break;
                // pull refresh finished
                case 268435464:
                    // This has an effect only while a pull refresh is in progress (mInLoading).
                    dataLoaded();
                    break;
                // pull refresh started
                case 268435465:
                    requestMyRBTListData();
                    break;
            }


        }
    }

    /**
     * Clears the handled flag and reloads the list and groups from the server.
     */
    protected void doLogined() {
        refresh();

    }

    protected void doLogining() {
        showLogining();
    }

    protected void doUnLogin() {
        showfailLogin();
    }

    /**
     * Does nothing for a null object, a non-tone-box object, or when the setting proxy has no
     * default setting to delete from.
     */
    private void doRemoveDefaultToneBox(final Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof com.norrifen.ranan.model.MyRBTToneBoxContent) {
            MyRBTToneBoxContent removeMyRBTToneBoxContent = (MyRBTToneBoxContent) obj;

            MyRBTSettingProxy settingProxy = MyRBTSettingProxy.getInstance();

            ToneSetting defaultSetting = settingProxy.getDefaultSetting();
            if (null == defaultSetting) {
                return;
            }

            showWaiting(getString(R.string.rbt_processwait));
            // The id is put into the removing set before the request goes out. The set therefore
            // already holds it when DelDefaultSetToneHandler, built with the same id, gets the
            // response.
            ToneSetting.DefaultToneSettingCache.getCache().addRemovingToneCode(removeMyRBTToneBoxContent.getToneboxid());
            settingProxy.requestDeleteSingleData(this, defaultSetting, new DelDefaultSetToneHandler(this, removeMyRBTToneBoxContent.getToneboxid()));

        }
    }

    /**
     * Single-tone version of doRemoveDefaultToneBox, keyed by ccode instead of tone box id, with
     * the same null and no-default early returns.
     */
    private void doRemoveDefaultTone(final Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof com.norrifen.ranan.model.MyRBTContent) {
            MyRBTContent removeMyRBTContent = (MyRBTContent) obj;

            MyRBTSettingProxy settingProxy = MyRBTSettingProxy.getInstance();

            ToneSetting defaultSetting = settingProxy.getDefaultSetting();
            if (null == defaultSetting) {
                return;
            }

            showWaiting(getString(R.string.rbt_processwait));
            ToneSetting.DefaultToneSettingCache.getCache().addRemovingToneCode(removeMyRBTContent.getCcode());
            settingProxy.requestDeleteSingleData(this, defaultSetting, new DelDefaultSetToneHandler(this, removeMyRBTContent.getCcode()));
        }
    }

    /**
     * Unlike removal, adding needs no existing default setting. The id goes into the adding set
     * first, then the request is sent.
     */
    private void doAddDefaultToneBox(final Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof com.norrifen.ranan.model.MyRBTToneBoxContent) {
            MyRBTToneBoxContent setMyRBTToneBoxContent = (MyRBTToneBoxContent) obj;

            MyRBTSettingProxy settingProxy = MyRBTSettingProxy.getInstance();


            ToneSetting.DefaultToneSettingCache.getCache().addAddingToneCode(setMyRBTToneBoxContent.getToneboxid());

            showWaiting(getString(R.string.rbt_processwait));
            // Exactly one code argument is filled: the tone box id goes in the third slot and the
            // ccode slot is null. doAddDefaultTone does the reverse.
            settingProxy.requestAddDefaultSetTone(this, null, setMyRBTToneBoxContent.getToneboxid(), new DefaultSetToneHandler(this, setMyRBTToneBoxContent.getToneboxid()));

        }
    }

    /**
     * Single-tone counterpart of doAddDefaultToneBox, sending the ccode and leaving the tone box
     * slot null.
     */
    private void doAddDefaultTone(final Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof com.norrifen.ranan.model.MyRBTContent) {
            MyRBTContent setMyRBTContent = (MyRBTContent) obj;

            MyRBTSettingProxy settingProxy = MyRBTSettingProxy.getInstance();

            ToneSetting.DefaultToneSettingCache.getCache().addAddingToneCode(setMyRBTContent.getCcode());

            showWaiting(getString(R.string.rbt_processwait));

            settingProxy.requestAddDefaultSetTone(this, setMyRBTContent.getCcode(), null, new DefaultSetToneHandler(this, setMyRBTContent.getCcode()));
        }
    }

    /**
     * A null object is ignored, and any other object goes to the dialog. The dialog builds a
     * message only for MyRBTContent and MyRBTToneBoxContent.
     */
    private void doDeleteTone(final Object obj) {

        if (obj != null) {

            showDelMyRBTDialog(obj);
        }
    }

    private void doDeleteToneBox(final Object obj) {

        if (obj != null) {
            showDelMyRBTDialog(obj);
        }
    }

    //query groups

    private transient final QueryGroupHandler queryGroupHandler = new QueryGroupHandler(this);

    /**
     * Passes group query results to handleQueryGroupSuccess. It reaches the activity through
     * activity.get() and does nothing if that yields null.
     */
    private class QueryGroupHandler extends CommonResponseHandler<MyRBTListActivity> {

        public QueryGroupHandler(MyRBTListActivity t) {
            super(t);
        }

        @Override
        protected void handleSuccess(Object data) {
            MyRBTListActivity t = this.activity.get();
            if (t != null) {
                t.handleQueryGroupSuccess(data);
            }
        }
    }

    /**
     * All header and empty-view clicks go to mOnClickListener, which switches on the view id. This
     * must run after initViews has looked the views up, which is why initViews calls it near its
     * end.
     */
    @Override
    public void bindListener() {
        mCurrentToneDelLayout.setOnClickListener(mOnClickListener);
        assignBtnLayout.setOnClickListener(mOnClickListener);
        attentionlay.setOnClickListener(mOnClickListener);
        emptyViewDiscoverBtn.setOnClickListener(mOnClickListener);
        mDefaultToneLayout.setOnClickListener(mOnClickListener);
        mNoDefaultTone.setOnClickListener(mOnClickListener);
    }

    public MyRBTListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Re-reads the default tone into the header before rebuilding the list, so the header and the
     * list flags agree.
     */
    public void handleAddToneToDefaultSetToneSuccess() {
        syncMemDefaultSettingCache();
        adapter.setMyRBTList(buildListContent());
        ToastUtils.showCustomeToast(MyRBTListActivity.this, getString(R.string.myrbt_list_msg_set_default_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the list only. The header keeps what the last syncMemDefaultSettingCache call set.
     */
    public void handleDelDefaultSetToneSuccess() {
        adapter.setMyRBTList(buildListContent());
        ToastUtils.showCustomeToast(MyRBTListActivity.this, getString(R.string.myrbt_list_msg_del_default_success), Toast.LENGTH_LONG).show();
    }

    public void handleDelToneSuccess(DelPersonalToneResp resp) {
        adapter.setMyRBTList(buildListContent());
        ToastUtils.showCustomeToast(getApplicationContext(), getString(R.string.myrbt_del_myrbt_success_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * When the flag is true, the cached lists decide the screen. If both are empty it shows the
     * retry or login tip, otherwise content; for example, 0 boxes and 2 tones gives
     * closeRbtprogress then showContent. When the flag is false it shows the empty view.
     */
    public void handleGetBtLibEmptyList(boolean isEmpty) {

        if (isEmpty) {
            List<MyRBTToneBoxContent> toneBoxList = MyRBTProxy.getInstance().getToneBoxListData(null);
            List<MyRBTContent> rbtList = MyRBTProxy.getInstance().getListData(null);
            if (toneBoxList.isEmpty() && rbtList.isEmpty()) {
                showfailLogin();

            } else {
                closeRbtprogress();
                showContent();
            }
        } else {
            showEmpty();
        }
    }

    /**
     * The response goes to the setting proxy first, so buildListContent reads the updated
     * settings.
     */
    public void handleRemoveToneFromDefaultSetToneSuccess(SetToneResp resp) {
        myRBTSettingProxy.handleRemoveToneFromDefaultSetToneSuccess(resp);
        adapter.setMyRBTList(buildListContent());
        ToastUtils.showCustomeToast(MyRBTListActivity.this, getString(R.string.myrbt_list_msg_del_default_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the guide overlay until the "is_have_guided" preference is true, which happens when
     * the user taps the overlay. Depends on sharedPrefrences from onCreate and on the views found
     * in initViews.
     */
    public void initGuiderEvent() {
        SharedPreferences sharedPreferences = sharedPrefrences;
        boolean firstRun = sharedPreferences.getBoolean("is_have_guided", false);
        if (!firstRun) {
            View guider = findViewById(R.id.my_rbt_guider);
            guider.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            guider.setOnClickListener(mOnClickListener);

            ImageView default_guide_image = (ImageView) findViewById(R.id.default_guide_image);
            int res;
            // Arabic gets its own guide image, matching the slide mode chosen in initViews.
            if (RBTApplication.getInstance().getLanguageSetter().isArabic()){
                res = R.drawable.default_guider_en_new_ar;
            }else{
                res = R.drawable.default_guider_en_new;
            }

            ApplicationImageLoader.getInstance().displayDrawableImage(res,default_guide_image);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.MyRBT_title);
    }

    /**
     * True unless the launching intent sets is_from_buy_page to true. The discover button uses
     * this to decide whether to finish the page.
     */
    @Override
    protected boolean isNaviPage() {

        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromBuyPage = intent.getBooleanExtra("is_from_buy_page", false);
            return !isFromBuyPage;
        }
        return true;

    }

    /**
     * The header layout is inflated without a parent and is attached to the list later in
     * setAdapter. setAdapter runs last because it needs both the header and the list view found
     * here.
     */
    @Override
    public void initViews() {

        headviewLayout = (LinearLayout) LinearLayout.inflate(this,
                R.layout.my_tones_listview_headview, null);
        myRBTListView = (SlideListView) findViewById(R.id.myrbt_tone_list);

        loginlayout =  findViewById(R.id.myrbt_loginlayout);
        myrbtprogress = (ProgressBar) findViewById(R.id.loading_progress_bar);
        attentionlay =  findViewById(R.id.fail_tip_layout);

        myrbtrefreshtext = (TextView) findViewById(R.id.attention_text);

        mCurrentToneDelLayout = (LinearLayout) headviewLayout.findViewById(R.id.myrbt_list_item_default_rbt_icon_lay);
        assignBtnLayout = (LinearLayout) headviewLayout.findViewById(R.id.tones_assgin_default_layout);
        mNoDefaultTone = (TextView) headviewLayout.findViewById(R.id.no_current_ringtone_text);
        mDefaultToneLayout = (RelativeLayout) headviewLayout.findViewById(R.id.myrbe_list_item_content);
        mDefaulttitleToneLayout = (LinearLayout) headviewLayout.findViewById(R.id.myrbt_current_ringtone_title);
        mDefaulttitleToneLayout.setOnClickListener(mOnClickListener);
        defaultName = (TextView) headviewLayout.findViewById(R.id.my_default_tone_name);
        defaultsinger = (TextView) headviewLayout.findViewById(R.id.my_default_tone_singer);
        defaulttoneimg = (ImageView) headviewLayout.findViewById(R.id.myrbt_default_tone_img);
        emptyView = (RelativeLayout) findViewById(R.id.myrbt_list_empty_view);
        emptyViewDiscoverBtn = (TextView) findViewById(R.id.myrbt_list_empty_discover_btn);
        mytonesunloginview = (ImageView) findViewById(R.id.myrbt_empty_icon);
        emptyViewNologinTextView = (TextView) findViewById(R.id.myrbt_list_empty_textview);

        //init list view slide mode: 1 for Arabic, 2 otherwise
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            myRBTListView.initSlideMode(1);
        } else {
            myRBTListView.initSlideMode(2);
        }
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        // The pull layout only stays on its action view during a load. onSnapToTop turns this on
        // and dataLoaded turns it off again.
        mPullLayout.setEnableStopInActionView(false);
        mPullLayout.isSlideAble = true;
        mActionText = (TextView) findViewById(R.id.pull_note);
        mActionImage = findViewById(android.R.id.icon);
        mProgress = findViewById(android.R.id.progress);
        mTimeText = ((TextView) findViewById(R.id.refresh_time));

        myRBTListView.setOnItemClickListener(new MyRBTListItemClickListener(this));
        // Hides all content until the first data response decides between content, empty view and
        // retry tip.
        showRbtprogress();

        initTitleBar();
        bindListener();
        setAdapter();
    }


    /**
     * Replaces the myRbtList field on every call and returns it. Each non-empty section gets a
     * header item carrying its count: for 2 boxes and 3 tones that is 1+2+1+3 = 7 items. If both
     * sections are empty it calls showEmpty and returns an empty list.
     */
    private List<MyRbtListItemModel> buildListContent() {

        myRbtList = new ArrayList<MyRbtListItemModel>();

        List<MyRBTToneBoxContent> toneboxList = MyRBTProxy.getInstance().getToneBoxListData(null);
        List<MyRBTContent> rbtList = MyRBTProxy.getInstance().getListData(null);
        MyRbtListItemModel ranantones = new MyRbtListItemModel(getString(R.string.myrbt_status_ranan_tone_text), toneboxList.size());

        if (!toneboxList.isEmpty()) {
            myRbtList.add(ranantones);
            for (Object box : toneboxList) {
                MyRBTToneBoxContent toneBox = (MyRBTToneBoxContent) box;
                final MyRbtListItemModel modelbox = new MyRbtListItemModel(toneBox);
                // A box counts as group-set only when its group setting names a group that is
                // found and has at least one member. With no group setting, the personal-setting
                // flag is reused as the group flag.
                ToneSetting setting4box = MyRBTSettingProxy.getInstance().getGroupSettingByToneBoxid(toneBox.getToneboxid());
                modelbox.setSetPersonal(isPersonalSettonebox(toneBox));
                if (setting4box != null && setting4box.getCallernumber() != null) {
                    Group group = new Group();
                    group.setGroupcode(setting4box.getCallernumber());

                    Group myrbtGroup = MyRBTGroupProxy.getInstance().getSingleData(group);

                    if (myrbtGroup != null) {
                        // The temp member list is refreshed for this group and read right after,
                        // so contactList holds this group's members and not the previous lookup's.
                        MyRBTGroupProxy.getInstance().updateTempGroupMemberList(myrbtGroup);

                        contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
                        if (contactList != null && !contactList.isEmpty()) {
                            modelbox.setSetGroup(true);
                        } else {
                            modelbox.setSetGroup(false);
                        }
                    } else {
                        modelbox.setSetGroup(false);
                    }
                } else {
                    if (isPersonalSettonebox(toneBox)) {
                        modelbox.setSetGroup(true);
                    } else {
                        modelbox.setSetGroup(false);
                    }
                }
                myRbtList.add(modelbox);
            }
        }

        MyRbtListItemModel orgtones = new MyRbtListItemModel(getString(R.string.myrbt_status_noraml_tone_text), rbtList.size());
        if (!rbtList.isEmpty()) {
            myRbtList.add(orgtones);
            for (Object my : rbtList) {
                MyRBTContent myrbt = (MyRBTContent) my;
                MyRbtListItemModel orgmodel = new MyRbtListItemModel(myrbt);
                orgmodel.setSetGroup(isGroupSet(myrbt));
                orgmodel.setSetPersonal(isPersonalSet(myrbt));
                myRbtList.add(orgmodel);
            }
        }
        if (rbtList.isEmpty() && toneboxList.isEmpty()) {
            showEmpty();
            return myRbtList;
        }
        return myRbtList;
    }

    /**
     * True only when a group setting exists, its caller number is non-null, the group is found and
     * it has at least one member. Unlike tone boxes, there is no fallback to the personal setting.
     * It also overwrites the shared contactList.
     */
    private boolean isGroupSet(MyRBTContent myrbt) {
        boolean groupsetting = false;
        ToneSetting setting = MyRBTSettingProxy.getInstance().getGroupSettingByToneCode(myrbt.getCcode());
        if (setting != null && null != setting.getCallernumber()) {
            Group group = new Group();
            group.setGroupcode(setting.getCallernumber());

            Group myrbtGroup = MyRBTGroupProxy.getInstance().getSingleData(group);

            if (myrbtGroup != null) {
                MyRBTGroupProxy.getInstance().updateTempGroupMemberList(myrbtGroup);
                contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
                if (contactList != null && !contactList.isEmpty()) {
                    groupsetting = true;
                }
            }
        }
        return groupsetting;
    }

    /**
     * True when the SMS setting for this ccode has a caller number that is not blank by
     * StringUtils.isBlank.
     */
    private boolean isPersonalSet(MyRBTContent myrbt) {
        ToneSetting setting = MyRBTSettingProxy.getInstance().getSmsSettingByToneCode(myrbt.getCcode());
        boolean personalSet = false;
        if (setting != null && !StringUtils.isBlank(setting.getCallernumber())) {
            personalSet = true;
        }
        return personalSet;
    }

    private boolean isPersonalSettonebox(MyRBTToneBoxContent myrbt) {
        ToneSetting setting4box = MyRBTSettingProxy.getInstance().getSmsSettingByToneBox(myrbt.getToneboxid());
        boolean personalSet = false;
        if (setting4box != null && !StringUtils.isBlank(setting4box.getCallernumber())) {
            personalSet = true;
        }
        return personalSet;
    }


    public boolean isRbtDataRequestHandled() {
        return rbtDataRequestHandled;
    }

    public boolean isSetToneRequestHandled() {
        return setToneRequestHandled;
    }

    /**
     * Back consumes the key. For each request whose flag is still false, it sets the flag and
     * tells the matching proxy to fetch from the server next time, so repeated presses do this
     * once. Search is consumed with no effect, and other keys go to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!rbtDataRequestHandled) {
                rbtDataRequestHandled = true;
                myRBTProxy.setNeedRequestServerData(true);
            }
            if (!setToneRequestHandled) {
                setToneRequestHandled = true;
                myRBTSettingProxy.setNeedRequestServerData(true);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

    /**
     * Click target of the fail tip. When logged in it reloads and shows the spinner, otherwise it
     * shows the logging-in state.
     */
    public void relogin(View view) {
        if (LoginNewManager.getintence().isLogin()) {
            refresh();
            showRbtprogress();
        } else {
            showLogining();
        }
    }


    /**
     * The extras depend on the type of the cached default tone. If defaultTone is null or another
     * type, the activity starts with no tone extras.
     */
    public void intentAssignListActivity() {

        Intent intent = new Intent(this, MyAssignListActivity.class);

        Object tone = defaultTone;
        if (tone instanceof MyRBTContent) {
            com.norrifen.ranan.model.MyRBTContent myRBTContent = (com.norrifen.ranan.model.MyRBTContent) tone;
            intent.putExtra("ccode", myRBTContent.getCcode());
            intent.putExtra("detail_fields", new String[]{myRBTContent.getName()});
        } else if (tone instanceof MyRBTToneBoxContent) {
            com.norrifen.ranan.model.MyRBTToneBoxContent myRBTToneBoxContent = (com.norrifen.ranan.model.MyRBTToneBoxContent) tone;
            intent.putExtra("toneboxid", myRBTToneBoxContent.getToneboxid());
            intent.putExtra("detail_fields", new String[]{myRBTToneBoxContent.getName()});
        }

        startActivity(intent);

    }

    /**
     * The spinner appears only when the adapter has no rows, so a pull refresh keeps the current
     * list on screen. Groups and the list are requested together, and the code is set to 268435463
     * so a login success repeats this request.
     */
    public void requestMyRBTListData() {

        if (adapter.getCount() == 0) {

            showRbtprogress();
        }

        requestGroups(false);
        myRBTProxy.requestListData(this, new GetBTLibHandler(this));
        REQUEST_MESSAGE_TYPE = 268435463;
    }

    /**
     * Replays the last action recorded by MyRBTHandler or requestMyRBTListData, using the stored
     * operateTone. The login-state codes and any other value do nothing.
     */
    @Override
    protected void onLoginSuccess() {
        switch (REQUEST_MESSAGE_TYPE) {
            case 268435457:
                doDeleteTone(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435458:
                doDeleteToneBox(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435461:
                doRemoveDefaultTone(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435459:
                doAddDefaultTone(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435462:
                doRemoveDefaultToneBox(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435460:
                doAddDefaultToneBox(operateTone);
                adapter.notifyDataSetChanged();
                break;
            case 268435463:
                requestMyRBTListData();
                break;

        }

    }

    /**
     * The flag is cleared before the request so that a back press while the dialog is up can mark
     * the setting proxy to refetch.
     */
    public void requestToneSettingData(boolean isShowWaiting) {
        if (isShowWaiting) {
            showWaiting(getString(R.string.rbt_list_refresh));
        }
        setSetToneRequestHandled(false);
        myRBTSettingProxy.requestListData(this, new QuerySetHandler(this));
    }

    /**
     * The adapter is created once and given mHandler so its rows can post actions. The header is
     * added before setAdapter because older ListView versions reject addHeaderView after an
     * adapter is set.
     */
    public void setAdapter() {

        if (null == adapter) {
            adapter = new MyRBTListAdapter(this, mHandler);
        }

        myRBTListView.addHeaderView(headviewLayout);
        myRBTListView.setAdapter(adapter);

    }

    /**
     * Kept only for onSaveInstanceState and read back from the intent extras in onCreate.
     */
    public void setMyRBTListViewFirstVisiblePosition(int firstVisiblePosition) {
        this.myRBTListViewFirstVisiblePosition = firstVisiblePosition;
    }

    public void setMyRBTListViewTop(int listViewTop) {
        this.myRBTListViewTop = listViewTop;
    }

    public void setRbtDataRequestHandled(boolean rbtDataRequestHandled) {
        this.rbtDataRequestHandled = rbtDataRequestHandled;
    }

    public void setSetToneRequestHandled(boolean setToneRequestHandled) {
        this.setToneRequestHandled = setToneRequestHandled;
    }

    public void handleGetDefaultToneSuccess() {
        showContent();
    }

    /**
     * Sends the header's default tone to the matching remove path by type and ignores null.
     */
    private void removeDefaultTone(Object defaultToneObj) {
        if (defaultToneObj == null) {
            return;
        }

        if (defaultToneObj instanceof com.norrifen.ranan.model.MyRBTContent) {
            doRemoveDefaultTone(defaultToneObj);
        } else if (defaultToneObj instanceof com.norrifen.ranan.model.MyRBTToneBoxContent) {
            doRemoveDefaultToneBox(defaultToneObj);
        }
    }

    /**
     * The body stays null for objects of other types. doOk works only on MyRBTContent and
     * MyRBTToneBoxContent.
     */
    public void showDelMyRBTDialog(final Object obj) {

        String format = getString(R.string.myrbt_del_myrbt_dialog_text);
        String body = null;
        if (obj instanceof MyRBTContent) {
            MyRBTContent myRbt = (MyRBTContent) obj;
            body = String.format(format, myRbt.getName());
        } else if (obj instanceof MyRBTToneBoxContent) {
            MyRBTToneBoxContent myRbt = (MyRBTToneBoxContent) obj;
            body = String.format(format, myRbt.getName());
        }
        RBTDialog delDialog = new RBTDialog(this, getString(R.string.myrbt_del_myrbt_dialog_caption), body);
        delDialog.setDialogCallback(new RBTDialog.DialogCallback() {

            @Override
            public boolean doOk(RBTDialog dialog) {

                // When offline it returns without deleting anything or showing a message.
                if (!Utils.isOnline()) {

                    return true;
                }

                if (null != obj) {
                    if (obj instanceof MyRBTContent) {
                        // DIY drafts only exist locally, so just delete the file
                        if (((MyRBTContent) obj).getType() != null && 3 == ((MyRBTContent) obj).getType() && Integer.valueOf(4).equals(((MyRBTContent) obj).getDiystatus())) {
                            boolean ifd = DraftDiyManager.getintence().deleteFile(((MyRBTContent) obj).getPreurl());
                            if (ifd) {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            showWaiting(getString(R.string.rbt_processwait));

                            // The id goes into both the default-setting removing set and
                            // MyRBTContent's removing set before the server call. DelToneHandler
                            // receives the same id.
                            ToneSetting.DefaultToneSettingCache.getCache().addRemovingToneCode(((MyRBTContent) obj).getCcode());
                            MyRBTContent.addRemovingToneCode(((MyRBTContent) obj).getCcode());

                            myRBTProxy.requestDeleteSingleData(MyRBTListActivity.this, (MyRBTContent) obj, new DelToneHandler(MyRBTListActivity.this, ((MyRBTContent) obj).getCcode()));
                        }

                    } else if (obj instanceof MyRBTToneBoxContent) {

                        showWaiting(getString(R.string.rbt_processwait));

                        ToneSetting.DefaultToneSettingCache.getCache().addRemovingToneCode(((MyRBTToneBoxContent) obj).getToneboxid());
                        // Tone box ids go into MyRBTContent's removing set as well, alongside
                        // single-tone ccodes.
                        MyRBTContent.addRemovingToneCode(((MyRBTToneBoxContent) obj).getToneboxid());

                        myRBTProxy.requestDeleteSingleToneBoxData(MyRBTListActivity.this, (MyRBTToneBoxContent) obj, new DelToneHandler(MyRBTListActivity.this, ((MyRBTToneBoxContent) obj).getToneboxid()));
                    }
                }

                return true;
            }
        });

        delDialog.show();
    }

    /**
     * Only a short toast, so nothing is blocked and nothing needs dismissing when the response
     * arrives.
     */
    public void showWaiting(String waitStr) {
        ToastUtils.showCustomeToast(MyRBTListActivity.this, waitStr, Toast.LENGTH_SHORT).show();
    }

    private transient SlideListView myRBTListView;

    private transient RelativeLayout emptyView;
    private TextView emptyViewDiscoverBtn;
    private TextView emptyViewNologinTextView;
    private LinearLayout headviewLayout;
    /**
     * Built during field initialisation, which for an activity runs on the main thread, so the
     * no-argument Handler uses the main looper.
     */
    public Handler mHandler = new MyRBTHandler();

    private ImageView mytonesunloginview;


    //Pull Refresh
    private PullRefreshLayout mPullLayout;
    private TextView mActionText;
    private TextView mTimeText;
    private View mActionImage;
    private View mProgress;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;
    //default tone header
    private LinearLayout mCurrentToneDelLayout;
    private LinearLayout assignBtnLayout;
    private TextView mNoDefaultTone;
    private RelativeLayout mDefaultToneLayout;
    private LinearLayout mDefaulttitleToneLayout;
    private TextView defaultName;
    private TextView defaultsinger;
    private ImageView defaulttoneimg;
    /**
     * Reset on every syncMemDefaultSettingCache call and becomes null when no default is found.
     * Header taps for details read this field.
     */
    private Object defaultTone;
    /**
     * Set only when a default is found, so it keeps the last found tone. The header remove icon
     * reads this one.
     */
    private Object mDefaultToneObject;

    /**
     * For single tones, position is replaced by the index whose ccode matches in the play list.
     * The loop does not break, so the last match wins. Drafts and non-approved DIY tones open with
     * the whole play list, and everything else opens with a fixed-order detail_fields array.
     */
    public void startMyRBTDetailActivity(final Object tone, int position) {
        Bundle bundle = new Bundle();
        // The detail indexes DetailData.mPlayDetailList, which holds the single tones only.
        for (int i = 0; tone instanceof MyRBTContent && i < DetailData.mPlayDetailList.size(); i++) {
            if (TextUtils.equals(((MyRBTContent) tone).getCcode(), DetailData.mPlayDetailList.get(i).getCcode())) {
                position = i;
            }
        }

        DetailData.setCurrentPosition(position, true);
        if (tone instanceof com.norrifen.ranan.model.MyRBTContent) {
            com.norrifen.ranan.model.MyRBTContent mytone = (com.norrifen.ranan.model.MyRBTContent) tone;
            // Type 3 with diystatus other than 1, including null, takes the play-list route and
            // returns early. Type 3 with diystatus 1 falls through to the field array and gets
            // isdiy at the end.
            if (null != mytone.getType() && 3 == mytone.getType() && !Integer.valueOf(1).equals(mytone.getDiystatus())) {
                bundle.putString("position", String.valueOf(position));
                bundle.putSerializable("playList", (Serializable) DetailData.mPlayDetailList);
                bundle.putBoolean("isdiy", true);

                Intent intent = new Intent(this, MyRBTNormalActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                return;

            }
            bundle.putString("ccode", mytone.getCcode());
            bundle.putString("usertonecode", mytone.getUsertonecode());
            // Order matters: position is the last of 11 entries. For a tone found at play-list
            // index 3, that entry is "3", matching setCurrentPosition(3, true).
            bundle.putStringArray("detail_fields", new String[]{mytone.getName(),
                    mytone.getSinger(),
                    mytone.getSpname(),
                    mytone.getDtimes(),
                    mytone.getPrice(),
                    mytone.getCcode(),
                    mytone.getUsertonecode(),
                    mytone.getImg(),
                    String.valueOf(mytone.getiSettyptye()),
                    mytone.getPreurl(),
                    String.valueOf(position)});

            if (null != mytone.getType() && 3 == mytone.getType() && Integer.valueOf(1).equals(mytone.getDiystatus())) {
                bundle.putBoolean("isdiy", true);

            }

        } else if (tone instanceof com.norrifen.ranan.model.MyRBTToneBoxContent) {
            com.norrifen.ranan.model.MyRBTToneBoxContent myrbtbox = (com.norrifen.ranan.model.MyRBTToneBoxContent) tone;
            bundle.putString("toneboxid", myrbtbox.getToneboxid());
            // The tone-box array has a different layout: 8 entries, with position at index 6 and
            // the image last.
            bundle.putStringArray("detail_fields", new String[]{myrbtbox.getName(),
                    myrbtbox.getSpname(),
                    myrbtbox.getDtimes(),
                    myrbtbox.getPrice(),
                    myrbtbox.getToneboxcode(),
                    String.valueOf(myrbtbox.getiSettyptye()),
                    String.valueOf(position),
                    myrbtbox.getImg()
            });
        }

        Intent intent = new Intent(this, MyRBTNormalActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The caller must pass a MyRBTToneBoxContent, since the cast fails with ClassCastException for
     * other types. It opens the box detail screen instead of the normal one.
     */
    public void startMyRBTDetailActivityBox(final Object tone, final int position) {
        Bundle bundle = new Bundle();
        com.norrifen.ranan.model.MyRBTToneBoxContent myrbtbox = (com.norrifen.ranan.model.MyRBTToneBoxContent) tone;
        DetailData.setCurrentPosition(position, true);
        bundle.putString("toneboxid", myrbtbox.getToneboxid());
        bundle.putStringArray("detail_fields", new String[]{myrbtbox.getName(),
                myrbtbox.getSpname(),
                myrbtbox.getDtimes(),
                myrbtbox.getPrice(),
                myrbtbox.getToneboxcode(),
                String.valueOf(myrbtbox.getiSettyptye()),
                String.valueOf(position),
                myrbtbox.getImg()
        });
        Intent intent = new Intent(this, MyRBTBoxDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Resolves the cached default code to a loaded item. Tone boxes are searched before single
     * tones and the first equal id wins. A null or empty code, or no match, returns null.
     */
    private Object getDefaultSettingTone() {
        String defaultToneCode = ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode();
        if (TextUtils.isEmpty(defaultToneCode)) {
            return null;
        }

        List<com.norrifen.ranan.model.MyRBTToneBoxContent> toneBoxList = MyRBTProxy.getInstance().getToneBoxListData(null);
        List<com.norrifen.ranan.model.MyRBTContent> rbtList = MyRBTProxy.getInstance().getListData(null);
        for (int i = 0, size = toneBoxList.size(); i < size; i++) {
            com.norrifen.ranan.model.MyRBTToneBoxContent toneBox = toneBoxList.get(i);
            if (toneBox.getToneboxid().equals(defaultToneCode)) {
                return toneBox;
            }
        }

        for (int i = 0, size = rbtList.size(); i < size; i++) {
            com.norrifen.ranan.model.MyRBTContent rbt = rbtList.get(i);
            if (rbt.getCcode().equals(defaultToneCode)) {
                return rbt;
            }
        }

        return null;
    }

    /**
     * Fills the header from the resolved default tone. The assign button is shown under the same
     * rules buildListContent uses for the group flag: a group setting with members, or no group
     * setting but a personal setting. With no default, the no-default text replaces the tone
     * layout.
     */
    public void syncMemDefaultSettingCache() {
        defaultTone = getDefaultSettingTone();
        boolean hasDefault = false;
        if (null != defaultTone) {
            hasDefault = true;
            Object tone = defaultTone;

            if (tone instanceof com.norrifen.ranan.model.MyRBTContent) {
                com.norrifen.ranan.model.MyRBTContent myRBTContent = (com.norrifen.ranan.model.MyRBTContent) tone;
                defaultName.setText(myRBTContent.getName());
                defaultsinger.setVisibility(View.VISIBLE);
                defaultsinger.setText(myRBTContent.getSinger());
                ApplicationImageLoader.getInstance().displayImageWithDisc(myRBTContent.getImg(), defaulttoneimg, R.drawable.new_ui_default);

                mDefaultToneObject = myRBTContent;

                ToneSetting Setting = MyRBTSettingProxy.getInstance().getGroupSettingByToneCode(myRBTContent.getCcode());
                // Read before the setting check so contactList has a value even when no group
                // setting exists. It is overwritten below if a group is found.
                contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
                if (Setting != null && null != Setting.getCallernumber()) {
                    Group group = new Group();
                    group.setGroupcode(Setting.getCallernumber());

                    Group myrbtGroup = MyRBTGroupProxy.getInstance().getSingleData(group);

                    if (myrbtGroup != null) {
                        MyRBTGroupProxy.getInstance().updateTempGroupMemberList(myrbtGroup);

                        contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
                        if (contactList != null && !contactList.isEmpty()) {
                            assignBtnLayout.setVisibility(View.VISIBLE);
                        } else {
                            assignBtnLayout.setVisibility(View.GONE);
                        }


                    } else {
                        assignBtnLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (isPersonalSet(myRBTContent)) {
                        assignBtnLayout.setVisibility(View.VISIBLE);
                    } else {
                        assignBtnLayout.setVisibility(View.GONE);
                    }
                }
            } else if (tone instanceof com.norrifen.ranan.model.MyRBTToneBoxContent) {
                MyRBTToneBoxContent myRBTToneBoxContent = (com.norrifen.ranan.model.MyRBTToneBoxContent) tone;
                defaultName.setText(myRBTToneBoxContent.getName());
                // Tone boxes use the preview image and hide the singer line, while single tones
                // use getImg and show the singer.
                ApplicationImageLoader.getInstance().displayImageWithDisc(myRBTToneBoxContent.getPreimg(), defaulttoneimg, R.drawable.new_ui_default);
                defaultsinger.setVisibility(View.GONE);
                mDefaultToneObject = myRBTToneBoxContent;

                ToneSetting SMSSetting = MyRBTSettingProxy.getInstance().getGroupSettingByToneBoxid(myRBTToneBoxContent.getToneboxid());
                if (SMSSetting != null && null != SMSSetting.getCallernumber()) {
                    Group group = new Group();
                    group.setGroupcode(SMSSetting.getCallernumber());

                    Group myrbtGroup = MyRBTGroupProxy.getInstance().getSingleData(group);

                    if (myrbtGroup != null) {
                        MyRBTGroupProxy.getInstance().updateTempGroupMemberList(myrbtGroup);

                        contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();

                        if (contactList != null && !contactList.isEmpty()) {
                            assignBtnLayout.setVisibility(View.VISIBLE);
                        } else {
                            assignBtnLayout.setVisibility(View.GONE);
                        }
                    } else {
                        assignBtnLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (isPersonalSettonebox(myRBTToneBoxContent)) {
                        assignBtnLayout.setVisibility(View.VISIBLE);
                    } else {
                        assignBtnLayout.setVisibility(View.GONE);
                    }
                }


            } else {
                hasDefault = false;
            }
        }

        if (hasDefault) {
            mNoDefaultTone.setVisibility(View.GONE);
            mDefaultToneLayout.setVisibility(View.VISIBLE);
            // A found default also hides the empty view, even when buildListContent later finds
            // both sections empty.
            hideEmpty();
        } else {
            mNoDefaultTone.setVisibility(View.VISIBLE);
            mDefaultToneLayout.setVisibility(View.GONE);
        }
    }

    public void updateTotalRBTCount(int totalCount) {
        ((TextView) findViewById(R.id.myrbt_list_title_count)).setText(String.valueOf(totalCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair triggers a reload; other results are passed to
        // the superclass only.
        if (requestCode == 100001
                && resultCode == 1001) {
            requestMyRBTListData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The proxies and locale are set up before super.onCreate and setContentView, so the
        // layout inflates with the chosen language's resources.
        myRBTProxy = MyRBTProxy.getInstance();
        myRBTSettingProxy = MyRBTSettingProxy.getInstance();

        mLanguageSetter.setLocale(this, getLanguage());

        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read from the intent extras because onSaveInstanceState copies the same keys into
            // the intent.
            myRBTListViewFirstVisiblePosition = bundle.getInt("myRBTListViewFirstVisiblePosition", -1);
            myRBTListViewTop = bundle.getInt("myRBTListViewTop", 0);
        }
        sharedPrefrences = PreferenceManager.getDefaultSharedPreferences(this);

        initViews();

        isNewPage = true;

        // Registered here and removed in onDestroy, so login-state messages reach MyRBTHandler
        // only while the activity exists.
        LoginNewManager.getintence().setHandler(mHandler);

    }

    @Override
    protected void onDestroy() {
        LoginNewManager.getintence().removeHandler(mHandler);

        super.onDestroy();
    }

    /**
     * Logged in means the list is requested, otherwise the login prompt shows. On the first resume
     * after onCreate (isNewPage) and right after a login message (isFromlogin), the cached
     * showContent is skipped. A return from another screen while logged in does both: a cached
     * redraw now and a fresh request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        manager = LoginNewManager.getintence();
        if (LoginNewManager.getintence().isLogin()) {
            hideEmpty();
            requestMyRBTListData();
        } else {
            closeRbtprogress();
            showLogin();
        }
        if (!isNewPage) {
            if (!isFromlogin) {
                showContent();
            }

        }
        isNewPage = false;
        isFromlogin = false;
        adapter.notifyDataSetChanged();

    }

    /**
     * Reuses the empty view as a login prompt by swapping its texts and icon. hideEmpty puts the
     * empty-list texts back.
     */
    private void showLogin() {
        emptyView.setVisibility(View.VISIBLE);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.GONE);
        emptyViewDiscoverBtn.setText(R.string.mytones_login_btn_hint);
        emptyViewNologinTextView.setText(R.string.mytones_nologin_hint);
        mytonesunloginview.setImageResource(R.drawable.mytones_no_login);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("myRBTListViewFirstVisiblePosition", myRBTListViewFirstVisiblePosition);
        outState.putInt("myRBTListViewTop", myRBTListViewTop);
        // Also copied into the intent, so onCreate can read these values through
        // getIntent().getExtras().
        getIntent().putExtras(outState);

    }

    /**
     * The handled flag is cleared so a back press during the request's dialog can mark the list
     * proxy to refetch.
     */
    private void refresh() {
        hideEmpty();
        setRbtDataRequestHandled(false);
        requestMyRBTListData();
    }

    /**
     * The tip says retry when logged in and login otherwise, and tapping it leads to relogin. The
     * guide overlay is hidden so it cannot cover the tip.
     */
    private void showfailLogin() {

        findViewById(R.id.my_rbt_guider).setVisibility(View.GONE);

        loginlayout.setVisibility(View.VISIBLE);
        myrbtprogress.setVisibility(View.GONE);
        myrbtrefreshtext.setVisibility(View.VISIBLE);
        attentionlay.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        int hint;
        if (LoginNewManager.getintence().isLogin()) {
            hint = R.string.tap_to_retry;
        } else {
            hint = R.string.tap_to_login;
        }
        ((TextView) findViewById(R.id.attention_text)).setText(hint);

    }

    private void showLogining() {
        loginlayout.setVisibility(View.VISIBLE);
        myrbtprogress.setVisibility(View.VISIBLE);
        myrbtrefreshtext.setVisibility(View.VISIBLE);
        myrbtrefreshtext.setText(getString(R.string.logining));
        attentionlay.setVisibility(View.GONE);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.GONE);

    }

    private void showEmpty() {
        closeRbtprogress();
        emptyView.setVisibility(View.VISIBLE);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.GONE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.my_rbt_guider).setVisibility(View.GONE);
        emptyViewDiscoverBtn.setText(R.string.mytones_discover_ringtone);
        emptyViewNologinTextView.setText(R.string.mytones_empty_text);
        mytonesunloginview.setImageResource(R.drawable.myrbt_empty_tone);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Hides content, list, header and pull layout together. closeRbtprogress shows them again but
     * leaves the tip text alone.
     */
    private void showRbtprogress() {
        emptyView.setVisibility(View.GONE);
        loginlayout.setVisibility(View.VISIBLE);
        myrbtprogress.setVisibility(View.VISIBLE);
        myrbtrefreshtext.setVisibility(View.GONE);
        attentionlay.setVisibility(View.GONE);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.GONE);
        myRBTListView.setVisibility(View.GONE);
        headviewLayout.setVisibility(View.GONE);
        mPullLayout.setVisibility(View.GONE);

    }

    public void closeRbtprogress() {
        loginlayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.myrbt_content_layout).setVisibility(View.VISIBLE);
        myRBTListView.setVisibility(View.VISIBLE);
        headviewLayout.setVisibility(View.VISIBLE);
        mPullLayout.setVisibility(View.VISIBLE);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fail_tip_layout:
                    relogin(v);
                    break;
                case R.id.myrbt_list_empty_discover_btn:
                    // The same button is a login link when logged out and a discover link when
                    // logged in, matching the texts set by showLogin and hideEmpty.
                    if (LoginNewManager.getintence().isLogin()) {
                        SlidingActivity.getInstance().jumpToRananHome();
                        // When opened from a buy page, it also broadcasts FINISH_PAGE_SERIVCE and
                        // finishes after switching to the home screen.
                        if (!isNaviPage()) {
                            Intent intent = new Intent(FINISH_PAGE_SERIVCE);
                            RBTApplication.getInstance().sendBroadcast(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(MyRBTListActivity.this, SigninNewActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tones_assgin_default_layout:

                    intentAssignListActivity();
                    break;
                case R.id.myrbt_list_item_default_rbt_icon_lay:

                    // Uses the last found default tone, not defaultTone.
                    removeDefaultTone(mDefaultToneObject);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.myrbe_list_item_content:

                    if (defaultTone instanceof com.norrifen.ranan.model.MyRBTContent) {
                        // Any value that is not MyRBTContent goes to the box detail path.
                        startMyRBTDetailActivity(defaultTone, 0);
                    } else {
                        startMyRBTDetailActivityBox(defaultTone, 0);
                    }


                    break;
                case R.id.my_rbt_guider:
                    v.setVisibility(View.GONE);
                    SharedPreferences.Editor preferencesEditor = sharedPrefrences.edit();
                    preferencesEditor.putBoolean("is_have_guided", true);
                    // commit writes at once, so the guide stays hidden even if the process ends
                    // right after.
                    preferencesEditor.commit();
                    break;
            }
        }
    };

    private boolean isNewPage = true;
    private boolean isFromlogin = false;
    private MyRBTProxy myRBTProxy;
    private MyRBTSettingProxy myRBTSettingProxy;
    private View attentionlay;
    private View loginlayout;
    private ProgressBar myrbtprogress;
    protected LoginNewManager manager;
    private TextView myrbtrefreshtext;
    private SharedPreferences sharedPrefrences;

    private MyRBTListAdapter adapter;
    private int toneCount;
    private int toneBoxCount;
    private boolean rbtDataRequestHandled;
    private boolean setToneRequestHandled;
    /**
     * Last action code and tone from MyRBTHandler, or 268435463 after a list request.
     * onLoginSuccess replays them.
     */
    private int REQUEST_MESSAGE_TYPE;
    private Object operateTone;

    private int myRBTListViewFirstVisiblePosition = -1;
    private int myRBTListViewTop;
    List<MyRbtListItemModel> myRbtList = new ArrayList<MyRbtListItemModel>();

    public static final int MYRBT_NORMAL = 1;
    public static final int MYRBT_VERIFYING = 2;
    public static final int MYRBT_REJECT = 3;

    public static final int MYRBT_DEFULTTYPE = 1;//系统彩铃
    public static final int MYRBT_DIYTYPE = 3;//自定义彩铃

    public static final int MYRBT_DRAFT = 4;
    public static final String FINISH_PAGE_SERIVCE = "finish_page_serivce";//finish page


    /**
     * Starts as the group proxy's temp member list and is overwritten by every group lookup in
     * buildListContent, isGroupSet and syncMemDefaultSettingCache.
     */
    private List<RBTContact> contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();

    private static final String TAG = "MyRBTListActivity";

    /**
     * True from onSnapToTop until dataLoaded. While it is set, pull animations and a second
     * refresh start are suppressed.
     */
    private boolean mInLoading = false;


    /**
     * Results arrive in handleQueryGroupSuccess through queryGroupHandler.
     */
    public void requestGroups(boolean reload) {
        MyRBTGroupProxy.getInstance().requestListData(MyRBTListActivity.this, queryGroupHandler);

    }

    /**
     * Rebuilds the myRbtList field only. The adapter shows it when showContent or a handle* method
     * next passes a list to it.
     */
    public void handleQueryGroupSuccess(Object respData) {

        MyRBTContactProxy.getInstance().initContactListToneNames();

        buildListContent();

    }


    /**
     * The header is synced before the list is rebuilt, and the guide is offered only when there is
     * at least one row.
     */
    private void showContent() {
        syncMemDefaultSettingCache();
        buildListContent();
        adapter.setMyRBTList(myRbtList);

        if (myRbtList != null && !myRbtList.isEmpty()) {
            initGuiderEvent();
        }
    }

    //RefreshAction

    @Override
    public void onPullIn() {
        if (!mInLoading) {
            mActionText.setText(getString(R.string.rbt_pull_to_update));
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }
    }

    @Override
    public void onPullOut() {
        if (!mInLoading) {
            mActionText.setText(getString(R.string.rbt_release_to_update));
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
        // A closing slide animation on the list is attempted during the pull. Any exception from
        // it is logged at debug level and ignored.
        if(!myRBTListView.isSlided()){
            try {
                myRBTListView.slideBack();
            } catch (Exception e) {
                Log.d(TAG,e.toString());
            }

        }
    }

    /**
     * Restores the pull layout to idle: hides the action view, swaps the progress for the arrow,
     * and re-arms the arrow animation if still pulled out. It then stamps the refresh time text.
     */
    private void dataLoaded() {
        if (mInLoading) {
            mPullLayout.requestDisallowInterceptTouchEvent(true);
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mPullLayout.isPullOut()) {
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            }
            mTimeText.setText(getText(R.string.rbt_last_refresh) + Utils.parseSystemTime());
        }
    }

    @Override
    public void onSnapToTop() {
        // Guarded so that snapping again during a load does not start a second request. The
        // request itself is posted as a message, so it runs on a later handler pass.
        if (!mInLoading) {
            mPullLayout.requestDisallowInterceptTouchEvent(false);
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(getString(R.string.rbt_updateing));
            // start pull refresh
            mHandler.sendEmptyMessage(268435465);
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.my_rbt_album;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

}
