/*
 * Shows a preview page for one ringtone from a list: it plays the tone's preview URL through
 * MusicPlayControl, shows the tone's name, singer, price and code, and offers gift, buy and
 * recommend actions. The data arrives one of two ways. If the launching intent has a "position"
 * extra, the list and the index come from intent extras. Otherwise the push content id is searched
 * on the server and SearchHandler supplies the list. In both cases fillInfo is posted through
 * viewRefreshHandler; it copies the entry at position into the str* fields, wires the buttons and
 * displays them via fillRBTFeilds. MyMusicPlayHandler receives player events and keeps mPlayState
 * and the play, pause and loading views in step, while clickBtnType lets onLoginSuccess or
 * onActivityResult resume whichever action started a login.
 */
package com.norrifen.ranan.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.media.IMusicPlayer;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayConstant.PlayState;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.MusicPlayHandler;
import com.norrifen.common.media.MusicPlayUtils;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.util.ImageUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.MyRBT;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTLibResp;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.login.LoginHandleManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.MarqueeTextView;
import com.norrifen.ranan.widget.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 試聽詳情頁
 */
public class RBTPreviewDetailActivity extends BaseActivity implements IMusicPlayer, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener
{

    private static final String TAG = "RBTPreviewDetailActivi";

    /**
     * Result code that a login screen returns; onActivityResult compares it, together with the
     * request code, to decide which action to resume.
     */
    private static final int LOGIN_RESULT_CODE = 1001;

    /**
     * 登錄請求回調的對象
     */
    public static final int LOGIN_REQUEST_CALLBACK_PRESENT_CODE = 1;
    /**
     * These codes serve three purposes: they are the request codes passed to isLogin, the values
     * stored in clickBtnType, and the keys onActivityResult matches on.
     */
    public static final int LOGIN_REQUEST_CALLBACK_PURCHASE_CODE = 2;
    public static final int LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE = 3;

    /**
     * Set to true by the buy button just before purchaseContent runs.
     */
    protected boolean isServerReturn = false;

    /**
     * Set for this page by each initDataByFrom.
     */
    private boolean isFromPush = false;

    /**
     * Posted to viewRefreshHandler rather than called directly, so fillInfo runs on the main
     * thread after the current message finishes, for example after onCreate or after a search
     * reply is handled.
     */
    Runnable viewGo = new Runnable()
    {
        public void run()
        {
            fillInfo();
        }
    };

    /**
     * Assigned in onCreate only after initDataByFrom. fillInfo, which builds a LoginHandleManager
     * from it, still sees it set because fillInfo only runs from the posted viewGo.
     */
    private Context context; // 上下文信息對象
    private Intent mIntent; // 頁面跳轉的發起的Intent對象
    private ImageButton nextButton;// 下一曲
    private ImageButton preButton;// 上一曲

    private LinearLayout buyBtn;// 订购
    private TextView buyTextView;// 订购文本
    private LinearLayout recommendBtn;// 推荐

    /**
     * Looked up again in every fillRBTFeilds call; renovatebuybtn switches its background between
     * the purchased drawable and the buy drawable.
     */
    private ImageView unclickImageView;// 未点中的按钮

    private ImageView detailImg;

    private ImageView loadicon;
    private Animation animation;

    // 滑动条
    public SeekBar seekBar;

    // 播放/暂停按钮
    private ImageButton playImg;
    private ImageButton pauseImg;
    private ImageView playwaiting;

    /**
     * Formatted play times. doShowDefaultNoPlay resets nowTime but leaves finishTime alone, so the
     * last known length stays on screen after playback stops.
     */
    private String nowTime;
    private String finishTime;

    private TextView nameItem; // 铃音名称
    private TextView spItem; // 运营商
    private TextView cCodeItem; // 代码
    private TextView playTimeView; // 播放的已用时间
    private TextView totalTimeView;// 总时间
    private LinearLayout giftBtn; // 赠送铃音按钮
    private RelativeLayout rbtdetailtitlelayout;

    /**
     * prepareJump pops this page's id from the selected tab's view stack and destroys it, then
     * pops and destroys one more entry if more than one remains, and targets whatever is then on
     * top. Example: with stack [A, B, this], this is removed, the size is 2 > 1 so B is removed,
     * and A becomes the target.
     */
    public RBTContentIndex.IViewJumpHelper myJump = new RBTContentIndex.IViewJumpHelper()
    {

        public RBTContentIndex.JumpTarget prepareJump()
        {
            RBTContentIndex.JumpTarget target = new RBTContentIndex.JumpTarget();
            RBTApplication app = RBTApplication.getInstance();
            RBTApplication.ViewStack activityStack = app.getViewStack();

            String curActivityId = activityStack.popSelectedTab();// 销毁本身
            RBTContentIndex.getRootActivity(RBTPreviewDetailActivity.this).getLocalActivityManager()
                    .destroyActivity(curActivityId, true);
            Log.i("hs", "activityStack.getSizeOfSelectedTab() = " + activityStack.getSizeOfSelectedTab());
            if (activityStack.getSizeOfSelectedTab() > 1)
            {
                curActivityId = activityStack.popSelectedTab();
                RBTContentIndex.getRootActivity(RBTPreviewDetailActivity.this).getLocalActivityManager()
                        .destroyActivity(curActivityId, true);
            }
            // After the pops, peekSelectedTab gives the activity to return to and getSelectedTab
            // gives the tab it belongs to.
            String targetActivityId = activityStack.peekSelectedTab();
            String nextTabId = activityStack.getSelectedTab();

            target.setTargetActivityId(targetActivityId);
            target.setTargetTabId(nextTabId);
            return target;
        }
    };
    private LinearLayout retryLay;
    private ProgressBar loadBar;
    private RelativeLayout contentLayout;

    private TextView playsinger;

    /**
     * Request code used to open RBTBuyActivity; if that screen returns RESULT_OK, this page
     * finishes.
     */
    private static final int BUY_RBT_REQUEST_CODE = 10001;

    // 当前Container 布局
    private RelativeLayout relayLayout;

    private MarqueeTextView singerItem; // 歌手

    // 铃音播放总列表
    private List<ToneContent> musicList;
    /**
     * Index into musicList of the tone on screen. genNewPosition wraps it around at both ends of
     * the list.
     */
    private int position; // 当前播放在Container列表中的位置

    private String cCode; // 当前铃音CCode
    private String strPrice; // 当前铃音价格
    private String strSinger; // 当前铃音歌手
    private String strSongName; // 当前铃音名称
    private String userToneCode; // 当前铃音代码
    private String img;// 图片
    private RelativeLayout musicPlayArea; // 控制播放的大区域
    private RelativeLayout musicPlayBarArea;// 播放进度条区域

    /**
     * Becomes true once prev/next has changed position, so that the posted fillInfo keeps the new
     * index instead of reading the intent's "position" extra again; onNewIntent clears it.
     */
    private boolean positionFlag;
    /**
     * Holds whichever LOGIN_REQUEST_CALLBACK_* code started the most recent login attempt;
     * onLoginSuccess dispatches on it.
     */
    private int clickBtnType;

    /**
     * Runs through the callback the button listeners register with LoginNewManager.setCallback and
     * resumes the action remembered in clickBtnType; any other value does nothing.
     */
    @Override
    protected void onLoginSuccess()
    {
        if (LOGIN_REQUEST_CALLBACK_PRESENT_CODE == clickBtnType)
        {
            // 赠送
            this.presentRing();
        }
        else if (LOGIN_REQUEST_CALLBACK_PURCHASE_CODE == clickBtnType)
        {
            // 购买
            this.purchaseContent();
        }
        else if (LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE == clickBtnType)
        {
            // 推荐
            this.sendInfomSms();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The locale is applied first, before super.onCreate and before any view or string is
        // loaded here.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        mIntent = this.getIntent(); // 获得当前Intent

        // The owned-tone list is fetched only when the user is logged in and it has not been
        // requested yet; GetBTLibHandler refreshes the buy button when the reply arrives.
        if (LoginNewManager.getintence().isLogin() && !MyRBTProxy.getReqmytones())
        {
            MyRBTProxy.getInstance().requestListData(this, new GetBTLibHandler(this));
        }

        // Views must be found before initDataByFrom, because the push path immediately calls
        // showLoading, which uses contentLayout and the play areas.
        this.initViews();
        initDataByFrom();
        context = this;
        main = this;
    }

    /**
     * A missing "position" extra marks a launch from a push: the loading view is shown and the
     * tone is searched by the pushed content id. Otherwise fillInfo is posted to read the list
     * from the intent.
     */
    private void initDataByFrom()
    {
        if (mIntent.getStringExtra("position") == null)
        {
            isFromPush = true;
            cCode = mIntent.getStringExtra("receive_push_contentid");
            // The push path always shows the first entry of the search result.
            position = 0;
            showLoading();
            sendSearchRequest();
        }
        else
        {
            isFromPush = false;
            viewRefreshHandler.post(viewGo);
        }
    }

    /**
     * Replaces the stored intent and clears positionFlag so that fillInfo takes its index from the
     * new intent's "position" extra.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        mIntent = intent;
        positionFlag = false;
        initDataByFrom();
    }

    /**
     * 刷新购买按钮
     */
    public class GetBTLibHandler extends CommonResponseHandler<RBTPreviewDetailActivity>
    {
        /**
         * The argument is cast to this activity type, so passing any other kind of object throws
         * ClassCastException.
         */
        public GetBTLibHandler(Object obj)
        {
            super((RBTPreviewDetailActivity) obj);
        }

        @Override
        public void handleMessage(Message reponseMsg)
        {

            super.handleMessage(reponseMsg);
        }

        @Override
        protected boolean handleError(int httpStatusCode)
        {
            boolean isSuper = super.handleError(httpStatusCode);
            return isSuper;
        }

        @Override
        protected void handleSuccess(Object response)
        {
            // When the server reports neither owned tones nor tone boxes, both local cached tables
            // are cleared; renovatebuybtn then rereads the cache to decide whether this tone
            // counts as purchased.
            MyRBTLibResp resp = (MyRBTLibResp) response;
            List<MyRBT> rbtList = resp.getMyRBTList();
            List<MyRBTToneBoxContent> toneBoxList = resp.getMyRBTToneboxList();
            if ((rbtList == null || rbtList.isEmpty()) && (toneBoxList == null || toneBoxList.isEmpty()))
            {
                RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class);
                RBTDatabaseFacade.getInstance().delete(null, MyRBTToneBoxContent.class);
            }
            renovatebuybtn();

        }
    }

    /**
     * 手机状态改变时处理方法
     */
    @Override
    public void phoneStatuChange(int CallState)
    {
        // initViews stores this activity in PhoneStateBroadCastReceiver.musicPlayer, and
        // onBackPressed clears it. Idle resumes playback only from the paused state, and ringing
        // pauses it only while playing.
        switch (CallState)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                // 电话空闲
                Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_IDLE");
                if (this.mPlayState == PlayState.PLAY_STATE_PAUSE)
                {
                    MusicPlayControl.getInstance(this).startPlay();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_RINGING");
                // 电话振铃
                if (this.mPlayState == PlayState.PLAY_STATE_PLAYING)
                {
                    // The play button is shown right away instead of waiting for handlerMusicPause
                    // to switch the views.
                    playImg.setVisibility(View.VISIBLE);
                    pauseImg.setVisibility(View.GONE);

                    playImg.setClickable(false);
                    pauseImg.setClickable(true);
                    MusicPlayControl.getInstance(this).pausePlay();
                }
                break;    
            default:
                break;
        }
    }

    /**
     * The gift screen receives only the tone's ccode.
     */
    public void presentRing()
    {
        Intent intent = new Intent();
        intent.putExtra("ccode", cCode);
        intent.setClass(this, RBTGiftActivity.class);
        startActivity(intent);
    }

    /**
     * Opened for a result so that a successful purchase (RESULT_OK under BUY_RBT_REQUEST_CODE)
     * closes this page as well.
     */
    public void purchaseContent()
    {
        Intent intent = new Intent();
        intent.putExtra("ccode", cCode);
        intent.putExtra("strSongName", strSongName);
        intent.putExtra("strPrice", strPrice);
        intent.putExtra("singerName", strSinger);
        intent.putExtra("userToneCode", userToneCode);
        intent.putExtra("img", img);
        intent.setClass(this, RBTBuyActivity.class);
        startActivityForResult(intent, BUY_RBT_REQUEST_CODE);
    }

    public void sendInfomSms()
    {
        Intent intent = new Intent();
        intent.putExtra("ccode", cCode);
        intent.setClass(this, RBTRecommendActivity.class);
        startActivity(intent);
    }

    /**
     * A login screen that returns LOGIN_RESULT_CODE under a button's request code resumes that
     * button's action. A successful purchase finishes the page and returns early, which skips
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == LOGIN_REQUEST_CALLBACK_PURCHASE_CODE && LOGIN_RESULT_CODE == resultCode)
        {
            this.purchaseContent();
        }
        else if (requestCode == LOGIN_REQUEST_CALLBACK_PRESENT_CODE && LOGIN_RESULT_CODE == resultCode)
        {
            this.presentRing();
        }
        else if (requestCode == LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE && LOGIN_RESULT_CODE == resultCode)
        {
            this.sendInfomSms();
        }
        else if (requestCode == BUY_RBT_REQUEST_CODE && RESULT_OK == resultCode)
        {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        // Refreshes the fields and resets the controls to the stopped state. On first launch the
        // str* fields may still be null here, and in that case the unknown text is shown until
        // fillInfo runs.
        fillRBTFeilds();
        doShowDefaultNoPlay();
        super.onResume();
    }

    /**
     * 页面生命周期方法，重写onPause
     */
    @Override
    protected void onPause()
    {
        // Leaving the page stops playback and forces the idle state; the loading view shown here
        // is replaced by doShowDefaultNoPlay in the next onResume.
        super.onPause();
        MusicPlayControl.getInstance(this).stopPlay();
        mPlayState = PlayState.PLAY_STATE_IDLE;
        // 退出页面，音乐播放完成后对UI的设置
        doShowPlayLoading();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Detaches this page from phone-state callbacks and releases the player along with its
        // handler.
        PhoneStateBroadCastReceiver.musicPlayer = null;
        MusicPlayControl.getInstance(this).releasePlayAsyn();
        MusicPlayControl.getInstance(this).removePlayHandler();
    }

    /**
     * 填充到显示的控件
     */
    private void fillRBTFeilds()
    {
        unclickImageView = (ImageView) findViewById(R.id.buy_btn);
        buyTextView = (TextView) findViewById(R.id.buy);
        renovatebuybtn();

        if (StringUtils.isBlank(strSongName))
        {
            nameItem.setText(R.string.unkown);
        }
        else
        {
            nameItem.setText(strSongName);
        }
        if (StringUtils.isBlank(strSinger))
        {
            // strSinger is itself replaced by the unknown text, so the singer click later passes
            // that text as artistName.
            strSinger = getString(R.string.unkown);

        }
        playsinger.setText(strSinger);
        if (StringUtils.isBlank(strPrice))
        {
            spItem.setText(getString(R.string.unkown));
        }
        else
        {

            // The price is an integer amount in hundredths. Any value that parses to 0, such as
            // "0" or "000", shows the free text; every other value goes through formatPrice.
            if (Long.parseLong(strPrice.trim()) == 0)
            {
                spItem.setText(getString(R.string.free));
            }
            else
            {
                spItem.setText(formatPrice(strPrice));
            }

        }
        if (StringUtils.isBlank(userToneCode))
        {
            cCodeItem.setText(R.string.unkown);
        }
        else
        {
            cCodeItem.setText(userToneCode);
        }
    }

    /**
     * 刷新购买按钮
     */
    private void renovatebuybtn()
    {
        // The tone counts as purchased when any cached owned content has the same ccode; when
        // cCode is null it never counts.
        List<MyRBTContent> contentList = MyRBTProxy.getInstance().getListData(null);
        boolean hasbuy = false;
        for (MyRBTContent value : contentList)
        {
            Logger.d("TAG", "cCode : " + cCode + ", " + value.getCcode());
            if (cCode != null && cCode.equals(value.getCcode()))
            {
                hasbuy = true;
            }
        }
        if (hasbuy)
        {
            unclickImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_unclink));
            buyBtn.setClickable(false);
            buyTextView
                    .setText(isLanguageArabic() ? R.string.play_purchased_ : R.string.play_purchased);
            buyTextView.setTextColor(getResources().getColor(R.color.play_unclick_text));
        }
        else
        {
            unclickImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_buy));
            buyTextView.setText(isLanguageArabic() ? R.string.my_rbt_detail_buy_
                    : R.string.my_rbt_detail_buy);
            buyTextView.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * @param price 鐵音價格參數（分）
     * @return 返回以元為單位的字符串（四捨五入）
     */
    private String formatPrice(String price)
    {

        // Divides by 100 and formats with no decimals, which the Java formatter rounds half up.
        // Example: "1250" gives 12.5, displayed as "13" followed by a space and the currency
        // signal. Input that does not parse shows the unknown text.
        try
        {
            double md = Double.valueOf(price) / 100;
            return String.format("%1.0f", md) + " " + getResources().getString(R.string.common_app_price_signal);
        }
        catch (Exception e)
        {
            return getString(R.string.unkown);
        }

    }

    /**
     * 初始化頁面内容
     */
    private void initContainerBg()
    {

        // When called from initViews, img is not set yet; fillInfo calls this method again once
        // the tone's image URL is known.
        ApplicationImageLoader.getInstance().displayImageWithDisc(img, detailImg, R.drawable.new_ui_default);

        ApplicationImageLoader.getInstance().displayImageWithDisc(img,
                (ImageView) findViewById(R.id.detail_image_bg), R.drawable.bg_play, new ImageLoadingListener()
                {
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        if (loadedImage != null)
                        {
                            // The background copy is blurred, and the half-transparent black
                            // filter (alpha 0x80) is drawn over it to darken it.
                            BitmapDrawable drawable = new BitmapDrawable(ImageUtils.blurImage(loadedImage));
                            drawable.setColorFilter(0x80000000, PorterDuff.Mode.SRC_OVER);
                            ((ImageView) view).setImageDrawable(drawable);
                        }
                    }

                    public void onLoadingCancelled(String imageUri, View view)
                    {
                    }
                });
    }

    /**
     * Moves pos one step in the direction given by the sign of leftOrRight and wraps around past
     * either end. Examples with 4 entries: pos 0 with -1 gives 3; pos 3 with +1 gives 0; pos 2
     * with -1 gives 1. A leftOrRight of 0 leaves pos unchanged.
     */
    private int genNewPosition(int leftOrRight, int pos)
    {
        int newPos;
        if (pos + leftOrRight >= 0 && pos + leftOrRight < pos) // 减少
        {
            newPos = pos - 1;
        }
        else if (pos + leftOrRight >= 0 && pos + leftOrRight > pos && pos + leftOrRight <= musicList.size() - 1) // 增加
        {
            newPos = pos + 1;
        }
        else if (pos + leftOrRight < 0) // 增加到最后
        {
            newPos = musicList.size() - 1;
        }
        else if (pos + leftOrRight > musicList.size() - 1) // 增加到首
        {
            newPos = 0;
        }
        else
        {
            newPos = pos;
        }
        return newPos;
    }

    @Override
    protected int getActivityLayout()
    {
        // The Arabic layout is chosen whenever isLanguageArabic is true.
        return isLanguageArabic() ? R.layout.preview_detail_ar : R.layout.preview_detail;
    }

    protected void fillInfo()
    {
        Log.d(TAG, "fill info");
        // On the push path, musicList was already filled by SearchHandler, so only the index needs
        // to be set.
        if (isFromPush)
        {
            position = 0;
        }
        else
        {
            String posStr = mIntent.getStringExtra("position");

            // Once prev/next has moved, the intent's index would send the page back to the
            // original tone, so it is ignored.
            if (!positionFlag)
                position = Integer.parseInt(posStr);

            musicList = (List<ToneContent>) mIntent
                    .getSerializableExtra("playList");
            // With a single entry, prev/next would only wrap to the same tone, so both buttons are
            // disabled.
            if (musicList.size() == 1)
            {

                nextButton.setBackgroundResource(R.drawable.nextsong_disable);
                preButton.setBackgroundResource(R.drawable.previoussong_disable);
                nextButton.setEnabled(false);
                preButton.setEnabled(false);
            }
            // The listeners are set again on every fillInfo call, each time replacing the previous
            // one.
            nextButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    doNextButtonClick();
                    // The str* fields still hold the previous tone at this point because fillInfo
                    // has only been posted; fillInfo calls fillRBTFeilds again for the new tone.
                    fillRBTFeilds();
                }
            });

            preButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    doPreButtonClick();
                    fillRBTFeilds();
                }
            });
        }

        playUrl = musicList.get(position).getPreurl();
        Log.i("hs", "playUrl = " + playUrl);
        // A null preview URL becomes an empty string before it reaches the player.
        playUrl = playUrl == null ? "" : playUrl.trim();

        strSinger = musicList.get(position).getSinger();
        strSongName = musicList.get(position).getName();
        strPrice = musicList.get(position).getPrice();
        cCode = musicList.get(position).getCcode();
        userToneCode = musicList.get(position).getUsertonecode();
        img = musicList.get(position).getImg();

        initContainerBg();

        Boolean isDiy = mIntent.getBooleanExtra("isdiy", false);
        // When the isdiy extra is set and the entry has type 3 with a diystatus other than 1, the
        // action buttons and descriptive fields are hidden.
        if (3 == musicList.get(position).getType() && 1 != musicList.get(position).getDiystatus() && isDiy)
        {
            buyBtn.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);
            recommendBtn.setVisibility(View.INVISIBLE);
            rbtdetailtitlelayout.setVisibility(View.INVISIBLE);
            singerItem.setVisibility(View.INVISIBLE);
            spItem.setVisibility(View.INVISIBLE);
            cCodeItem.setVisibility(View.INVISIBLE);
        }

        // Opened from a tone box: the three action buttons and the price and provider views are
        // removed from the layout.
        boolean isfromTonebox = mIntent.getBooleanExtra("isfromTonebox", false);
        if (isfromTonebox)
        {
            buyBtn.setVisibility(View.GONE);
            giftBtn.setVisibility(View.GONE);
            recommendBtn.setVisibility(View.GONE);
            findViewById(R.id.preview_detail_pirce_tag).setVisibility(View.GONE);
            findViewById(R.id.myrbt_detail_rbt_provider).setVisibility(View.GONE);
        }

        // One LoginHandleManager is shared by the gift, buy and recommend listeners built below.
        final LoginHandleManager loginManager = new LoginHandleManager(context);
        giftBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                clickBtnType = LOGIN_REQUEST_CALLBACK_PRESENT_CODE;
                LoginNewManager.getintence().setCallback(RBTPreviewDetailActivity.this);

                // Unless the login state is 2, isLogin decides. If it returns true, the click ends
                // here: in state 1 the callback is dropped and a toast is shown instead. Otherwise
                // the action runs immediately.
                if (2 != LoginNewManager.getintence().getCurrentstate())
                {
                    if (loginManager.isLogin(RBTPreviewDetailActivity.this, LOGIN_REQUEST_CALLBACK_PRESENT_CODE,
                            RBTPreviewDetailActivity.this))
                    {
                        if (1 == LoginNewManager.getintence().getCurrentstate())
                        {// 防止重复登录
                            LoginNewManager.getintence().setCallback(null);
                            ToastUtils.showCustomeToast(
                                    RBTPreviewDetailActivity.this,
                                    R.string.logining,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                presentRing();

            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clicks are ignored while mIsBuying is true.
                if (mIsBuying)
                    return;

                LoginNewManager.getintence().setCallback(RBTPreviewDetailActivity.this);
                clickBtnType = LOGIN_REQUEST_CALLBACK_PURCHASE_CODE;

                if (2 != LoginNewManager.getintence().getCurrentstate())
                {
                    if (loginManager.isLogin(RBTPreviewDetailActivity.this, LOGIN_REQUEST_CALLBACK_PURCHASE_CODE,
                            RBTPreviewDetailActivity.this))
                    {
                        if (1 == LoginNewManager.getintence().getCurrentstate())
                        {// 防止重复登录
                            LoginNewManager.getintence().setCallback(null);
                            ToastUtils.showCustomeToast(
                                    RBTPreviewDetailActivity.this,
                                    R.string.logining,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                isServerReturn = true;
                purchaseContent();
            }
        });

        recommendBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                clickBtnType = LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE;
                LoginNewManager.getintence().setCallback(RBTPreviewDetailActivity.this);

                if (2 != LoginNewManager.getintence().getCurrentstate())
                {
                    if (loginManager.isLogin(RBTPreviewDetailActivity.this, LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE,
                            RBTPreviewDetailActivity.this))
                    {
                        if (1 == LoginNewManager.getintence().getCurrentstate())
                        {// 防止重复登录
                            LoginNewManager.getintence().setCallback(null);
                            ToastUtils.showCustomeToast(
                                    RBTPreviewDetailActivity.this,
                                    R.string.logining,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                sendInfomSms();
            }
        });

        // Both buttons call the same method; mPlayState decides whether the click starts, resumes
        // or pauses playback.
        playImg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doPlayButtonClick();
            }
        });
        pauseImg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doPlayButtonClick();
            }
        });
        fillRBTFeilds();
        relayLayout.invalidate();

    }

    @Override
    protected void loadPageBackground()
    {
        setContentView(getActivityLayout());
        // Runs the layout selected by getActivityLayout, so the Arabic or default layout is in
        // place before initViews looks up views.
        findViewById(R.id.main_bar_bg).setBackgroundResource(R.drawable.rbt_detail_title_bg);
    }

    @Override
    protected String getTitleText()
    {
        return getString(isLanguageArabic() ? R.string.myrbt_detail_title_play_
                : R.string.myrbt_detail_title_play);
    }

    @Override
    protected void initViews()
    {
        Log.d(TAG, "initViews");
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        preButton = (ImageButton) findViewById(R.id.preButton);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setClickable(false);
        seekBar.setFocusable(false);
        // Consuming every touch turns the seek bar into a display-only view; only
        // handlerMusicProgress moves it.
        seekBar.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent e)
            {
                return true;
            }
        });

        detailImg = (ImageView) findViewById(R.id.myrbt_detail_rbt_img);
        // img is still unset at this point, so the loader falls back to the default images until
        // fillInfo supplies the URL.
        initContainerBg();

        playImg = (ImageButton) findViewById(R.id.play_img);
        pauseImg = (ImageButton) findViewById(R.id.pause_img);
        playTimeView = (TextView) findViewById(R.id.playedTime);
        totalTimeView = (TextView) findViewById(R.id.totalTime);
        buyBtn = (LinearLayout) findViewById(R.id.buy_img);
        giftBtn = (LinearLayout) findViewById(R.id.gift_img);
        recommendBtn = (LinearLayout) findViewById(R.id.recommend_img);
        playwaiting = (ImageView) findViewById(R.id.play_waiting);

        nameItem = (TextView) findViewById(R.id.rbt_detail_name_txt);
        spItem = (TextView) findViewById(R.id.myrbt_detail_rbt_provider);
        cCodeItem = (TextView) findViewById(R.id.myrbt_detail_rbt_ccode);
        // Makes this activity the target of phone-state changes (see phoneStatuChange).
        PhoneStateBroadCastReceiver.musicPlayer = this;

        playsinger = (TextView) findViewById(R.id.singer);
        relayLayout = (RelativeLayout) findViewById(R.id.preview_detail_layout);
        findViewById(R.id.myrbt_play_singer).setOnClickListener(this);
        loadingParentView = findViewById(R.id.reload_view);
        retryLay = (LinearLayout) findViewById(R.id.fail_tip_layout);
        retryLay.setOnClickListener(this);
        loadBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        contentLayout = (RelativeLayout) findViewById(R.id.my_rbt_detail_relayout);
        musicPlayArea = (RelativeLayout) findViewById(R.id.play_btn_total_area);
        musicPlayBarArea = (RelativeLayout) findViewById(R.id.process_bar_area);

        loadicon = (ImageView) this.findViewById(R.id.play_load);

        // 加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.play_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes the loading icon turn at a constant speed.
        animation.setInterpolator(lin);

        initTitleBar();
    }

    protected void sendSearchRequest()
    {
        RequestParams params = new RequestParams();
        // Asks for the first page of up to 10 results with key cCode and the current language; the
        // reply goes to searchHandler.
        params.addRequestParam("type", 2);
        params.addRequestParam("key", cCode);
        params.addRequestParam("page", 1);
        params.addRequestParam("size", 10);
        String curLanguage = mLanguageSetter.getLanguage();
        params.addRequestParam("lang", curLanguage);
        SearchRequest request = new SearchRequest(this, searchHandler, params);

        request.sendHttpRequest();
    }

    protected void doPreButtonClick()
    {
        // The order matters here: position and positionFlag are set before viewGo is posted so
        // that fillInfo displays the new entry, and playUrl is taken from that entry before
        // initPlay is called.
        position = genNewPosition(-1, position);
        pauseImg.setVisibility(View.GONE);
        DetailData.setCurrentPosition(position, false);
        positionFlag = true;
        playUrl = musicList.get(position).getPreurl();
        viewRefreshHandler.post(viewGo);
        doShowPlayLoading();
        MusicPlayControl.getInstance(this).initPlay(playUrl, mMusicPlayHandler);
    }

    protected void doNextButtonClick()
    {
        // Same sequence as doPreButtonClick, moving one step forward instead.
        position = genNewPosition(1, position);
        DetailData.setCurrentPosition(position, false);
        positionFlag = true;
        playUrl = musicList.get(position).getPreurl();
        viewRefreshHandler.post(viewGo);
        doShowPlayLoading();
        MusicPlayControl.getInstance(this).initPlay(playUrl, mMusicPlayHandler);
    }

    private void doShowPlayLoading()
    {
        // Resets progress and both times to 00:00 and hides both buttons behind the spinning
        // loading icon, keeping them unclickable until a player callback re-enables them.
        seekBar.setProgress(0);
        nowTime = "00:00";
        finishTime = "00:00";
        playTimeView.setText(nowTime);
        totalTimeView.setText(finishTime);

        playImg.setVisibility(View.GONE);
        pauseImg.setVisibility(View.GONE);

        playwaiting.setVisibility(View.VISIBLE);
        playwaiting.setImageResource(R.drawable.play_loading_src);
        loadicon.setVisibility(View.VISIBLE);
        loadicon.startAnimation(animation);

        playImg.setClickable(false);
        pauseImg.setClickable(false);

    }

    /**
     * 初始化圈圈頁面
     */
    private void showLoading()
    {
        // Hides the content and both play areas and shows only the loading view on its default
        // background, with the retry layout hidden.
        contentLayout.setVisibility(View.GONE);

        musicPlayArea.setVisibility(View.GONE);
        musicPlayBarArea.setVisibility(View.GONE);

        loadingParentView.setVisibility(View.VISIBLE);
        ApplicationImageLoader.getInstance().displayViewBackground(loadingParentView,
                R.drawable.default_background);

        retryLay.setVisibility(View.GONE);
    }

    // 加载成功，显示界面
    private void showLoadSucess()
    {

        // Reverses showLoading once the search succeeds.
        contentLayout.setVisibility(View.VISIBLE);
        musicPlayArea.setVisibility(View.VISIBLE);
        musicPlayBarArea.setVisibility(View.VISIBLE);
        loadingParentView.setVisibility(View.GONE);
    }

    // 加载失败
    private void showLoadFail()
    {
        // The retry layout shown here is clickable; onClick resends the search and returns to the
        // loading view.
        contentLayout.setVisibility(View.GONE);
        musicPlayArea.setVisibility(View.GONE);
        musicPlayBarArea.setVisibility(View.GONE);
        retryLay.setVisibility(View.VISIBLE);
        loadBar.setVisibility(View.GONE);
    }

    protected void doPlayButtonClick()
    {
        // Idle starts a new load of playUrl with the spinner showing; paused resumes the current
        // player; playing pauses and shows the play button right away. The buttons are hidden and
        // unclickable while loading, so clicks do not land in that state.
        if (this.mPlayState == PlayState.PLAY_STATE_IDLE
                || this.mPlayState == PlayState.PLAY_STATE_PAUSE)
        {
            if (this.mPlayState == PlayState.PLAY_STATE_IDLE)
            {
                doShowPlayLoading();
                MusicPlayControl.getInstance(this).initPlay(playUrl, mMusicPlayHandler);
            }
            else
            {
                MusicPlayControl.getInstance(this).startPlay();
            }

        }
        else if (this.mPlayState == PlayState.PLAY_STATE_PLAYING)
        {
            playImg.setVisibility(View.VISIBLE);
            pauseImg.setVisibility(View.GONE);

            playImg.setClickable(false);
            pauseImg.setClickable(true);

            MusicPlayControl.getInstance(this).pausePlay();
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The player is stopped and the artist page opens for strSinger. It starts as a
            // standalone activity when there is no RBTContentIndex root; otherwise it is pushed
            // onto the view stack and loaded inside the current tab.
            case com.norrifen.ranan.R.id.myrbt_play_singer:
                doShowDefaultNoPlay();
                MusicPlayControl.getInstance(this).releasePlayAsyn();

                RBTContentIndex indexActivity = RBTContentIndex.getRootActivity(RBTPreviewDetailActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("artistName", strSinger);
                if (indexActivity == null)
                {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, RBTPlayArtistActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context).startActivity(intent);
                }
                else
                {
                    String curTabName = RBTPlayArtistActivity.class.getName();
                    RBTApplication.getInstance().getViewStack().push(curTabName);
                    RBTContentIndex.LoadContentActivityAidParameter aidParameter =
                            new RBTContentIndex.LoadContentActivityAidParameter(bundle, -1);
                    indexActivity.loadContentActivity(this, curTabName, RBTPlayArtistActivity.class,
                            RBTApplication.getInstance().getViewStack().getSelectedTab(), aidParameter);
                }
                break;
            case R.id.fail_tip_layout:
                sendSearchRequest();
                showLoading();
                break;
            // A view with id 0 acts as back: it finishes the page when there is no root container,
            // and otherwise lets RBTContentIndex navigate back.
            case 0:
                if (RBTContentIndex.getRootActivity(RBTPreviewDetailActivity.this) == null)
                {
                    finish();
                }
                else
                {
                    RBTContentIndex.doBack(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each callback calls super first, then updates mPlayState and the views, so the click and
     * phone handlers always see the player's latest state.
     */
    private class MyMusicPlayHandler extends MusicPlayHandler
    {
        @Override
        public void handlerMusicStarted()
        {
            super.handlerMusicStarted();
            mPlayState = PlayState.PLAY_STATE_PLAYING;
            closeWaittingBtn();
            playImg.setVisibility(View.GONE);
            pauseImg.setVisibility(View.VISIBLE);
            playImg.setClickable(true);
            pauseImg.setClickable(true);
        }

        @Override
        public void handlerMusicProgress(int audioLength, int playProgressr)
        {
            super.handlerMusicProgress(audioLength, playProgressr);
            nowTime = MusicPlayUtils.timeFormat(playProgressr);
            finishTime = MusicPlayUtils.timeFormat(audioLength);
            playTimeView.setText(nowTime);
            totalTimeView.setText(finishTime);
            // Progress is shown as a percentage, for example 15 of 60 gives 25. The check avoids a
            // division by zero before the length is known.
            if (audioLength != 0)
            {
                seekBar.setProgress(playProgressr * 100 / audioLength);
            }

            playImg.setClickable(true);
            pauseImg.setClickable(true);
        }

        @Override
        public void handlerMusicPause()
        {
            super.handlerMusicPause();
            mPlayState = PlayState.PLAY_STATE_PAUSE;
            playImg.setVisibility(View.VISIBLE);
            pauseImg.setVisibility(View.GONE);

            playImg.setClickable(true);
            pauseImg.setClickable(true);

        }

        @Override
        public void handlerMusicComplete()
        {
            super.handlerMusicComplete();
            mPlayState = PlayState.PLAY_STATE_IDLE;
            doShowDefaultNoPlay();
        }

        @Override
        public void handlerMusicError(int playMusicErrorType)
        {
            super.handlerMusicError(playMusicErrorType);

            // A no-connection error shows no toast, but every error case still resets the page to
            // idle.
            switch (playMusicErrorType)
            {
                case PlayErrorCode.PLAY_URL_IS_NULL_ERROR:
                    ToastUtils.showCustomeToast(RBTPreviewDetailActivity.this, R.string.urlisnull, 0).show();
                    break;
                case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR:
                    ToastUtils.showCustomeToast(RBTPreviewDetailActivity.this, R.string.network_music_error, 0).show();
                    break;
                case PlayErrorCode.PLAY_NO_CONNECT_ERROR:
                    break;
                default:
                    ToastUtils.showCustomeToast(RBTPreviewDetailActivity.this, R.string.network_music_error, 0).show();
                    break;
            }
            mPlayState = PlayState.PLAY_STATE_IDLE;
            doShowDefaultNoPlay();
        }

        @Override
        public void handlerMusicIdle()
        {
            super.handlerMusicIdle();
            mPlayState = PlayState.PLAY_STATE_IDLE;
        }
    }

    /**
     * Puts the controls in the stopped state: spinner cleared, play button visible and clickable,
     * progress reset to zero. finishTime is kept.
     */
    private void doShowDefaultNoPlay()
    {
        playImg.setClickable(true);
        pauseImg.setClickable(true);
        loadicon.clearAnimation();
        loadicon.setVisibility(View.GONE);
        playwaiting.setVisibility(View.GONE);
        playImg.setVisibility(View.VISIBLE);
        pauseImg.setVisibility(View.GONE);
        seekBar.setProgress(0);
        nowTime = "00:00";
        playTimeView.setText(nowTime);
        totalTimeView.setText(finishTime);
    }

    /**
     * Removes only the loading views; handlerMusicStarted then sets the buttons.
     */
    private void closeWaittingBtn()
    {
        loadicon.clearAnimation();
        loadicon.setVisibility(View.GONE);
        playwaiting.setVisibility(View.GONE);

    }

    /**
     * Handles the reply to the push-path search and switches between the loading, failure and
     * content views.
     */
    public class SearchHandler extends CommonResponseHandler<RBTPreviewDetailActivity>
    {

        public SearchHandler(Object obj)
        {
            super((RBTPreviewDetailActivity) obj);
        }

        @Override
        public void handleMessage(Message reponseMsg)
        {
            super.handleMessage(reponseMsg);
        }

        /**
         * The failure view is shown before the base class handles the HTTP error.
         */
        @Override
        protected boolean handleError(int httpStatusCode)
        {
            showLoadFail();
            return super.handleError(httpStatusCode);
        }

        /**
         * The base class is not called here; an interface error code only shows the failure view.
         */
        @Override
        protected void handleInterfaceErrorCode(int returnCode)
        {
            showLoadFail();
        }

        @Override
        protected void handleSuccess(Object response)
        {
            SearchResp resp = (SearchResp) response;
            // musicList is replaced by the search result; the posted fillInfo then reads entry 0.
            musicList = resp.getContent();

            // Either a total of zero or an empty or null list counts as "not found": a toast is
            // shown and the page stays on the failure view.
            if (resp.getPtotal() == 0 || (musicList == null || musicList.isEmpty()))
            {
                showToast(R.string.SONG_ISEXSIT_ERROR, Toast.LENGTH_LONG);
                showLoadFail();
                return;
            }
            showLoadSucess();
            viewRefreshHandler.post(viewGo);

        }
    }

    @Override
    protected boolean isNeedFinishPage()
    {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Created while the activity is constructed, so viewGo runs on that thread's looper, the main
     * thread.
     */
    private Handler viewRefreshHandler = new Handler();

    private boolean mIsBuying = false;

    /**
     * Initialized in the field declaration with this activity, so it exists before onCreate can
     * call sendSearchRequest.
     */
    private Handler searchHandler = new SearchHandler(this);

    /**
     * Shared by the play, phone-state and player callbacks; MyMusicPlayHandler, onPause and the
     * error paths are where it changes.
     */
    private int mPlayState = PlayState.PLAY_STATE_IDLE;

    /**
     * Preview URL of the current tone; it is set by fillInfo and by prev/next before initPlay uses
     * it.
     */
    private String playUrl = "";

    private MusicPlayHandler mMusicPlayHandler = new MyMusicPlayHandler();

    private RBTPreviewDetailActivity main;

    // 試听提示布局
    private View loadingParentView;

}
