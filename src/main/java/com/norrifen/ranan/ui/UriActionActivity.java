/*
 * Routes an incoming deep-link URI to a screen chosen by the URI host, then finishes itself. For
 * the tone and tonealbum hosts it reads the "code" query parameter and passes it as an extra to a
 * detail screen. For the other hosts it checks the activity recorded in
 * GlobalVariable.currentActivity. If one exists and is not LoadActivity, it opens SlidingActivity,
 * passing the host in the URI_ACTION extra. Otherwise it stores the wanted slide or tab index on
 * the RBTApplication instance instead of in the intent, and starts LoadActivity.
 */
package com.norrifen.ranan.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.RBTAlbumToneBoxDetialActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoadActivity;

/**
 * 统一处理传入的 URI 地址
 */
public class UriActionActivity extends Activity {

    /**
     * Extra key under which a host string is passed to SlidingActivity.
     */
    public static final String URI_ACTION = "uri_action";
    /**
     * Slide indices stored through setSlidIndex on the cold-start path: prayer stores 1, promotion
     * stores 2, and any unmatched host stores 0.
     */
    public static final int SLIDINDEX_MAIN = 0;
    public static final int SLIDINDEX_PRAYER = 1;
    public static final int SLIDINDEX_PROMOTION = 2;

    // HOST 类型
    public static final String HOST_TONE = "tone";
    /**
     * Hosts are compared with equals, so matching is case-sensitive; a URI whose host is "Tone" or
     * that has no host at all falls through to the default branch.
     */
    public static final String HOST_TONEALBUM = "tonealbum";
    public static final String HOST_PROFILETONE = "profiletone";
    public static final String HOST_PRAYER = "prayer";
    public static final String HOST_PROMOTION = "promotion";
    /**
     * Query parameter read only for tone and tonealbum; if it is absent, getQueryParameter returns
     * null and that null is still put into the bundle.
     */
    public static final String PARAM_CODE = "code";

    private static final String TAG = "UriActionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uri_action);

        Logger.i(TAG, "onCreate()");

        // 获取传入的 URI 地址
        Uri uri = getIntent().getData();

        // 判断是否能读取到 uri 地址
        if (null != uri) {
            // 获取 host
            String host = uri.getHost();
            // These two flags decide between routing inside an already running UI and starting
            // over through LoadActivity.
            boolean isHaveCurrentActivity = false;
            boolean isLoadActivityCurrent = false;
            Activity currentActivity = GlobalVariable.currentActivity;
            if (null != currentActivity) {
                isHaveCurrentActivity = true;
                Logger.i(TAG, "CurrentActivity : " + currentActivity.getClass().getSimpleName());

                // Compares simple class names rather than using instanceof, so only a class
                // literally named LoadActivity counts; a subclass with another name is treated as
                // an ordinary current activity.
                if (LoadActivity.class.getSimpleName().equals(currentActivity.getClass().getSimpleName())) {
                    isLoadActivityCurrent = true;
                }
            }
            Logger.i(TAG, "host = " + host);

            // Tone codes go to the preview screen under the extra key "receive_push_contentid",
            // not under PARAM_CODE.
            if (HOST_TONE.equals(host)) {
                // tone
                String code = uri.getQueryParameter(PARAM_CODE);
                Logger.i(TAG, "Open ODP Preview Page whit tone code = " + code);

                Bundle bundle = new Bundle();
                bundle.putString("receive_push_contentid", code);
                Intent intent = new Intent(UriActionActivity.this, RBTPreviewDetailActivity.class);
                // The new-task flag lets the detail screen run independently of this dispatcher,
                // which finishes right after.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (HOST_TONEALBUM.equals(host)) {
                // tonealbum
                String code = uri.getQueryParameter(PARAM_CODE);
                Logger.i(TAG, "Open ODP Preview Page whit tonealbum code = " + code);

                Bundle bundle = new Bundle();
                bundle.putString("tonealbum", code);
                Intent intent = new Intent(UriActionActivity.this, RBTAlbumToneBoxDetialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (HOST_PROFILETONE.equals(host)) {
                // profiletone
                Logger.i(TAG, "Open ODP Profiletone Page");

                // 将底部 navigationbar 的选中序号置为 2
                RBTApplication.getInstance().setNaviTabIndex(2);

                // The tab index 2 is already stored above, so both routes below see it; when the
                // current screen is an RBTContentIndex, the tab is switched in place and no new
                // activity starts.
                if (isHaveCurrentActivity && !isLoadActivityCurrent) {
                    // 如果当前有一个 activity 存在，并且该 Activity 是非适配结果页
                    // 则检查其是否为 RBTContentIndex(MainActivity) 的子类，如果是，则直接进行页面切换
                    if (currentActivity instanceof RBTContentIndex) {
                        ((RBTContentIndex) currentActivity).clickNaviBar(2);
                    } else {
                        // The intent is built with the current activity as context, but it is
                        // started from the application context, which is why the new-task flag
                        // below is needed.
                        final Intent intent = new Intent(currentActivity, SlidingActivity.class);
                        intent.putExtra(URI_ACTION, HOST_PROFILETONE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                    }
                } else {
                    // 如果当前没有 Activity 存在，或者当前的 Activity 是适配结果页就会进入该流程
                    final Intent intent = new Intent(RBTApplication.getInstance().getApplicationContext(), LoadActivity.class);
                    // This cold-start path stores only the tab index and does not call
                    // setSlidIndex, unlike the prayer and promotion branches.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                }
            } else if (HOST_PRAYER.equals(host)) {
                // prayer
                if (isHaveCurrentActivity && !isLoadActivityCurrent) {
                    // 如果当前有一个 activity 存在，并且该 Activity 是非适配结果页
                    final Intent intent = new Intent(currentActivity, SlidingActivity.class);
                    // On the live path, the target is named only through this extra, and the
                    // application's slide index is left unchanged.
                    intent.putExtra(URI_ACTION, HOST_PRAYER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                } else {
                    // 如果当前没有 Activity 存在，或者当前的 Activity 是适配结果页就会进入该流程
                    RBTApplication.getInstance().setSlidIndex(SLIDINDEX_PRAYER);
                    final Intent intent = new Intent(RBTApplication.getInstance().getApplicationContext(), LoadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                }
            } else if (HOST_PROMOTION.equals(host)) {
                // promotion
                if (isHaveCurrentActivity && !isLoadActivityCurrent) {
                    // 如果当前有一个 activity 存在，并且该 Activity 是非适配结果页
                    final Intent intent = new Intent(currentActivity, SlidingActivity.class);
                    intent.putExtra(URI_ACTION, HOST_PROMOTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                } else {
                    // 如果当前没有 Activity 存在，或者当前的 Activity 是适配结果页就会进入该流程
                    RBTApplication.getInstance().setSlidIndex(SLIDINDEX_PROMOTION);
                    final Intent intent = new Intent(RBTApplication.getInstance().getApplicationContext(), LoadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                }
            } else {
                // default
                RBTApplication.getInstance().setSlidIndex(SLIDINDEX_MAIN);

                // 将底部 navigationbar 的选中序号置为 0
                RBTApplication.getInstance().setNaviTabIndex(0);

                // Before either route, the default branch resets both the slide index and the tab
                // index to the main screen.
                if (isHaveCurrentActivity && !isLoadActivityCurrent) {
                    // 如果当前有一个 activity 存在，并且该 Activity 是非适配结果页
                    final Intent intent = new Intent(currentActivity, SlidingActivity.class);
                    intent.putExtra(URI_ACTION, HOST_PROFILETONE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                } else {
                    // 如果当前没有 Activity 存在，或者当前的 Activity 是适配结果页就会进入该流程
                    RBTApplication.getInstance().setSlidIndex(SLIDINDEX_MAIN);
                    final Intent intent = new Intent(RBTApplication.getInstance().getApplicationContext(), LoadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RBTApplication.getInstance().getApplicationContext().startActivity(intent);
                }
            }
            // This is reached after every branch, but only when the intent carried a URI; the
            // activity only dispatches and does not stay in the back stack.
            finish();
        }
    }
}
