/*
 * Base class for the app's fragment activities. onCreate hides the title bar, registers the exit
 * receiver and records the screen size, then calls initUI, applies the custom font, and calls
 * addListeners and initData in that order. It keeps at most one confirm dialog, one progress
 * dialog and one toast at a time, dismissing or cancelling the previous one first. Session and
 * system parameters live on BaseApplication. Background work runs on plain threads and reports
 * back through a Handler using message codes that sendExceptionMessage and login2 produce.
 */
package com.king.odp.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.odp.R;
import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.ui.interfaces.Interface;
import com.king.odp.util.DateUtils;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,Interface {
	
	/**
	 * Static, so toSetList calls from different activity instances also exclude each other.
	 */
	private static Object LOCK = new Object();
	
	protected int initialCode = 100;
	
	protected int screenWidth;
	protected int screenHeight;
	
	/**
	 * Static and read in onCreate, so changing it affects every activity created afterwards.
	 */
	protected static boolean titleBarEnabled = false;
	
	private StackTraceElement[] stackTrace = new Throwable().getStackTrace();

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before any content is set, which is why it precedes initUI. Android rejects
		// window features requested after content is added.
		if(!titleBarEnabled)this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Registered for the activity's whole life, so exit() finishes every open screen, not only
		// the one in the foreground.
		IntentFilter filter = new IntentFilter();  
		filter.addAction("action_exit_app");  
		registerReceiver(exitReceiver, filter);  
		
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
	
		
		initUI();
		// Runs after initUI so the decor view already holds the inflated views. context is usable
		// here because its field initializer set it at construction time.
		applyFont(context, this.getWindow().getDecorView(),"fonts/NeoTech.ttf");
		
		addListeners();
		initData();
	}
	
	@Override
	protected void onDestroy() {        
        // Dismissing both dialogs before super.onDestroy keeps their windows from outliving the
        // activity. The unregister matches the registerReceiver in onCreate.
        dismissDialog();
        dismissProgressDialog();
        unregisterReceiver(exitReceiver);
        super.onDestroy();
	}
	
	public static void applyFont(final Context context, final View root) {
		applyFont(context, root, "fonts/NeoTech.ttf");
	}
	/**
	 * Walks the view tree depth first and sets the asset font on every TextView, which includes
	 * Buttons and EditTexts. A new Typeface is loaded for each one. Each recursive call has its
	 * own try, so one failing child is logged and its siblings are still processed.
	 */
	public static void applyFont(final Context context, final View root, String fontName) {
        try {
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(context, viewGroup.getChildAt(i),fontName);
            } else if (root instanceof TextView)
                ((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        } catch (Exception e) {
        	Logger.e(String.format("Error occured when trying to apply %s font for %s view", fontName, root));
            e.printStackTrace();
        }
    }
	
	protected final void setTitleText(String text){
		TextView titleTxt = (TextView)findViewById(R.id.tv_title);
		titleTxt.setText(text);
	}
	
	protected final void setTitleText(int id){
		TextView titleTxt = (TextView)findViewById(R.id.tv_title);
		titleTxt.setText(id);
	}
	
	private String resolveString(int id){
		Resources res = getResources(); 
		return res.getString(id);
	}
	
	public BaseApplication getBaseApplication() {
		return (BaseApplication) this.getApplication();
	}
	
	public SysParam getSysParam(){
		return ((BaseApplication) getApplication()).getSysParam();
	}

    public void setSysParam(SysParam sysParam) {
        ((BaseApplication) getApplication()).setSysParam(sysParam);
    }
	
	public LoginUserSession getUserSession(){
		return getBaseApplication().getUserSession();
	}

    /**
     * Null when no session is held, so callers must check before using the id.
     */
    public String getClientId(){
        if(getBaseApplication().getUserSession() != null){
            return getBaseApplication().getUserSession().userNum;
        }
        return null;
    }

	protected LoadingDialog progressDialog;
	public Dialog dialog;

	protected View.OnClickListener clickListener =  new DismissDialogAndCancelListener(this);
	
	public void replaceFragment(Fragment fragment){
		replaceFragment(R.id.fragment_content, fragment);
	}
	
	public void replaceFragment(int containerId, Fragment fragment){
		replaceFragment(containerId, fragment, false);
	}
	
	public void replaceFragment(Fragment fragment, boolean addToBackStack){
		replaceFragment(R.id.fragment_content, fragment, addToBackStack);
	}
	
	/**
	 * commit() only schedules the change. With addToBackStack the Back key restores the replaced
	 * fragment. Committing after the activity's state is saved throws IllegalStateException.
	 */
	public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		if(addToBackStack){
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
	
	public void dismissProgressDialog(){
		dismissDialog(progressDialog);
	}
	
	public void dismissDialog(){
		dismissDialog(dialog);
	}

	public void dismissDialog(Dialog _dialog){
		if (_dialog != null){
			_dialog.dismiss();
		}
	}
	
	public void showProgressDialog(){
		showProgressDialog(R.string.loading);
	}
	
	public void showProgressDialog(int resId){
		showProgressDialog(resolveString(resId));
	}
	
	public void showProgressDialog(String text){
		// Dismisses the earlier progress dialog first, so repeated calls replace it instead of
		// stacking windows.
		dismissProgressDialog();
        progressDialog = LoadingDialog.createDialog(context);
        progressDialog.setMessage(text);
        progressDialog.show();
	}
	
	public void showDialog(String text){
		showDialog(null,text,null,null,null,null,true);
	}
	
	public void showDialog(String text,boolean hideCancel){
		showDialog(null,text,null,null,null,null,hideCancel);
	}
	
	public void showDialog(int resId,View.OnClickListener listener){
		showDialog(null,resolveString(resId),null,null,listener,null,false);
	}
	
	public void showDialog(int resId,View.OnClickListener listener,boolean hideCancel){
		showDialog(null,resolveString(resId),null,null,listener,null,hideCancel);
	}

	public void showDialog(String text,View.OnClickListener listener){
		showDialog(null,text,null,null,listener,null,false);
	}
	
	public void showDialog(String text,View.OnClickListener listener,boolean hideCancel){
		showDialog(null,text,null,null,listener,null,hideCancel);
	}
	
	public void showDialog(String title,String text,String rightName,View.OnClickListener listener,boolean hideCancel){
		showDialog(null,title,text,rightName,listener,null,hideCancel);
	}
	
	public void showDialog(String title,String text,String rightName,String leftName,View.OnClickListener listener,boolean hideCancel){
		showDialog(title,text,rightName,leftName,listener,null,hideCancel);
	}
	
	public void showDialog(String title,String text,String rightName,String leftName,View.OnClickListener listener,View.OnClickListener cancelListener){
		showDialog(title,text,rightName,leftName,listener,cancelListener,false);
	}
	
	/**
	 * Every other showDialog overload ends here. Empty title, text or button names keep the
	 * layout's own texts. A null listener makes the right button just dismiss, and a null
	 * cancelListener does the same for the left one.
	 */
	public void showDialog(String title,String text,String rightName,String leftName,View.OnClickListener listener,View.OnClickListener cancelListener,boolean hideCancel){
		dismissDialog(dialog);
    	
    	dialog = new Dialog(context, R.style.dialog);
    	View dialogView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog, null);
		dialogView.measure(0, 0);
		applyFont(context, dialogView);
		
		Button rightBtn = (Button) dialogView.findViewById(R.id.btn_confirm);
		Button leftBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
		TextView titleTxt = (TextView)dialogView.findViewById(R.id.tv_title);
		TextView msgTxt = (TextView)dialogView.findViewById(R.id.tv_message);
		
		if(!StringUtils.isEmpty(title)) titleTxt.setText(title);
		if(!StringUtils.isEmpty(text)) msgTxt.setText(text);
		if(!StringUtils.isEmpty(rightName)) rightBtn.setText(rightName);
		if(!StringUtils.isEmpty(leftName))	leftBtn.setText(leftName);

		dialog.setContentView(dialogView);
        // Only the buttons or the Back key close it; touching outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        
        resizeDialog(dialog);

        rightBtn.setOnClickListener(listener == null?new DismissDialogListener(this):listener);
        leftBtn.setOnClickListener(cancelListener == null?new DismissDialogOnClickListener(this):cancelListener);
        if(hideCancel)
        leftBtn.setVisibility(View.GONE);
        else
        leftBtn.setVisibility(View.VISIBLE);
        
        if(!dialog.isShowing())
        dialog.show();
	}
	
	protected final void resizeDialog(Dialog dialog){
		Window dialogWindow = dialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 80% of the display width, for example 864 px on a 1080 px screen. The height is left to
		// the layout.
		lp.width = (int)(d.getWidth() * 0.8F);
		dialogWindow.setAttributes(lp);
	}
	
	public final void showToast(int resId){
		showToast(resolveString(resId));
	}
	
	private Toast toast;
	/**
	 * Cancelling the previous toast makes rapid calls show only the latest text instead of
	 * queueing.
	 */
	private void showToast(String text) {
		Context context = this.context;
		
        if (toast != null) {
            toast.cancel();
        } 
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
	}
	
	/**
	 * The exception travels in the Bundle under "exception", not in msg.obj. For example, code
	 * "-9997" becomes what 99998 and the five listed codes become 9999, whatever msgWhat was
	 * passed. Any other code, null included, keeps msgWhat.
	 */
	protected static void sendExceptionMessage(int msgWhat,Handler handler,ClientException e){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putSerializable("exception", e);
		msg.setData(b);
		// certain error codes are routed to shared message types instead of the caller's
		if("-9997".equals(e.getErrorCode()))
		{
			msg.what = 99998;
		}
		else if("1050000060011".equals(e.getErrorCode())
				||"1050000060006".equals(e.getErrorCode())
				||"1050000060001".equals(e.getErrorCode())
				||"1050000060009".equals(e.getErrorCode())
				||"1050000060016".equals(e.getErrorCode()))
		{
			msg.what = 9999;
		}
		else
		{
			msg.what = msgWhat;
		}
		handler.sendMessage(msg);
		
	}
	
	/**
	 * A message must carry either a non-blank "resultDesc" or a ClientException under "exception".
	 * Otherwise ce is null and getErrorMsg throws NullPointerException.
	 */
	protected final void showResultMessage(Message msg){
		Bundle b = msg.getData();
		String failureReason = b.getString("resultDesc");
		ClientException ce = null;
        if(StringUtils.isBlank(failureReason)){
        	ce = (ClientException) b.get("exception");
        	failureReason = ce.getErrorMsg();
        }
        showToast(failureReason);
	}
	
	/**
	 * Updates datas in place. With append false it is replaced. With append true and startPos -1
	 * the items are added at the end. Otherwise the tail from startPos is removed first: size 5
	 * with startPos 3 removes indices 4 and 3, keeps three items, then appends. A null on either
	 * side does nothing.
	 */
	public <T> void toSetList(List<T> datas,List<T> sourceDatas,boolean append,int startPos){
		if(datas == null || sourceDatas == null)return;
		synchronized (LOCK) {//同步list以防并发修改
			if(append){
				if(startPos != -1){
					// Removing from the highest index down keeps the remaining indices valid
					// during the loop.
					for(int i = (datas == null?0:datas.size() - 1);i >= startPos;i--){
						datas.remove(i);
					}
					datas.addAll(sourceDatas);
				}else{
					datas.addAll(sourceDatas);
				}
			}else{
				datas.clear();
				datas.addAll(sourceDatas);
			}
		}
	}
		
	protected boolean needUserSession = true;
	/**
	 * Assigned at construction, before onCreate, and refers to the activity itself rather than the
	 * application context.
	 */
	public Context context = BaseActivity.this;
	
	public void exit(){
		sendBroadcast(new Intent("action_exit_app"));
	}

	/**
	 * Starts a new unpooled thread per call; nothing stops it when the activity is destroyed.
	 */
	public void asyncThread(Runnable task){
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * A Thread can be started only once, so passing one already started throws
	 * IllegalThreadStateException.
	 */
	public void submitTask(Thread task){
		task.start();
	}
	
	private BroadcastReceiver exitReceiver = new FinishActivityReceiver(this);
	
	public Handler handler = new ActivityMessageHandler(this);

	protected final void openLogin(){
		String loginTitle = resolveString(R.string.login);
		Intent intent = new Intent(context,ContentActivity.class);
		intent.putExtra("title", loginTitle);
		intent.putExtra("fragment", 5);
		startActivity(intent);
	}
	
	
	protected LoginUserSession userSession;
	
	/**
	 * When needUserSession is set and BaseApplication holds no session, it shows the progress
	 * dialog and starts reLogin in the background. Otherwise it only reads cached state.
	 */
	public void getUserInfo(){
		if(needUserSession){
	    	userSession = getUserSession();
	        if(userSession != null){
	        	SysParam sysParam = getSysParam();
	        }else{
	        	Log.w("BaseActivity|getUserInfo","userSession is null, cur process has died maybe");
	        	this.showProgressDialog();
	        	this.reLogin();
	        }
		}else{
        	SysParam sysParam = getSysParam();
		}
	}

	public void reLogin(){
		// The lock covers only starting the thread; each call still starts its own ReLoginTask.
		synchronized (this) {
			asyncThread(new ReLoginTask(this));
		}
	}
	
	
	/**
	 * Reports only through handler. It sends 100014 with a ClientException in msg.obj on failure,
	 * 100020 for a non-service user, and 100013 once the new session is stored in BaseApplication.
	 */
	protected final void login2(LoginInfo loginInfo, Handler handler){
        try {
        	Log.d("BaseFragment|login","user Login: loginInfo=" + loginInfo);
        	// Cleared first, so even a rejected or failed attempt leaves the application with no
        	// session id.
        	getBaseApplication().updateSessionId(null);
        	
			// Any login type other than 2 fails at once with "-9999", without calling
			// LoginInfoPrcs.
			if(loginInfo.loginType != 2){
				handler.obtainMessage(100014, new ClientException("-9999",getString(R.string.excp_inner_erro))).sendToTarget();
				return;
			}
			
			userSession = LoginInfoPrcs.getInstants().login(context,loginInfo.userNum,loginInfo.token,loginInfo.loginType,true);	

			// A non-service user still has its sessionId saved on the application, but this
			// activity keeps no session.
			if(!userSession.isServiceUser){
				Log.d("BaseFragment|login","the user is not service user now");
				getBaseApplication().updateSessionId(userSession.sessionId);
				userSession = null;
				Message msg = new Message();
    			Bundle b = new Bundle();
    			b.putString("resultDesc", null);
    			msg.setData(b);
				msg.what = 100020;
				handler.sendMessage(msg);
				return;
			}

			// The server's user number, nickname and the current time always overwrite loginInfo.
			// Token and signature are overwritten only when the server's values are non-blank.
			LoginUserSession loginUserSession = userSession;
            
            if(loginInfo == null) loginInfo = new LoginInfo();
            loginInfo.userNum = loginUserSession.userNum;
            if(StringUtils.isNotBlank(loginUserSession.token))
            loginInfo.token = loginUserSession.token;
            if(StringUtils.isNotBlank(loginUserSession.signContent))
            loginInfo.sign = loginUserSession.signContent;
            loginInfo.nickName = loginUserSession.signInfo.nickName;
            loginInfo.lastLoginTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            
            //刷新全局Session
            getBaseApplication().userLogin(loginUserSession);
            handler.sendEmptyMessage(100013);
        }catch(ClientException e){
        	Log.w("BaseFragment|login","login server failed",e);
        	handler.obtainMessage(100014, e).sendToTarget();
        }catch (Throwable t) {
        	// Any other error is reported as the generic "-9999", so the handler still receives
        	// 100014.
        	Log.w("BaseFragment|login","login server failed",t);
        	handler.obtainMessage(100014, new ClientException("-9999",getString(R.string.excp_inner_erro))).sendToTarget();
		}
		
	}

}
