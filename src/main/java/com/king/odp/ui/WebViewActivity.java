/*
 * Shows a web page whose address and title come from the launching intent, inside a WebView with a
 * progress bar and a back button. initUI reads the extras and, for a non-blank address, configures
 * the WebView and attaches WebPageClient and WebProgressClient. The actual load waits for the
 * first onResume through pendingLoad. Those two clients call setProgressState and share
 * loadRetryCount for the single retry. onPause and onResume forward to the WebView's own pause and
 * resume methods through reflection, and onDestroy detaches and destroys the WebView.
 */
package com.king.odp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by initUI; a caller must put the page address and the title under
     * these names.
     */
    private static final String INTENT_ADV_URL = "adv_url";
    private static final String INTENT_ADV_TITLE = "adv_title";
    private TextView titleView;
    private WebView webView;
    private ImageButton backButton;
    private TextView errorUrlView;
    private ProgressBar loadingBar;

    private String url;
    private String title;
    private boolean pendingLoad = false;// WebView是否等待加载
    /**
     * Package-visible so that WebPageClient can read it and increment it.
     */
    int loadRetryCount = 0;// 页面加载失败时，重新加载一次
    private String savedUrl = null;
    private String savedTitle = null;
    private boolean unusedFlag = false;
    /**
     * Set once onPause has paused the WebView, so onResume only resumes a WebView that was
     * actually paused.
     */
    private boolean needsResume = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_web_view);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.webView = (WebView) findViewById(R.id.webView);
        this.errorUrlView = (TextView) findViewById(R.id.errorUrl);
        this.loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        // 获取从上个页面传过来的参数
        Intent intent = getIntent();
        this.url = intent.getStringExtra(INTENT_ADV_URL);
        this.title = intent.getStringExtra(INTENT_ADV_TITLE);
        // 标题不为空时显示标题
        if (!StringUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }
        // 判断URL是否有效
        if (StringUtils.isBlank(this.url)) {
            // With no address the error view is shown and both the WebView and the bar are hidden.
            // The method returns before any WebView setup, so pendingLoad stays false and onResume
            // never loads.
            this.errorUrlView.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.GONE);
            setProgressState(false, false, 0);
            return;
        }
        // 设置webView
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        // Using no cache and clearing the cache and history makes each visit fetch the page fresh
        // and gives the back key an empty history to start from.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.clearCache(true);
        this.webView.clearHistory();
        // The page client handles link navigation and load errors; the chrome client reports load
        // progress to setProgressState.
        this.webView.setWebViewClient(new WebPageClient(this));
        this.webView.setWebChromeClient(new WebProgressClient(this));
        // The page is loaded later in onResume, which clears this flag so the load happens once,
        // not on every resume.
        this.pendingLoad = true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void toWork(int pWorkCode) {

    }

    // 通过反射调用WebView的同名无参方法
    private void showToast(String methodName) {
        Class<WebView> cls = WebView.class;
        if (this.webView != null) {
            try {
                // getMethod finds only public methods, so methodName must name a public
                // no-argument WebView method, such as the onPause and onResume used below. Lookup
                // and call failures are logged, not thrown.
                Method method = cls.getMethod(methodName);
                method.invoke(this.webView);
            } catch (NoSuchMethodException e) {
                Log.e("No such method: " + methodName, e.toString());
            } catch (IllegalAccessException e) {
                Log.e("Illegal Access: " + methodName, e.toString());
            } catch (InvocationTargetException e) {
                Log.e("Invocation Target Exception: " + methodName, e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        // The deferred first load runs here, after initUI has configured the WebView.
        if (this.pendingLoad) {
            loadUrl(this.webView, this.url);
            this.pendingLoad = false;
        }
        super.onResume();
        if ((this.webView != null) && needsResume) {
            this.showToast("onResume");
            needsResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.showToast("onPause");
            needsResume = true;
        }
    }

    /**
     * When pFlag is true, the bar is reset to a visible 0 of 100 and the other two arguments are
     * ignored. When it is false, the bar is set to the given progress and shown or hidden by
     * pVisibleFlag; for example, (false, true, 40) shows it at 40 and (false, false, 100) hides
     * it.
     */
    void setProgressState(boolean pFlag, boolean pVisibleFlag, int progress) {
        if (pFlag) {
            // 初始化加载条
            this.loadingBar.setVisibility(View.VISIBLE);
            this.loadingBar.setProgress(0);
            this.loadingBar.setMax(100);
        }
        else {
            // 更新加载条状态
            this.loadingBar.setProgress(progress);
            this.loadingBar.setVisibility(pVisibleFlag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null-tolerant loader shared by onResume and WebPageClient for link navigation and retries;
     * it is static so the clients can call it with the WebView they are given.
     */
    static void loadUrl(WebView pWebView, String url) {
        if (pWebView != null) {
            Logger.v("url:" + url);
            pWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("MyWebView", "onDestroy");
        // All child views are removed from the window's decor view first, so the WebView is out of
        // the view hierarchy when it is destroyed.
        ViewGroup v = (ViewGroup) getWindow().getDecorView();
        v.removeAllViews();
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCo, KeyEvent event) {
        // The back key goes back through the WebView's history first and finishes the activity
        // only when there is no earlier page. Returning true consumes the key in both cases.
        if (keyCo == KeyEvent.KEYCODE_BACK) {
            if ((this.webView != null) && (this.webView.canGoBack())) {
                this.webView.goBack();
            }
            else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCo, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The on-screen back button always closes the activity, unlike the hardware back key,
            // which first steps back through page history.
            case R.id.btn_back:
                this.finish();
                break;
            default:
                break;
        }

    }

}
