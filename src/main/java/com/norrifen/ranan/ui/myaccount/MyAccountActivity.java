/*
 * Shows the account page: the phone number and logout button when signed in, or a login area when
 * not, plus a subscribe entry whose visibility follows the stored subscription status. Clicks go
 * through one shared listener that either blocks while a login is in progress, opens a confirm
 * dialog, or starts another screen. On resume the page redraws from cached state, registers
 * loginhandler with the login manager, and asks the server for fresh status; the reply handler
 * stores it in the user cookies and redraws. Subscribing sends an open-account request whose
 * handler closes the waiting dialog and reports the result. Logout wipes the Facebook session,
 * saved account, caches and downloaded profile pictures.
 */
package com.norrifen.ranan.ui.myaccount;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.king.odp.ui.BaseApplication;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.OpenAccountRequest;
import com.norrifen.ranan.logic.request.QueryUserStatusRequest;
import com.norrifen.ranan.model.QueryUserStatusResp;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.SignInBaseActivity;
import com.norrifen.ranan.ui.login.SigninNewActivity;
import com.norrifen.ranan.ui.login.SubscriberNewActivity;
import com.norrifen.ranan.ui.scene.RBTProfileActivity;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.File;

/**
 * MyAccountActivity
 * 我的账号
 *
 */
public class MyAccountActivity extends SignInBaseActivity
{
    
    private final static String TAG = MyAccountActivity.class.getSimpleName();
    
    private TextView mAccountNo;
    
    private TextView mSubscribeTxt;
    
    private RBTDialog logOutDialog;
    
    private RBTDialog subscribeDialog;
    
    private View mLoginArea;
    
    private View mSubscribeArea;

    private Button mLoginBtn;
    
    private View mLogoutBtn;
    
    private Handler openHandler;
    
    private Handler queryUserStatusHandler;
    

    /**
     * Registered with the login manager in onResume; any message it receives redraws the page and
     * the side menu, whatever its content.
     */
    private Handler loginhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            loginShowView();
            
            SlidingActivity.getInstance().updateMenus();
        }
    };
    
    
    private View.OnClickListener itemOnClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // A login-manager state of 1 blocks the subscribe and login actions with a wait toast,
            // and logout resets that state to 0.
            switch (v.getId())
            {
                // 订阅
                case R.id.rbt_subscribe_area:
                    if(loginManager.getCurrentstate()==1){
                        showToast(R.string.login_process);
                    }else{
                        // Signed-in users confirm subscribing in a dialog, while others are sent
                        // to the subscriber screen first.
                        if (loginManager.isLogin())
                        {
                            showSubsribeDialog();
                        }
                        else
                        {
                            jumptoActivity(SubscriberNewActivity.class);
                        }
                    }
                    break;
                
                case R.id.rbt_login_btn:{
                    if(loginManager.getCurrentstate()==1){
                        showToast(R.string.login_process);
                    }else{
                     jumptoActivity(SigninNewActivity.class);
                    }
                    break;
                }
                
                // 登出
                case R.id.rbt_logout_btn:
                    // Logout runs only after the user confirms in this dialog.
                    logOutDialog = new RBTDialog(MyAccountActivity.this,
                        R.string.button_text_logout,
                        R.string.sure_to_logout);
                    logOutDialog.setDialogCallback(new RBTDialog.DialogCallback()
                    {
                        
                        @Override
                        public boolean doOk(RBTDialog dialog)
                        {
                            logout();
                            return true;
                        }
                    });
                    logOutDialog.show();
                    break;
                default:
                    break;
            }
        }
    };
 
    
    /**
     * Starts the given screen with an explicit intent built from the base context.
     */
    protected void jumptoActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        startActivity(intent);
    }

    @Override
    public void initViews()
    {
        mAccountNo = (TextView)this.findViewById(R.id.account_text);
        mSubscribeTxt = (TextView) this.findViewById(R.id.my_account_subscribe_text);
        mLoginArea = this.findViewById(R.id.rbt_login_area);
        mSubscribeArea = this.findViewById(R.id.rbt_subscribe_area);
        mSubscribeArea.setOnClickListener(itemOnClickListener);
        mLoginBtn = (Button) this.findViewById(R.id.rbt_login_btn);
        mLoginBtn.setOnClickListener(itemOnClickListener);
        mLogoutBtn = this.findViewById(R.id.rbt_logout_btn);
        mLogoutBtn.setOnClickListener(itemOnClickListener);
        initTitleBar();
        // This call comes last because it reads the views found above.
        loginShowView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The status request is asynchronous, so the page is first drawn from cached state below
        // and redrawn when the reply arrives. Registering loginhandler here routes login-manager
        // messages to this page.
        refreshUserStatus();      
        
        loginManager.setHandler(loginhandler);
        loginShowView();
    }
    
    @Override
    protected String getTitleText()
    {
        return getString(R.string.my_account_title);
    }

    private void loginShowView(){
        // When signed in, the stored phone number and logout button are shown and statusShowView
        // decides the subscribe area. When signed out, the login and subscribe areas are shown,
        // and INVISIBLE on the subscribe text keeps its space in the layout.
        if (loginManager.isLogin())
        {
            String phoneNo = SharedPreferencesUtil.getPhoneNumber(this);
            mAccountNo.setVisibility(View.VISIBLE);
            mAccountNo.setText(phoneNo);
            mLoginArea.setVisibility(View.GONE);
            mLogoutBtn.setVisibility(View.VISIBLE);
            statusShowView();
        }else{
            mAccountNo.setVisibility(View.GONE);
            mLoginArea.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.GONE);
            mSubscribeArea.setVisibility(View.VISIBLE);
            mSubscribeTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     *  my Subscribe status show
     */
    private void statusShowView() {
        int myStatus=RBTApplication.getInstance().getUserCookies().getRbtStatus();
        // Status 2, the value a successful open-account reply stores, hides the subscribe area and
        // shows the text in its place. Any other value, including one from the status query, shows
        // the subscribe area again.
        if(myStatus==2){
            mSubscribeArea.setVisibility(View.INVISIBLE);
            mSubscribeTxt.setVisibility(View.VISIBLE);
        }else{
            mSubscribeArea.setVisibility(View.VISIBLE);
            mSubscribeTxt.setVisibility(View.INVISIBLE);
        }
    }

    private void logout()
    {
        // 退出登录时 接口退出 ，并且更新界面
        BaseApplication app = (BaseApplication)getApplication();
        // After the app-level logout, local data is cleared and the login state is reset to 0. The
        // page and menu are redrawn last, so they draw after everything is cleared.
        app.userLogout();
        
        clearAccountInfo(false);
        
        loginManager.setCurrentstate(0);
        loginShowView();
        SlidingActivity.getInstance().updateMenus();
    }

    private void showSubsribeDialog()
    {
        String des=InitialInfoManager.getInstance().getRbtDescription();
        // The server description is used unless it is null or empty; whitespace-only text is kept
        // as is.
        if(des==null || des.equals("")){
            des =getString(R.string.open_ringtone_content);
        }
        
        subscribeDialog = new RBTDialog(this, 
            R.string.login_lable_sign,
            des);
    
        subscribeDialog.setDialogCallback(new RBTDialog.DialogCallback()
        {
            
            @Override
            public boolean doOk(RBTDialog dialog)
            {
                // The waiting dialog is shown before the request, and OpenHandler closes it when
                // any reply arrives.
                showLoginingDialog();
                openAccount();
                return true;
            }
        });
        subscribeDialog.show();
    }

    /**
     * 清除本地登录账号信息
     * 
     * @param isClearLocalInfo 是否清除本地信息以外的信息
     */
    private void clearAccountInfo(boolean isClearLocalInfo)
    {
        // createInstance must run before getInstance, which otherwise throws; then session cookies
        // are removed from the WebView cookie store.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        // This closes the Facebook session, and the app's fetch flags are reset before any data is
        // cleared.
        onClickLogout();
        ((RBTApplication)getApplication()).setGetAdding(false);
        ((RBTApplication)getApplication()).setGetAddSuccess(false);
        ((RBTApplication)getApplication()).setGetAccountSuccess(false);
        // true shows a toast and clears the cache table. false, the value logout passes, instead
        // removes the saved account and clears the user cookies.
        if (isClearLocalInfo)
        {
            showToast(R.string.clear_local_account_info_success);
            // 清除本地缓存表
            new RBTCacheOperation(this).clearCacheOperation();
        }
        else
        {
            // 清除本地保存账号包括用户密码等账号信息
            SharedPreferencesUtil.clearAccountInfo(MyAccountActivity.this);
            // 清除本地登录信息，用户不需要重新登陆，
            RBTApplication.getInstance().getUserCookies().clearUserCookies();
        }
        // 每次退出登录时，清除个人中心的公有参数
        RBTApplication.getInstance().clearMyRbtInfo();
        
        // 清除图片缓存。（覆盖之前登录用户的个人中心图片）
        ApplicationImageLoader.getInstance().clearImageWithDisc();
        // 检测图片文件夹是否存在，并清空文件夹中的文件。
        File rootPath = new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH);
        // Only the direct entries of the download folder are deleted. listFiles returns null on an
        // I/O error or when the path is not a directory, which the null check covers, and delete
        // results are not checked.
        if (rootPath.exists())
        {
            File[] fileList = rootPath.listFiles();
            if (fileList != null)
            {
                for (File fileItem : fileList)
                {
                    fileItem.delete();
                }
            }
        }
        
        // If the app holds a profile screen, logoutClear is called on it too.
        if(RBTApplication.getInstance().getProfileActivity() != null){
            RBTApplication.getInstance().getProfileActivity().logoutClear();
        }
    }

    public void onClickLogout()
    {
        final Session session = Session.getActiveSession();
        // Only a session that exists and is not yet closed is closed, and its cached token is
        // cleared so it is not reused.
        if (session != null && !session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
        
    }

    
    /**
     * 开通普通彩铃包月
     */
    private void openAccount()
    {
        // 当前登录的手机号码
        String userNumber = SharedPreferencesUtil.getPhoneNumber(this);
        // 对登录的号码添加国家前辍
        String uid = null;
        // uid is 966 plus the last nine characters of the number. For example, 0512345678 has ten
        // characters, substring(1) gives 512345678, and uid becomes 966512345678. A null number or
        // one of eight characters or fewer leaves uid null, and it is still added as a parameter.
        if (userNumber != null && userNumber.length() > 8)
        {
            uid = "966"
                + userNumber.substring(userNumber.length() - 9);
        }
        RequestParams params = new RequestParams();
        params.addRequestParam("uid", uid);
        params.addRequestParam("sid", RBTApplication.getInstance().getUserCookies().getSessionId());
        // A new handler is made for each request to receive its reply, and the session id sent
        // with it comes from the user cookies.
        openHandler = new OpenHandler(this);
        new OpenAccountRequest(this, openHandler, params).sendHttpRequest();
    }
    
    
    /**
     * 刷新用户状态。
     */
    private void refreshUserStatus()
    {
        String sessionId = RBTApplication.getInstance().getUserCookies().getSessionId();
        // Without a session id no query is sent, and the page keeps the cached status.
        if (sessionId == null)
        {
            return;
        }
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sessionId);
        
        queryUserStatusHandler = new GueryUserStatusHandler(this);
        new QueryUserStatusRequest(this, queryUserStatusHandler, params).sendHttpRequest();
    }
    
  
    /******************************************************************************/

    private class OpenHandler extends CommonResponseHandler<MyAccountActivity>
    {
        
        
        public OpenHandler(MyAccountActivity context)
        {
            super(context);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // Closing the waiting dialog before the base dispatch means it closes for success and
            // error replies alike.
            closeLoginingDialog();
            super.handleMessage(msg);
        }
        
        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
            // Each listed error code gets its own toast, and two codes share the auth-failure
            // toast. 100002 shows nothing, and any other code falls back to the generic sign-in
            // failure toast.
            switch (errorCode)
            {
                case 201002:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.singin_toast_password_require), Toast.LENGTH_SHORT).show();
                    break;
                case 310001:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.lack_of_money), Toast.LENGTH_SHORT).show();

                    break;
                case 100002:
                    break;

                case 309007:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.singin_toast_subscriber_fails), Toast.LENGTH_SHORT).show();

                    break;
                case 309123:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.singin_toast_registering_times), Toast.LENGTH_SHORT).show();

                    break;
                case 301009:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.singin_toast_subscriber_state), Toast.LENGTH_SHORT).show();
                    break;
                case 301005:
                case 301012:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.singin_toast_auth_fails), Toast.LENGTH_SHORT).show();

                    break;
                default:
                    ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        
        

        @Override
        protected void handleSuccess(Object data)
        {
            ToastUtils.showCustomeToast(MyAccountActivity.this, getString(R.string.sing_in_success), Toast.LENGTH_SHORT).show();
            // Storing 2 makes statusShowView hide the subscribe area at once, without waiting for
            // a status query.
            RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
            loginShowView();
            SlidingActivity.getInstance().updateMenus();

        }
    }

    /******************************************************************************/
    private class GueryUserStatusHandler extends CommonResponseHandler<MyAccountActivity>
    {
        public GueryUserStatusHandler(MyAccountActivity context)
        {
            super(context);
        }
        
        @Override
        public void handleMessage(Message msg)
        {            
            super.handleMessage(msg);      
        }
        
        @Override
        protected void handleSuccess(Object data)
        {
            // A non-null reply copies both the subscription and scene statuses into the user
            // cookies. The menu and page are redrawn even when it is null.
            if (data != null)
            {
                QueryUserStatusResp resp = (QueryUserStatusResp)data;
                Logger.i(TAG, "Query user status : " + resp.getRbtstatus());
                RBTApplication.getInstance().getUserCookies().setRbtStatus(resp.getRbtstatus());
                RBTApplication.getInstance().getUserCookies()
                    .setScenerbtStatus(resp.getScenerbtstatus());
            }
            
            SlidingActivity.getInstance().updateMenus();
            loginShowView();
        }
        @Override
        protected boolean handleOpenAccountAccepted(int successCode, Object result)
        {            
            return true;
        }
    }
    /**
     * Supplies the account layout whose views initViews looks up.
     */
    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_my_account_new;
    }



    @Override
    protected boolean isNaviPage()
    {
        return true;
    }


}
