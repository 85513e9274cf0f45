/*
 * Base class for screens that share a title bar, a promotion badge, language switching and
 * back-key handling. onCreate marks the activity as the global current one, registers it with the
 * application's LanguageSetter, paints the window background and registers broadcast receivers,
 * and onDestroy removes the listener and the receivers. When the language changes, the screen in
 * front rebuilds its layout at once, while the others set languageChanged and rebuild on their
 * next onResume. Subclasses supply the layout id and initViews, and can override isNaviPage,
 * isNeedFinishPage, getTitleText and onLoginSuccess to change title-bar, back-key,
 * finish-broadcast and login behaviour.
 */
package com.norrifen.ranan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.ActivityUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements LanguageChangeListener, LoginCallBack {
    private static final String LOG_TAG = "--BaseActivity--";

    /**
     * Taken from the application singleton when the activity is constructed, so the application
     * object must exist before any subclass is created.
     */
    protected LanguageSetter mLanguageSetter = RBTApplication.getInstance().getLanguageSetter();

    // layout
    protected static final int LOADING_TYPE = 0;
    protected static final int LOADING_NO_DATA_TYPE = 1;
    protected static final int LOADING_OCCUR_ERROR_TYPE = 2;

    protected AnimationDrawable mAnimation;
    protected ImageView promotionNew;
    /**
     * Static, so one flag is shared by every screen and set by the promotion receiver.
     * initTitleBar reads a preference into a local variable of the same name instead of using this
     * field.
     */
    protected static boolean isPromotionNew = false;
    /**
     * Created on the first back press of a navigation screen and reused for later ones.
     */
    private Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCurrentActivity compares against this value. onResume sets it again because any other
        // BaseActivity that starts or resumes overwrites it.
        GlobalVariable.currentActivity = BaseActivity.this;
        mLanguageSetter.addLanguageChangeListener(this);
        loadPageBackground();
        // This runs before the subclass code that follows super.onCreate, so isNeedFinishPage must
        // not depend on fields the subclass sets later in its own onCreate.
        registerBoradcastReceiver();


    }



    protected void loadPageBackground() {
        View bgView = getWindow().getDecorView();
        ApplicationImageLoader imageLoader = ApplicationImageLoader.getInstance();
        imageLoader.displayViewBackground(bgView, R.drawable.default_background);
    }

    /**
     * Registers for the two promotion actions, and for finish_page_serivce only when
     * isNeedFinishPage is true. onDestroy uses the same check, so it unregisters exactly what was
     * registered here.
     */
    protected void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("promotiom_new_broadcast_action");
        filter.addAction("promotiom_cancel_broadcast_action");
        registerReceiver(mPromotionReceiver, filter);
        if (isNeedFinishPage()) {
            IntentFilter filterfinish = new IntentFilter();
            filterfinish.addAction("finish_page_serivce");
            registerReceiver(finishpagarecriver, filterfinish);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // super.onDestroy runs first. An exception from unregistering, such as the
            // IllegalArgumentException for a receiver that was never registered, is caught and
            // printed instead of crashing the activity.
            super.onDestroy();
            mLanguageSetter.removeLanguageChangeListener(this);
            if (mPromotionReceiver != null) {
                unregisterReceiver(mPromotionReceiver);
                if (isNeedFinishPage()) {
                    unregisterReceiver(finishpagarecriver);
                }
            }

            LogX.getInstance().info(LOG_TAG, "onDestroy:" + this.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化title
     */
    protected void initTitleBar() {
        // The layout must contain title_txt_name and myrbt_detail_back_btn; without them
        // findViewById returns null and the calls below throw.
        TextView titleText = (TextView) findViewById(R.id.title_txt_name);
        titleText.setText(getTitleText());

        ImageView rightImg = (ImageView) findViewById(R.id.myrbt_detail_back_btn);
        // On navigation screens the button opens the SlidingActivity menu; on other screens it
        // acts as a back button that finishes this activity.
        if (isNaviPage()) {
            rightImg.setImageResource(R.drawable.rbt_title_navi_btn_selector);
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingActivity.getInstance().showMenu();
                }
            });

            // The badge state here comes from the is_promotion_new preference, not from the static
            // field.
            boolean isPromotionNew = SharedPreferencesUtil.getBooleanValue(this, "is_promotion_new");
            if (isPromotionNew) {
                promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);
                mAnimation = (AnimationDrawable) promotionNew.getDrawable();
                promotionNew.setVisibility(View.VISIBLE);
                // Calling stop before start restarts the animation from its first frame, because
                // start does nothing on an AnimationDrawable that is already running.
                mAnimation.stop();
                mAnimation.start();
            }
        } else {
            rightImg.setImageResource(R.drawable.title_back_btn);
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void showToast(int toastId) {
        ToastUtils.showCustomeToast(getApplicationContext(), toastId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String toastString) {
        ToastUtils.showCustomeToast(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by onLanguageChange while another screen was in front, and cleared after the rebuild
        // so the rebuild happens only once.
        if (languageChanged) {
            LogX.getInstance().info(LOG_TAG, "onResume languageChanged");
            refreshLayout();
            languageChanged = false;
        }
        GlobalVariable.currentActivity = BaseActivity.this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("destroied", true);
        super.onSaveInstanceState(outState);
    }

    protected void refreshLayout() {
        LogX.getInstance().info(LOG_TAG, "refreshLayout");
        // Inflates getActivityLayout again through ActivityUtils and then runs initViews again, so
        // initViews must tolerate repeated calls and must look up every view afresh.
        ActivityUtils.restoreActivityView(this, getActivityLayout());
        initViews();
    }

    protected void jumpToPage(Class<?> destination) {
        jumpToPage(destination, null, false, 0, false);
    }

    protected void jumpToPage(Class<?> destination, Bundle bundle, boolean finish) {
        jumpToPage(destination, bundle, false, 0, finish);
    }

    /**
     * A null destination does nothing. reqCode is used only when isActivityForResult is true. When
     * finish is true, this activity ends after the start call, so the new screen takes its place
     * in the back stack.
     */
    protected void jumpToPage(Class<?> destination, Bundle bundle, boolean isActivityForResult, int reqCode,
                              boolean finish) {
        if (destination == null) {
            return;
        }
        Intent intent = new Intent(this, destination);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isActivityForResult) {
            startActivityForResult(intent, reqCode);
        } else {
            startActivity(intent);
        }
        if (finish) {
            finish();
        }
    }

    public LanguageSetter getLanguageSetter() {
        return mLanguageSetter;
    }

    protected RBTApplication.UserCookies getUserCookies() {
        return RBTApplication.getInstance().getUserCookies();
    }

    protected void hideSoftInputFromWindow(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change can carry the system locale. When it differs from the app's
        // chosen language, the locale is replaced before the superclass applies the change.
        // Example: app language "fr" with system locale "en" sets newConfig.locale and the default
        // Locale to "fr".
        String language = mLanguageSetter.getLanguage();
        if (!language.equals(newConfig.locale.getLanguage())) {
            newConfig.locale = new Locale(language);
            Locale.setDefault(newConfig.locale);
            getApplicationContext().getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }
        super.onConfigurationChanged(newConfig);
    }

    protected boolean languageChanged = false;

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        // The screen in front calls SlidingActivity's two push-binding methods and then rebuilds
        // its layout at once; any other screen only sets the flag and rebuilds later in onResume.
        if (isCurrentActivity(this.getClass())) {
            SlidingActivity.bindPushInfo(this);
            SlidingActivity.bindGCMPushInfo(this);
            refreshLayout();
        } else {
            languageChanged = true;
        }
    }

    protected boolean isCurrentActivity(Class<?> clz) {
        // Compares classes rather than instances, so any activity of the front screen's exact
        // class matches, while a subclass does not match its parent class.
        return GlobalVariable.currentActivity != null && GlobalVariable.currentActivity.getClass().equals(clz);
    }

    /**
     * Finishes this screen when finish_page_serivce arrives; the check repeats the condition under
     * which the receiver was registered.
     */
    protected BroadcastReceiver finishpagarecriver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNeedFinishPage()) {
                finish();
            }
        }
    };

    /**
     * 用于显示Promotion新消息状态
     */
    protected BroadcastReceiver mPromotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is looked up on each broadcast because refreshLayout may have replaced the
            // views. It is null on screens without myrbt_promotion_logo.
            promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);
            if ("promotiom_new_broadcast_action".equals(intent.getAction())) {
                LogX.getInstance().debug(LOG_TAG, "promotiom_new_broadcast_action");
                if (promotionNew != null) {
                    promotionNew.setVisibility(View.VISIBLE);
                    mAnimation = (AnimationDrawable) promotionNew.getDrawable();
                    mAnimation.stop();
                    mAnimation.start();
                }
                // The static flag is updated even when this screen has no badge view.
                isPromotionNew = true;
            } else if ("promotiom_cancel_broadcast_action".equals(intent.getAction())) {
                LogX.getInstance().debug(LOG_TAG, "promotiom_cancel_broadcast_action");
                if (promotionNew != null) {
                    promotionNew.setVisibility(View.GONE);
                }
                isPromotionNew = false;
            }
        }
    };

    /**
     * 设置标题
     */
    protected String getTitleText() {
        return "";
    }

    /**
     * 设置资源布局ID
     */
    protected abstract int getActivityLayout();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 事件绑定
     */
    public void bindListener() {
        Log.i("BaseActivity", "bind listener");
    }

    /**
     * 是否是导航页
     */
    protected boolean isNaviPage() {
        return false;
    }

    /**
     * 是否接收关闭页面的广播
     */
    protected boolean isNeedFinishPage() {
        return false;
    }

    @Override
    public void callBack() {
        // The LoginCallBack notification is forwarded to onLoginSuccess, which does nothing unless
        // a subclass overrides it.
        onLoginSuccess();
    }

    @Override
    public void onBackPressed() {
        // On navigation screens the back key shows an exit confirmation instead of leaving.
        if (isNaviPage()) {
            showExitDialog();
        } else
            super.onBackPressed();
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = createExitDialog();
        }
        exitDialog.show();
    }

    private Dialog createExitDialog() {
        // The dialog is built on the root parent activity returned by getContext, and Arabic uses
        // its own pair of exit strings.
        RBTDialog dialog = new RBTDialog(getContext(), isLanguageArabic() ? R.string.exit_ : R.string.exit,
                isLanguageArabic() ? R.string.exit_confirmation_ : R.string.exit_confirmation);
        dialog.setDialogCallback(new RBTDialog.DialogCallback() {

            @Override
            public boolean doOk(RBTDialog dialog) {
                finishAll();
                return true;
            }
        });
        return dialog;
    }

    /**
     * 关闭当前的Activity和其所有的父Activity。
     */
    public void finishAll() {
        // Calls the superclass finish directly, then finishes each parent activity up the chain.
        // System.exit(0) then ends the process, so nothing after this call runs.
        super.finish();
        Activity cur = getParent();
        while (cur != null) {
            cur.finish();
            cur = cur.getParent();
        }
        System.exit(0);
    }

    protected Context getContext() {
        Activity context = this;
        // Climbs getParent until it reaches the top; for an activity with no parent, the result is
        // the activity itself.
        while (true) {
            if (context.getParent() != null) {
                context = context.getParent();
            } else {
                break;
            }
        }
        return context;
    }

    protected void onLoginSuccess() {

    }


    public String getLanguage() {
        return RBTApplication.getInstance().getLanguageSetter().getLanguage();
    }

    public boolean isLanguageArabic() {
        // Reads the language through the application singleton, and the value must use the same
        // form as SupportedLangEnum.ARABIC.language for the comparison to match.
        return SupportedLangEnum.ARABIC.language.equals(RBTApplication.getInstance().getLanguageSetter().getLanguage());
    }

}
