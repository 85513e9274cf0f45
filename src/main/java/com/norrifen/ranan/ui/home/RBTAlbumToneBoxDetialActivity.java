/*
 * Shows one tone box (album): its name, price, code and cover image over a blurred copy, plus a
 * list of the tones it holds, with buy, gift and recommend actions. initData picks one of two
 * entry paths. When the intent carries "position", the details come from the extras and only the
 * tone search runs. Otherwise only a "tonealbum" code is known, so a tone box query runs first,
 * and SearchAlbumHandler fills the fields from its first result before starting the same tone
 * search. Each action button records clickBtnType before the login check, so callBack or
 * onActivityResult can resume that action after login. Buying either opens RBTBuyActivity or sends
 * the request through PurchaseAction, whose outcome messages arrive in mShowDialogHandler.
 */
package com.norrifen.ranan.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.util.ImageUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.purchase.PurchaseAction;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.QueryToneboxRequest;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.QueryToneBoxResp;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.detail.RBTBuyActivity;
import com.norrifen.ranan.ui.detail.RBTGiftActivity;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginHandleManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoginCallBack so the login manager can call back into this screen once login
 * succeeds; clickBtnType tells callBack which action to resume.
 */
public class RBTAlbumToneBoxDetialActivity extends BaseActivity implements
        LoginCallBack {
    private static final String TAG = "RBTAlbumToneBoxDetialActivity";
    private RelativeLayout relayLayout;
    private TextView toneName;
    private View buyBtn;
    private View giftBtn;
    private View recommendBtn;
    private ImageView detailImg;
    private TextView spItem;
    private TextView cCodeItemtv;

    /**
     * Tones shown in the list; the adapter is built around this list in initListView and is handed
     * a new list by setlist when a search succeeds.
     */
    private List<ToneContent> leavesList;
    private ListView listView;
    private RBTToneboxListAdapter rbtToneboxListAdapter;
    private ProgressBar refreshLoading;
    private View attentionLayout;
    private View attentionImage;

    /**
     * Detail fields come either from the launching intent (initData) or from the tone box query
     * (SearchAlbumHandler); fillRBTFeilds and the three actions read them.
     */
    private String strSongName;
    private String toneBoxCode;
    private String strPrice;
    private int type;
    private String img;
    private String toneBoxid;
    /**
     * Set by each action button just before its login check and read by callBack to pick the
     * action to resume.
     */
    private int clickBtnType;
    /**
     * These three codes serve both as clickBtnType values and as request codes passed to isLogin,
     * and onActivityResult matches them again.
     */
    public static final int LOGIN_REQUEST_CALLBACK_PRESENT_CODE = 1;
    public static final int LOGIN_REQUEST_CALLBACK_PURCHASE_CODE = 2;
    public static final int LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE = 3;

    /**
     * Chooses the branch in purchaseCallBack: false opens the buy screen, true sends the purchase
     * through PurchaseAction; the buy button sets it to true when it opens the buy screen
     * directly.
     */
    protected boolean isServerReturn = false;

    private RelativeLayout musicPlayArea;
    private RelativeLayout contentLayout;

    private View loadingLinear;
    private ImageView noSearchResult;
    /**
     * Result code that onActivityResult treats as a finished login for the three login request
     * codes.
     */
    private static final int LOGIN_RESULT_CODE = 1001;
    /**
     * Request code for RBTBuyActivity; a RESULT_OK coming back under it closes this screen.
     */
    private static final int BUY_RBT_REQUEST_CODE = 10002;
    private PurchaseAction purchaseAction;

    private View loadingParentView;
    private ProgressBar loadBar;
    private LinearLayout retryLay;

    /**
     * Resumes the pending action after login; any clickBtnType other than the three codes does
     * nothing.
     */
    @Override
    public void callBack() {
        if (LOGIN_REQUEST_CALLBACK_PRESENT_CODE == clickBtnType) {
            presentRing();
        } else if (LOGIN_REQUEST_CALLBACK_PURCHASE_CODE == clickBtnType) {
            purchaseCallBack();
        } else if (LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE == clickBtnType) {
            sendInfomSms();
        }
    }
    /**
     * Kept in a field so initData always reads the latest intent, which onNewIntent replaces.
     */
    private Intent mIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate, so the chosen language is already in place when
        // the base setup runs.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        mIntent=getIntent() ;
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadPageBackground() {
        // getActivityLayout chooses the Arabic or the default layout.
        setContentView(getActivityLayout());
        findViewById(R.id.main_bar_bg).setBackgroundResource(R.drawable.rbt_detail_title_bg);
    }

    /**
     * Opens the gift screen for this tone box; only toneboxid is passed along.
     */
    public void presentRing() {
        Intent intent = new Intent();
        intent.putExtra("toneboxid", toneBoxid);
        intent.setClass(RBTAlbumToneBoxDetialActivity.this,
                RBTGiftActivity.class);
        startActivity(intent);
    }

    /**
     * A new PurchaseAction is made on each call, with mShowDialogHandler as the target for its
     * result messages; it stays in a field so the success dialog can start the default tone box
     * flow later.
     */
    public void purchaseCallBack() {
        purchaseAction = new PurchaseAction(null, toneBoxid, type, this,
                mShowDialogHandler);
        if (!isServerReturn) {
            purchaseContent();
        } else {
            purchaseAction.createProgress();
            purchaseAction.sendRequest();
        }
    }

    /**
     * Hands all the detail fields to RBTBuyActivity, started for a result so that a successful buy
     * closes this screen as well.
     */
    public void purchaseContent() {
        Intent intent = new Intent();
        intent.putExtra("toneBoxCode", toneBoxCode);
        intent.putExtra("strSongName", strSongName);
        intent.putExtra("strPrice", strPrice);
        intent.putExtra("userToneCode", toneBoxid);
        intent.putExtra("img", img);
        intent.setClass(this, RBTBuyActivity.class);
        startActivityForResult(intent, BUY_RBT_REQUEST_CODE);
    }

    /**
     * Opens the recommend screen for this tone box.
     */
    public void sendInfomSms() {
        Intent intent = new Intent();
        intent.putExtra("toneboxid", toneBoxid);
        intent.setClass(RBTAlbumToneBoxDetialActivity.this,
                RBTRecommendActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each login request code paired with LOGIN_RESULT_CODE reruns its action; every other
        // result falls through to the base class.
        if (requestCode == LOGIN_REQUEST_CALLBACK_PURCHASE_CODE
                && LOGIN_RESULT_CODE == resultCode) {
            purchaseCallBack(); // login Ok
        } else if (requestCode == LOGIN_REQUEST_CALLBACK_PRESENT_CODE
                && LOGIN_RESULT_CODE == resultCode) {
            presentRing(); // login Ok
        } else if (requestCode == LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE
                && LOGIN_RESULT_CODE == resultCode) {
            sendInfomSms(); // login Ok
        } else if (requestCode == BUY_RBT_REQUEST_CODE
                && resultCode == RESULT_OK) {

            // A completed purchase closes the detail screen, and the return skips the base class
            // handling.
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Buy button image and label, looked up again on each fillRBTFeilds call.
     */
    private ImageView unclickImageView;
    private TextView buytextView;

    /**
     * Runs on every onResume and again after the tone box query returns, so the purchased state
     * and the labels follow the latest data. If toneBoxCode is in the user's tone box list from
     * MyRBTProxy, the buy button becomes unclickable and reads as purchased; otherwise it shows
     * the normal buy image and label.
     */
    private void fillRBTFeilds() {

        final List<MyRBTToneBoxContent> toneboxList = MyRBTProxy.getInstance()
                .getToneBoxListData(null);
        unclickImageView = (ImageView) findViewById(R.id.buy_img);
        buytextView = (TextView) findViewById(R.id.buy_txt);
        Log.d("TAG", "toneBoxid dd=:  " + toneBoxid);
        boolean flag = false;
        // A null toneBoxCode never matches, so flag stays false and the buy styling is shown.
        for (MyRBTToneBoxContent box : toneboxList) {
            if (toneBoxCode != null && toneBoxCode.equals(box.getToneboxcode())) {
                flag = true;
                break;
            }
        }
        if (flag) {
            unclickImageView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.buy_unclink));
            buyBtn.setClickable(false);
            buytextView.setText(isLanguageArabic() ? R.string.play_purchased
                    : R.string.play_purchased);
            buytextView.setTextColor(getResources().getColor(
                    R.color.play_unclick_text));
        } else {
            unclickImageView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.play_btn_buy));
            buytextView.setText(isLanguageArabic() ? R.string.my_rbt_detail_buy_
                    : R.string.my_rbt_detail_buy);
            buytextView.setTextColor(getResources().getColor(R.color.white));
        }
        // Price display: a blank price shows unknown, a value of zero shows free, and anything
        // else goes to formatPrice; for example "0" shows free and "1500" shows "15" followed by
        // the currency sign.
        if (StringUtils.isBlank(strPrice)) {
            spItem.setText(getString(R.string.unkown));
        } else {
            // Trimmed before parsing, so " 0 " still counts as free.
            long price = Long.parseLong(strPrice.trim());
            if (price == 0) {
                spItem.setText(getString(R.string.free));
            } else {
                spItem.setText(formatPrice(strPrice));
            }
        }
        if (StringUtils.isBlank(toneBoxCode)) {
            cCodeItemtv.setText(getString(R.string.unkown));
        } else {
            cCodeItemtv.setText(toneBoxCode);
        }
        if (StringUtils.isBlank(strSongName)) {
            toneName.setText(R.string.unkown);
        } else {
            toneName.setText(strSongName);
        }

    }

    @Override
    public void finish() {
        // Every exit that goes through finish (back button, completed buy) drops the static player
        // reference and releases playback before the screen closes.
        PhoneStateBroadCastReceiver.musicPlayer = null;
        MusicPlayControl.getInstance(this).releasePlayAsyn();
        MusicPlayControl.getInstance(this).removePlayHandler();
        super.finish();
    }

    /**
     * Treats the price as hundredths and prints it with no decimals: "1500" becomes 15.0 and then
     * "15 " plus the price sign; any parse or format failure yields the unknown string instead.
     */
    private String formatPrice(String price) {
        String temp = "";
        try {
            Double priceInt = (Double.valueOf(price) / 100);
            String priceString = String.format("%1.0f", priceInt)
                    + " "
                    + getResources().getString(R.string.common_app_price_signal);
            temp = priceString;
        } catch (Exception e) {
            temp = getString(R.string.unkown);
        }
        return temp;
    }

    private void initContainerBg() {
        // The same image URL is loaded twice: once plainly into the detail image with a default
        // placeholder, and once into the background view, where the listener replaces it with a
        // blurred copy.
        ApplicationImageLoader.getInstance().displayImageWithDisc(img,
                detailImg, R.drawable.new_ui_default);
        ApplicationImageLoader.getInstance().displayImageWithDisc(img,
                (ImageView) findViewById(R.id.detail_image_bg),
                R.drawable.bg_play, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // On success the bitmap is blurred and overlaid with a half-transparent
                        // black filter in SRC_OVER mode, which darkens the background behind the
                        // content; a null bitmap leaves the placeholder in place.
                        if (loadedImage != null) {
                            Bitmap blurImgae = ImageUtils
                                    .blurImage(loadedImage);
                            BitmapDrawable blur = new BitmapDrawable(blurImgae);
                            blur.setColorFilter(0x80000000,
                                    PorterDuff.Mode.SRC_OVER);
                            ((ImageView) view).setImageDrawable(blur);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

    }

    /**
     * Shown after a completed purchase; on OK, a ticked dialog checkbox together with an existing
     * purchaseAction starts the flow that sets this tone box as default.
     */
    private void showBuySuccessDialog() {
        RBTDialog dialog = new RBTDialog(this, R.string.rbt_dialog_title,
                R.string.rbt_song_download_success);
        dialog.setDialogCallback(new RBTDialog.DialogCallback() {
            @Override
            public boolean doOk(final RBTDialog dlg) {
                CheckBox checkBox = (CheckBox) dlg
                        .findViewById(R.id.rbt_dialog_checkbox);
                if (checkBox.isChecked()) {
                    if (purchaseAction != null) {
                        purchaseAction
                                .startSetDefaultToneBoxFlow();
                    }
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * While true, the buy button only shows a wait toast; every message that reaches
     * mShowDialogHandler resets it to false.
     */
    private boolean mIsBuying;
    /**
     * Receives PurchaseAction outcomes by message code: 25012 shows the success dialog and marks
     * the user's tone data for refetch, 25011 makes the buy button clickable again, and 25013
     * falls back to opening the buy screen.
     */
    private Handler mShowDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mIsBuying = false;
            if (msg.what == 25012) {
                showBuySuccessDialog();
                MyRBTProxy.getInstance().setNeedRequestServerData(true);// 更新我的彩铃数据
            } else if (msg.what == 25011) {
                buyBtn.setClickable(true);
            } else if (msg.what == 25013) {
                purchaseContent();
            }
        }

    };

    @Override
    protected int getActivityLayout() {
        return isLanguageArabic() ? R.layout.album_tonebox_preview_detail_ar
                : R.layout.album_tonebox_preview_detail;
    }

    /**
     * The list and load views must be found before initData runs, because initData immediately
     * calls showloading or showPageLoading, which touch them.
     */
    @Override
    protected void initViews() {

        refreshTitle();
        detailImg = (ImageView) findViewById(R.id.myrbt_detail_rbt_img);
        relayLayout = (RelativeLayout) findViewById(R.id.preview_detail_layout);
        toneName = (TextView) findViewById(R.id.myrbt_detail_rbt_name);
        buyBtn = findViewById(R.id.myrbt_detail_buy_btn);
        giftBtn = findViewById(R.id.myrbt_detail_gift_btn);
        recommendBtn = findViewById(R.id.myrbt_detail_recommend_btn);
        spItem = (TextView) findViewById(R.id.myrbt_detail_rbt_provider);
        cCodeItemtv = (TextView) findViewById(R.id.myrbt_detail_rbt_ccode);
        initListView();

        loadingParentView = findViewById(R.id.reload_view);
        loadBar = (ProgressBar) loadingParentView
                .findViewById(R.id.loading_progress_bar);

        retryLay = (LinearLayout) loadingParentView
                .findViewById(R.id.fail_tip_layout);
        // Retry on the page-level failure view repeats the tone box query.
        retryLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPageLoading();
                sendQueryRequest();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.scrollDetail);
        musicPlayArea = (RelativeLayout) findViewById(R.id.musicPlayerConter);
        // One login manager is shared by the three action listeners.
        final LoginHandleManager loginManager = new LoginHandleManager(this);
        giftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the login check so that callBack resumes the gift action after a
                // login.
                clickBtnType = LOGIN_REQUEST_CALLBACK_PRESENT_CODE;
                LoginNewManager.getintence().setCallback(
                        RBTAlbumToneBoxDetialActivity.this);
                // isLogin is only consulted when the current state is not 2, because of the
                // short-circuit. The gift screen opens right away when the state is 2 or isLogin
                // returns false; otherwise this screen waits for the login callback, and in state
                // 1 it drops the callback and shows a logging-in toast.
                if (2 != LoginNewManager
                        .getintence().getCurrentstate()
                        && loginManager.isLogin(
                        RBTAlbumToneBoxDetialActivity.this,
                        LOGIN_REQUEST_CALLBACK_PRESENT_CODE,
                        RBTAlbumToneBoxDetialActivity.this)) {
                    if (1 == LoginNewManager
                            .getintence().getCurrentstate()) {
                        LoginNewManager.getintence().setCallback(null);
                        ToastUtils.showCustomeToast(
                                RBTAlbumToneBoxDetialActivity.this,
                                R.string.logining, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    presentRing();
                }
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks a second purchase while a previous one has not yet reported back to
                // mShowDialogHandler.
                if (mIsBuying) {
                    ToastUtils
                            .showCustomeToast(
                                    RBTAlbumToneBoxDetialActivity.this,
                                    getString(R.string.rbt_processwait),
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginNewManager.getintence().setCallback(
                        RBTAlbumToneBoxDetialActivity.this);
                clickBtnType = LOGIN_REQUEST_CALLBACK_PURCHASE_CODE;
                if (2 != LoginNewManager
                        .getintence().getCurrentstate()
                        && loginManager.isLogin(
                        RBTAlbumToneBoxDetialActivity.this,
                        LOGIN_REQUEST_CALLBACK_PURCHASE_CODE,
                        RBTAlbumToneBoxDetialActivity.this)) {
                    if (1 == LoginNewManager
                            .getintence().getCurrentstate()) {
                        LoginNewManager.getintence().setCallback(null);
                        ToastUtils.showCustomeToast(
                                RBTAlbumToneBoxDetialActivity.this,
                                R.string.logining, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // After a direct open of the buy screen, any later purchaseCallBack sends the
                    // purchase through PurchaseAction instead of opening the buy screen again.
                    isServerReturn = true;
                    purchaseContent();
                }
            }
        });

        recommendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtnType = LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE;
                LoginNewManager.getintence().setCallback(
                        RBTAlbumToneBoxDetialActivity.this);
                if (2 != LoginNewManager
                        .getintence().getCurrentstate()
                        && loginManager.isLogin(
                        RBTAlbumToneBoxDetialActivity.this,
                        LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE,
                        RBTAlbumToneBoxDetialActivity.this)) {
                    if (1 == LoginNewManager
                            .getintence().getCurrentstate()) {
                        LoginNewManager.getintence().setCallback(null);
                        ToastUtils.showCustomeToast(
                                RBTAlbumToneBoxDetialActivity.this,
                                R.string.logining, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendInfomSms();
                }
            }
        });
        // initLoadView must precede initData, whose showloading uses loadingLinear, refreshLoading
        // and noSearchResult.
        initLoadView();
        initData();
        initContainerBg();

    }
    @Override
    protected void onResume() {
        // Refilled on every resume so returning from the buy screen updates the purchased state;
        // on the query path the fields are still empty at first and show unknown until the query
        // returns.
        fillRBTFeilds();
        Log.d("TAG", "onResume onResume");
        super.onResume();
    }

    public void initData() {
        // The presence of "position" decides the path: full details from extras plus the tone
        // search, or a code-only lookup through the tone box query.
        String position=mIntent.getStringExtra("position");
      Log.v("ssy", "当前的position值"+position);
        if(position!=null){
            strSongName =mIntent.getStringExtra("name");
            strPrice = mIntent.getStringExtra("price");
            toneBoxCode = mIntent.getStringExtra("toneboxcode");
            toneBoxid = mIntent.getStringExtra("toneboxid");
            img = mIntent.getStringExtra("img");
            type=mIntent.getIntExtra("mType",0);
            // Redraws the detail block after the fields change; the text fields themselves are
            // filled in fillRBTFeilds.
            relayLayout.invalidate();
            showloading();
            sendSearchRequest();

        }else{
            // Only the album code is known here, so the page-level loading view covers the content
            // until SearchAlbumHandler fills the details.
            toneBoxCode = mIntent.getStringExtra("tonealbum");
            Logger.i(TAG, "From uri action, toneBoxCode : " + toneBoxCode);
            showPageLoading();
            sendQueryRequest();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mIntent=intent;
        initData();
    }

    /**
     * Queries tone box type 1, first page, page size from GlobalVariable, current language and the
     * URL-encoded code; the reply goes to searchAlbumHandler. If encoding throws, the code
     * parameter is left out of the request.
     */
    private void sendQueryRequest() {
        RequestParams para = new RequestParams();
        para.addRequestParam("toneboxtype", "1");
        para.addRequestParam("page", 1);
        para.addRequestParam("size", GlobalVariable.pageSize);
        para.addRequestParam("lang", mLanguageSetter.getLanguage());
        try {
            para.addRequestParam("toneboxcode",
                    URLEncoder.encode(toneBoxCode, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogX.getInstance().error(TAG,
                    "Encode key UnsupportedEncodingException.");
            e.printStackTrace();
        }
        QueryToneboxRequest action = new QueryToneboxRequest(
                getApplicationContext(), searchAlbumHandler, para);
        action.sendHttpRequest();
    }

    /**
     * Handles the tone search. A non-null but empty content list shows the no-result image;
     * otherwise the list is passed through RBTProxy.handleNullOrBlank and given to the adapter. A
     * null content list hides the list only when the total is zero, and a null response just
     * clears the loading views.
     */
    protected CommonResponseHandler<RBTAlbumToneBoxDetialActivity> leavesHandler = new CommonResponseHandler<RBTAlbumToneBoxDetialActivity>(
            this) {
        @Override
        protected void handleSuccess(Object object) {
            showSuccessView();
            if (object != null) {
                SearchResp resp = (SearchResp) object;
                if (resp.getContent() != null) {
                    if (resp.getContent().isEmpty()) {
                        listView.setVisibility(View.GONE);
                        noSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        noSearchResult.setVisibility(View.GONE);
                        leavesList = resp.getContent();
                        leavesList = RBTProxy.handleNullOrBlank(leavesList);
                        rbtToneboxListAdapter.setlist(leavesList);
                        rbtToneboxListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (resp.getPtotal() == 0) {
                        listView.setVisibility(View.GONE);
                        noSearchResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected boolean handleError(int code) {
            // A failed search shows the list-level retry view, whose tap (set in initLoadView)
            // reruns the search.
            showRetryView();
            return super.handleError(code);
        }
    };


    /**
     * Page-level loading: covers the whole screen with the reload view and hides both the content
     * and the player area until the query returns.
     */
    private void showPageLoading() {
        loadingParentView.setVisibility(View.VISIBLE);
        loadBar.setVisibility(View.VISIBLE);
        retryLay.setVisibility(View.GONE);
        ApplicationImageLoader.getInstance().displayViewBackground(
                loadingParentView, R.drawable.default_background);
        contentLayout.setVisibility(View.GONE);
        musicPlayArea.setVisibility(View.GONE);
    }

    /**
     * Swaps the page-level spinner for the retry layout; the content stays hidden.
     */
    private void showPageLoadFail() {
        retryLay.setVisibility(View.VISIBLE);
        loadBar.setVisibility(View.GONE);
    }

    private void refreshTitle() {
        TextView title_view = (TextView) findViewById(R.id.title_txt_name);
        title_view.setText(getString(isLanguageArabic() ? R.string.myrbt_detail_title_play_
                : R.string.myrbt_detail_title_play));
        findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    /**
     * List-level loading: removes the page overlay, shows the content and player area, and shows a
     * spinner where the tone list will appear.
     */
    private void showloading() {
        listView.setVisibility(View.GONE);
        loadingLinear.setVisibility(View.VISIBLE);
        refreshLoading.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.GONE);
        noSearchResult.setVisibility(View.GONE);

        loadingParentView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        musicPlayArea.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the retry layout in the list area without its attention image; the list and the
     * no-result image stay hidden.
     */
    private void showRetryView() {
        listView.setVisibility(View.GONE);
        loadingLinear.setVisibility(View.VISIBLE);
        refreshLoading.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.VISIBLE);
        attentionImage.setVisibility(View.GONE);
        noSearchResult.setVisibility(View.GONE);

    }

    /**
     * Leaves the visibility of the list and the no-result image to the caller, which decides them
     * from the response.
     */
    private void showSuccessView() {
        loadingLinear.setVisibility(View.GONE);
        refreshLoading.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.GONE);
    }

    /**
     * These views belong to the list-level load area; tapping the failure layout restarts the tone
     * search.
     */
    private void initLoadView() {
        loadingLinear = findViewById(R.id.load_view);
        refreshLoading = (ProgressBar) findViewById(R.id.loading_progress_bar);
        attentionLayout = findViewById(R.id.fail_tip_layout);
        attentionImage = findViewById(R.id.attention_img);
        noSearchResult = (ImageView) findViewById(R.id.no_search_results);
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showloading();
                sendSearchRequest();
            }
        });
    }

    /**
     * Search type 7 with toneBoxid as key, first page, up to 100 results, in the current language;
     * the reply goes to leavesHandler.
     */
    protected void sendSearchRequest() {
        RequestParams para = new RequestParams();
        para.addRequestParam("type", 7);
        para.addRequestParam("key", toneBoxid);
        para.addRequestParam("page", 1);
        para.addRequestParam("size", 100);
        para.addRequestParam("lang", mLanguageSetter.getLanguage());
        SearchRequest action = new SearchRequest(this, leavesHandler, para);
        action.sendHttpRequest();
    }

    /**
     * Creates an empty list when none exists yet, so the adapter always starts with a non-null
     * list; the Arabic flag is passed for layout direction.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.tone_inbox_list);
        if (leavesList == null) {
            leavesList = new ArrayList<ToneContent>();
        }

        rbtToneboxListAdapter = new RBTToneboxListAdapter(this, leavesList,
                listView, isLanguageArabic());
        listView.setAdapter(rbtToneboxListAdapter);
    }

    @Override
    protected boolean isNeedFinishPage() {
        return true;
    }

    /**
     * Handles the tone box query from the code-only path: an empty or missing result shows the
     * page failure view, otherwise the fields are filled and the tone search starts.
     */
    public class SearchAlbumHandler extends
            CommonResponseHandler<RBTAlbumToneBoxDetialActivity> {

        public SearchAlbumHandler(Object activity) {
            super((RBTAlbumToneBoxDetialActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
            QueryToneBoxResp resp = (QueryToneBoxResp) obj;
            List<ToneBox> leavesList = resp.getContent();
            if (leavesList == null || leavesList.isEmpty()) {
                showPageLoadFail();
                return;
            } else {
                // Only the first tone box in the response is used; any further entries are
                // ignored.
                ToneBox toneBox = leavesList.get(0);
                strSongName = toneBox.getName();
                strPrice = toneBox.getPrice();
                toneBoxCode = toneBox.getToneboxcode();
                toneBoxid = toneBox.getToneboxid();
                img = toneBox.getImg();
                type = toneBox.getFeetype();
                // Fields are filled before showloading and sendSearchRequest, because the search
                // key is the toneBoxid just read here.
                fillRBTFeilds();
                relayLayout.invalidate();
                showloading();
                sendSearchRequest();
            }

        }

        @Override
        protected boolean handleError(int errorCode) {
            showPageLoadFail();
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int code) {
        }
    }

    /**
     * Built when the activity object is created, so it already exists when onCreate reaches
     * sendQueryRequest.
     */
    private Handler searchAlbumHandler = new SearchAlbumHandler(this);

}
