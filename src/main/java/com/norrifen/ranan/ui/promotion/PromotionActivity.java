/*
 * Shows a promotion page of claimable tones, with a background image, help text and, for logged-in
 * users, a coin balance. Each onResume asks InitialInfoManager for landing information through
 * initialHanlder. When that arrives, a treasure-hunt flag chooses among fetching the promotion
 * through PromotionManager (plus coins when logged in), a not-available page, or an error page.
 * PromotionManager replies through the same handler. The coin count appears only once both the
 * promotion and the coin fetch have succeeded, the latter tracked in an application-wide flag.
 */
package com.norrifen.ranan.ui.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.home.RBTNewAdapterListAdapter;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.RBTDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的促销活动类
 */
public class PromotionActivity extends BaseActivity {

    private static final String TAG = "PromotionActivity";

    private View loadingParentView = null;

    private ProgressBar loadingProgress = null;

    private LinearLayout attentionLayout = null;

    private ImageView attentionImage = null;

    private LinearLayout campaignLayout = null;

    /**
     * Login state is queried at each decision point, not cached, so coin fetching follows the
     * current session.
     */
    private LoginNewManager loginManager = LoginNewManager.getintence(); 
    
    // 界面组件
    private ImageView helpLay = null;

    private ImageView imgLayout = null;

    private RelativeLayout coinLayout = null;

    private TextView coinCountsTextView = null;

    private ListView mListView = null;

    /**
     * Handed to the list adapter at creation; later results reach the adapter through its setlist.
     */
    private List<ToneContent> dataList = new ArrayList<ToneContent>();

    private RBTNewAdapterListAdapter campaignListAdapter = null;

    private PromotionManager campaignManager = null;

    // 判断集字请求是否成功，初始化状态为false。
    private boolean getPromotionSuccess = false;

    /**
     * Text shown in the coin field; stays "0" until a coin fetch succeeds, and is reused when the
     * promotion arrives after the coins.
     */
    private String coinCounts = "0";

    /**
     * Single dialog slot shared by both show methods; while one is showing, any new notice is
     * dropped instead of stacked.
     */
    private RBTDialog mDialog = null;

    // 创建一个handler，更新界面。
    private Handler initialHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two codes come from InitialInfoManager and four from PromotionManager; each success
            // or failure pair routes to one of the methods below.
            switch (msg.what) {
            case 1048577:
                // Detaching here stops later landing replies from rerunning the page decision;
                // loadPage attaches the handler again on the next resume or retry.
                InitialInfoManager.getInstance().removeHandler(initialHanlder);
                getInitialInfoSuccess();
                break;
            case 1048578:
                Logger.i(TAG, "getInitialInfoFailed");
                InitialInfoManager.getInstance().removeHandler(initialHanlder); 
                PromotionActivity.this.showNoticeDialog(getString(R.string.notice), getString(R.string.common_server_no_response));
                showErrorPage();
                break;
            case 2097155:
                // Promotion data is read from campaignManager; the message object is not used for
                // this code.
                String imageUrl = campaignManager.getImageUrl();
                String helpString = campaignManager.getHelpString();
                List<ToneContent> toneList = campaignManager.getToneList();
                getPromotionSuccess(imageUrl, helpString, toneList);
                break;
            case 2097156:
                // Failure messages carry an Integer error code in obj, and the coin reply carries
                // a Long balance; another type would throw ClassCastException here.
                int errorCode = (Integer) (msg.obj);
                getPromotionFailed(errorCode);
                break;
            case 2097153:
                long coins = (Long) (msg.obj);
                getAccountCoinSuccess(coins);
                break;
            case 2097154:
            	errorCode = (Integer) (msg.obj);
                getAccountCoinFailed(errorCode);
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// 国际化的处理
    	mLanguageSetter.setLocale(this,getLanguage());
    	
        Logger.d(TAG, "onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // The manager is bound to initialHanlder, so its promotion and coin replies land in the
        // same switch as the landing replies; loading itself starts from onResume.
        campaignManager = new PromotionManager(initialHanlder);
        initViews();
    }
    
    private void showNoticeDialog(String title, String msg) {

        // Returns without showing when the activity is finishing or another dialog is up; the text
        // view scrolls so long help text fits.
        if (PromotionActivity.this.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View contentView = View.inflate(PromotionActivity.this.getContext(),
                R.layout.error_dialog_layout, null);
        TextView tipTextview = (TextView) contentView.findViewById(R.id.content);
        tipTextview.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipTextview.setText(msg);
        tipTextview.setGravity(Gravity.CENTER);

        mDialog = new RBTDialog(PromotionActivity.this, title, contentView);
        mDialog.setType(1);
        mDialog.setOkBtnTxt(R.string.alert_dialog_ok);
        mDialog.show();
    }
    
    /**
     * Works like showNoticeDialog, except that OK also asks the SlidingActivity instance, when one
     * exists, to show its home screen; used when promotions are not available.
     */
    private void showDismissDialog(String title, String msg) {

        if (PromotionActivity.this.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View contentView = View.inflate(PromotionActivity.this.getContext(),
                R.layout.error_dialog_layout, null);
        TextView tipTextview = (TextView) contentView.findViewById(R.id.content);
        tipTextview.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipTextview.setText(msg);
        tipTextview.setGravity(Gravity.CENTER);

        mDialog = new RBTDialog(PromotionActivity.this, title, contentView);
        mDialog.setType(1);
        mDialog.setOkBtnTxt(R.string.alert_dialog_ok);
        mDialog.setDialogCallback(new RBTDialog.DialogCallback(){
            @Override
            public boolean doOk(RBTDialog dialog) {
                if (SlidingActivity.getInstance() != null) {
                    SlidingActivity.getInstance().showHome();
                }
                return true;
            }
        });
        mDialog.show();
    }

    @Override
    protected void initViews() {
        // Title bar first so helpLay exists, then the layout views, which showLoading needs.
        initTitleBar();
        initLayoutView();
        showLoading();
    }
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar's search button serves as the help button; its visibility is decided when
        // the promotion arrives.
        helpLay = (ImageView) findViewById(R.id.myrbt_detail_search_btn);
        helpLay.setImageResource(R.drawable.rbt_title_help_btn_selector);
    }

    public void loadPage() {
        // The handler is attached before the request so the reply reaches this activity; the
        // handler detaches itself once a landing reply comes.
        InitialInfoManager.getInstance().addHandler(initialHanlder);
        InitialInfoManager.getInstance().getLandingPicture(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "PromotionActivity onResume.");
        // Visiting the page sets the "is_promotion_new" preference to false and broadcasts
        // PROMOTIOM_CANCEL_BROADCAST_ACTION through the application context.
        SharedPreferencesUtil.saveTOSharedBoolean(this, "is_promotion_new",
                false);
        RBTApplication.getInstance().sendBroadcast(new Intent(PromotionActivity.PROMOTIOM_CANCEL_BROADCAST_ACTION));
        // An already loaded page only refreshes its coin balance, and a logged-out user never sees
        // coins; the landing request below still runs on every resume.
        if (getPromotionSuccess && loginManager.isLogin()) {
            campaignManager.getAccountCoin(this);
        } else if (!loginManager.isLogin()) {
            coinLayout.setVisibility(View.GONE);
        }
        // 每次回到该activity，都需要调用该方法。
        loadPage();
    }

    @Override
    public void finish() {
        // Detach before finishing so a late landing reply does not reach a closing activity.
        InitialInfoManager.getInstance().removeHandler(initialHanlder);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the handler also when the activity is destroyed without finish.
        InitialInfoManager.getInstance().removeHandler(initialHanlder);
        super.onDestroy();
    }

    public static final String PROMOTIOM_CANCEL_BROADCAST_ACTION = "promotiom_cancel_broadcast_action";
    /**
     * Latest promotion image URL and help text; the help click reads helpStr when tapped, so it
     * shows the newest text.
     */
    private String imgUrlBg;

    private String helpStr;

    /**
     * 初始化界面组件
     */
    private void initLayoutView() {
        loadingParentView = findViewById(R.id.load_view);
        loadingProgress = (ProgressBar) loadingParentView
                .findViewById(R.id.loading_progress_bar);
        attentionLayout = (LinearLayout) loadingParentView
                .findViewById(R.id.fail_tip_layout);
        attentionImage = (ImageView) loadingParentView
                .findViewById(R.id.attention_img);
        // The retry area shows the spinner and reloads; it only responds on the error page, since
        // the no-promotion page makes it unclickable.
        attentionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                loadPage();
            }
        });
        campaignLayout = (LinearLayout) findViewById(R.id.campaign_content);

        imgLayout = (ImageView) findViewById(R.id.treasure_bg);
        coinLayout = (RelativeLayout) findViewById(R.id.treasure_coin_lay);
        coinCountsTextView = (TextView) findViewById(R.id.treasure_coins);
        mListView = (ListView) findViewById(R.id.treasurelist);
        // The adapter gets the backing list and whether the interface language is Arabic.
        campaignListAdapter = new RBTNewAdapterListAdapter(this, dataList,
                isLanguageArabic());
        mListView.setAdapter(campaignListAdapter);
    }

    /**
     * 显示正在加载进度条
     */
    private void showLoading() {
        // The spinner is shown and both the retry tip and the content are hidden until a reply
        // picks a page.
        loadingParentView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.GONE);
        campaignLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.campaign);
    }

    private void getAccountCoinSuccess(long coins) {
        Logger.i(TAG, "getAccountSuccess");
        // Kept as text so the promotion path can show it later. Example: coins arrive first while
        // getPromotionSuccess is false, so the field stays hidden; when the promotion then
        // succeeds, the application flag set here makes it show the stored count.
        this.coinCounts = String.valueOf(coins);
        ((RBTApplication) getApplication()).setGetAccountSuccess(true);
        if (getPromotionSuccess) {
            coinLayout.setVisibility(View.VISIBLE);
            coinCountsTextView.setText(coinCounts);
        } else {
            coinLayout.setVisibility(View.GONE);
        }
    }

    private void getAccountCoinFailed(int errorCode) {
    	Logger.i(TAG, "getAccountFailed");
        // 当获取剩余金币的请求失败后设置全局变量的标志位。
        ((RBTApplication) this.getApplication()).setGetAccountSuccess(false);
        // Clearing the application flag also keeps a later promotion success from showing an old
        // count.
        coinLayout.setVisibility(View.GONE);
    }

    /**
     * 获取集字成功任务
     * 
     * @param imgUrlBg
     *            集字活动背景图片
     * @param helpStr
     *            集字活动帮助文档内容
     * @param toneList
     *            集字活动可领取的铃音列表
     */
    private void getPromotionSuccess(String imgUrlBg, String helpStr,
            List<ToneContent> toneList) {
        Logger.d(TAG, "getPromotionSuccess");
        // The flag is set first so a coin reply arriving afterwards is shown at once.
        getPromotionSuccess = true;
        showSuccessPage();
        this.imgUrlBg = imgUrlBg;
        this.helpStr = helpStr;
        // Loads the background image with promotion_bg as the fallback drawable.
        ApplicationImageLoader.getInstance().displayImageWithDisc(this.imgUrlBg, imgLayout, R.drawable.promotion_bg);
        
        // The help button appears only with non-blank help text.
        if (StringUtils.isBlank(this.helpStr)) {
            helpLay.setVisibility(View.GONE);
        } else {
            helpLay.setVisibility(View.VISIBLE);
            helpLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNoticeDialog(PromotionActivity.this.getString(R.string.help_information), PromotionActivity.this.helpStr);
                }
            });
        }
        
        // 当获取金币总数成功标志位为true时，更新金币显示
        if (((RBTApplication) getApplication()).isGetAccountSuccess()) {
            coinLayout.setVisibility(View.VISIBLE);
            coinCountsTextView.setText(coinCounts);
        } else {
            coinLayout.setVisibility(View.GONE);
        }
        // Replaces the adapter's data with the new tone list and redraws it.
        campaignListAdapter.setlist(toneList);
        campaignListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取集字失败处理
     * 
     * @param errorCode
     *            失败原因
     */
    private void getPromotionFailed(int errorCode) {
        Logger.d(TAG, "getPromotionFailed");
        try {
            // Clearing the flag stops the next resume from refreshing coins; the try block logs
            // any exception from building the dialog instead of letting it escape the handler.
            getPromotionSuccess = false;
            showErrorPage();
            // Codes 500, 2000 and 501 each get their own message; any other code gets the generic
            // server error.
            switch (errorCode) {
            case 500:
                PromotionActivity.this.showNoticeDialog(getString(R.string.notice), getString(R.string.no_network_error));
                break;
            case 2000:
                PromotionActivity.this.showNoticeDialog(getString(R.string.notice), getString(R.string.network_timeout));
                break;
            case 501:
                PromotionActivity.this.showNoticeDialog(getString(R.string.notice), getString(R.string.common_server_no_response));
                break;
            default:
                PromotionActivity.this.showNoticeDialog(getString(R.string.notice), getString(R.string.common_server_error));
                break;
            }
        } catch (Exception e) {
            LogX.getInstance().error(TAG,"getPromotionFailed, exception occurs: ", e);
        }
    }

    /**
     * 显示集字服务失败页面
     */
    private void showErrorPage() {
        loadingParentView.setVisibility(View.VISIBLE);
        // The tip text is looked up each time because the error and no-promotion pages share it
        // with different strings.
        TextView attentionText = (TextView) findViewById(R.id.attention_text);
        attentionText.setText(R.string.tap_to_retry);
        // Clickable here so a tap retries; showNoPromotionPage turns this off.
        attentionLayout.setClickable(true);
        attentionImage.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.VISIBLE);
        campaignLayout.setVisibility(View.GONE);
    }

    /**
     * 显示集字服务未开通页面（权限控制标志为0）。
     */
    private void showNoPromotionPage() {
        TextView attentionText = (TextView) findViewById(R.id.attention_text);
        attentionText.setText(R.string.no_promotions_notice);
        // No retry here: the tap area is disabled and the warning image hidden, leaving only the
        // notice text.
        attentionLayout.setClickable(false);
        loadingParentView.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.VISIBLE);
        attentionImage.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        campaignLayout.setVisibility(View.GONE);
    }

    /**
     * 显示集字服务正确页面
     */
    private void showSuccessPage() {
        // Hides the whole loading area, spinner and tip included, and reveals the content.
        loadingParentView.setVisibility(View.GONE);
        campaignLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 接受首页返回结果，分别显示不同的界面：当权限控制标志为1时获取集字活动（已登录时同时获取金币）；
     * 当权限控制标志为0时显示未开通页面；其他情况显示失败页面。
     */
    private void getInitialInfoSuccess() {
        Logger.i(TAG, "getInitialInfoSuccess, InitialInfoManager.getInstance().getTreasureHuntFlag() " + InitialInfoManager.getInstance().getTreasureHuntFlag());
        if (1 == InitialInfoManager.getInstance().getTreasureHuntFlag()) {
            if (loginManager.isLogin()) {
                // Both requests go out together and may reply in either order;
                // getAccountCoinSuccess and getPromotionSuccess each cover the other arriving
                // first.
                campaignManager.getPromotion(this);
                campaignManager.getAccountCoin(this);
            } else {
                Logger.i(TAG, "Get promotion with no login.");
                campaignManager.getPromotion(this);
            }
        } else if (InitialInfoManager.getInstance().getTreasureHuntFlag() == 0) {
            // The server's notify text, when not blank, replaces the stock notice and is titled as
            // help information.
            String tts = InitialInfoManager.getInstance().getTreasureHuntNotify();
            if(StringUtils.isBlank(tts)) {
                showDismissDialog(getString(R.string.common_notice), getString(R.string.no_promotions_notice));
            } else {
                showDismissDialog(getString(R.string.help_information), tts);
            }
            showNoPromotionPage();
        } else {
            PromotionActivity.this.showNoticeDialog(getString(R.string.common_notice), getString(R.string.common_server_error));
            showErrorPage();
        }
    }

    @Override
    protected void onLoginSuccess() {
        // Only the coin balance is fetched after login; the promotion stays as loaded, and coins
        // show only if it succeeded.
        campaignManager.getAccountCoin(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_campaign_layout;
    }

    @Override
    protected boolean isNaviPage() {
        return true;
    }
}
