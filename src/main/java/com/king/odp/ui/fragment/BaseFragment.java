/*
 * Abstract base for the app's support-library fragments. onCreateView inflates the layout a
 * subclass names, loads the shared user session and system parameters from the application, then
 * runs the subclass hooks initUI, addListeners and initData in that order. Session and parameter
 * state live in the BaseApplication and are cached in fields here; they are refreshed on hide/show
 * changes and on each login check. Background work runs on plain threads and reports back through
 * a Handler, using integer what codes and the Bundle keys "exception" and "resultDesc", which the
 * message helpers here both write and read. The class also supplies toasts, one tracked progress
 * dialog and one tracked confirm dialog, fragment replacement, list merging under a static lock,
 * and the password or token login flow that stores the resulting session.
 */
package com.king.odp.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.king.odp.exception.ErrorCodes;
import com.king.odp.ui.BaseActivity;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.LoadingDialog;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.Sign;
import com.king.odp.ui.entity.SignCatg;
import com.king.odp.ui.entity.SignInfo;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.ui.interfaces.Interface;
import com.king.odp.ui.me.BlackWhiteActivity;
import com.king.odp.util.DateUtils;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.List;

public abstract class BaseFragment extends Fragment implements OnClickListener, Interface {

	/**
	 * 刷新
	 */
	public interface OnReflashListener {
		public void onReflashListener(int reflashMode, Intent data);
	}
	/**
	 * Static, so one lock is shared by every BaseFragment instance; both toSetList methods hold it
	 * while changing a list, which serializes only callers that go through them.
	 */
	private static Object syncLock = new Object();

	protected Context context;
	protected View rootView;
	protected Handler handler = new FragmentHandler(this);
	protected OnClickListener clickListener = new DismissAndRetryListener(this);
	protected int defaultCode = 100;
	/**
	 * 签约目录信息
	 */
	protected SignCatg signCatg = new SignCatg();
	// the activity which launch fragment
	private BaseActivity baseActivity;
	protected LoginUserSession userSession;
	protected SysParam sysParam;
	private OnReflashListener reflashListener;
	/**
	 * Read by getUserInfo: when a subclass sets it false, the session check and re-login are
	 * skipped and only the system parameters are read.
	 */
	protected boolean checkUserSession = true;
	
	// information collect
	private StackTraceElement[] stackTrace = new Throwable().getStackTrace();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
    		// If the activity is not a BaseActivity, the ClassCastException is swallowed and
    		// baseActivity stays null, which matters to the fallback in getBaseApplication.
    		baseActivity = (BaseActivity) activity;
    	} catch (Exception e) {
    		// do nothing
    	}
	}
	
	/**
	 * Returns the attached activity, or the one cached in onAttach
	 * @return activity
	 */
	public Activity getBaseActivity() {
		// Prefers the live activity; after detach getActivity() returns null, so the reference
		// cached in onAttach is used instead.
		if (getActivity() != null) {
			return getActivity();
		} else {
			return baseActivity;
		}
	}
	
	public Intent getIntent() {
		// Uses the currently attached activity only, with no fallback to the cached one, so the
		// fragment must be attached.
		return getActivity().getIntent();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
    	
    	rootView = inflater.inflate(inflaterRootView(), container, false);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);

		// context, userSession and sysParam are filled before the subclass hooks run, so initUI,
		// addListeners and initData can rely on them.
		context = getActivity();
		userSession = getUserSession();
		this.sysParam = getSysParam();

		// initUI runs before applyFont and addListeners so the views they work on are already set
		// up; initData comes last.
		initUI();
		BaseActivity.applyFont(context,rootView);
		addListeners();
		initData();

        if (rootView != null) {
        	return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    
    /**
     * 是否包含双字节字符
     * @param str 待检查的字符串
     * @return true包含， false 不包含
     */
    public boolean isDoubleChar(String str) {
    	if (str != null) {
	    	char chars[] = str.toCharArray();
	    	for (char c : chars) {
	    		// Any char above 127 counts, so "abc" gives false while "aé" gives true; null and
	    		// empty strings give false.
	    		if (c > 127) {
	    			return true;
	    		}
	    	}
	    	return false;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 内部修改随意签名
     */
    public void updateUserSessionSignContent(String text) {
    	try {
        	if (userSession != null) {
        		userSession.signContent = text;
        		// The session's signInfo is replaced with a fresh SignInfo holding only
        		// commonSign, so any other signInfo content from before is dropped; the session is
        		// then pushed back to the application.
        		SignInfo signInfo = new SignInfo();
        		Sign commonSign = new Sign();
        		commonSign.signContent = text;
        		signInfo.commonSign = commonSign;
				userSession.signInfo = signInfo;
        		
        		setUserSession(userSession);
        	}
    	} catch(Exception e) {
    		Logger.e(e);
    	}
    	
    }
    
	/**
	 * 内部修改签名包信息
	 */
    public void updateUserSessionSignPkg(SignPkg commonSignPkg) {
    	try {
        	if (userSession != null) {

        		// A null commonSignPkg throws here; the catch below logs it and the session is
        		// left unchanged.
        		userSession.signContent = commonSignPkg.pkgName;
        		SignInfo signInfo = new SignInfo();
        		signInfo.commonSignPkg = commonSignPkg;
        		userSession.signInfo = signInfo;
        		
        		setUserSession(userSession);
        	}
    	} catch(Exception e) {
    		Logger.e(e);
    	}
    	
    }
    
	public LoginUserSession getUserSession() {
		return getBaseApplication().getUserSession();
	}
	
	public void setUserSession(LoginUserSession userSession) {
		getBaseApplication().setUserSession(userSession);
	}
	
	public String getClientId() {
		// Returns null when no session is stored in the application.
		if (getBaseApplication().getUserSession() != null) {
			return getBaseApplication().getUserSession().userNum;
		}
		return null;
	}
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Drops whatever the bundle holds under this key before the state is kept, so that
			// entry is not restored with this fragment.
			outState.remove("android:support:fragments");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Both tracked dialogs are dismissed before destruction so they are not left showing after
		// the fragment is gone.
		dismissProgressDialog();
		dismissDialog();
		super.onDestroy();
	}
	
	public SysParam getSysParam() {
		return getBaseApplication().getSysParam();
	}
	
	public void setSysParam(SysParam sysParam) {
		getBaseApplication().setSysParam(sysParam);
	}
	
	public BaseApplication getBaseApplication() {
		BaseApplication application = null;
		try {
			// A null activity (NullPointerException) or an application that is not a
			// BaseApplication (ClassCastException) falls to the catch, which asks the activity
			// cached in onAttach instead.
			application = (BaseApplication) getBaseActivity().getApplication();
			return application;
		} catch (Exception e) {
			application = baseActivity.getBaseApplication();
			return application;
		}
	}
	
	protected final View findView(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * find view by id
	 */
	protected final <T> T findTypedView(int id) {
		@SuppressWarnings("unchecked")
		T r = (T) rootView.findViewById(id);
		return r;
	}

	protected final void setTitle(String title) {
		// Needs a TextView with id tv_title inside rootView.
		final TextView tvTitle = (TextView) findView(R.id.tv_title);
		tvTitle.setText(title);
	}

	protected final void openActivity(Class<?> pClass) {
		startActivity(new Intent(context, pClass));
	}
	
	public void startHelpActivity(int contentResId){
		Intent intent = new Intent(context, ContentActivity.class);
		// Opens ContentActivity with the extras title, fragment 8 and the help text resource id.
		intent.putExtra("title", getStringRes(R.string.help));
		intent.putExtra("fragment", 8);
		intent.putExtra("key_help_content", contentResId);
		startActivity(intent);
	}
	
	/**
	 * 跳转至黑白名单
	 */
	protected final void openBlackWhiteList(boolean isFromSet, int listCount) {
		Intent intent = new Intent(context, BlackWhiteActivity.class);
		intent.putExtra("blacklist", isFromSet);
		intent.putExtra("list_count", listCount);
		// Request code 1: the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, 1);
	}

	protected final String getStringRes(int id) {
		String resultStr = "";
		try {
			// Any lookup failure, such as an unknown id or a detached fragment, leaves the empty
			// string as the result.
			resultStr = getResources().getString(id);
		} catch (Exception e) {
			// 不记录日志信息
		}
		return resultStr;
	}

	protected final Drawable getDrawableRes(int id) {
		return getResources().getDrawable(id);
	}

	protected final int getColorRes(int id) {
		return getResources().getColor(id);
	}

	/**
	 * 显示Toast
	 */
	protected final void showToastById(int resId) {
		showToastText(getStringRes(resId));
	}

	/**
	 * 显示Toast
	 */
	protected final void showToast(String msg) {
		showToastText(msg);
	}

	private Toast toast;

	private void showToastText(String msg) {
		Context ctx = this.context;
		if (toast != null) {
			// Cancelling the previous toast makes a quick second call replace the message rather
			// than queue behind it.
			toast.cancel();
		}
		toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.show();
	}



	/**
	 * 切换Fragment
	 */
	public void replaceFragment(Fragment fragment) {
		replaceFragment(R.id.fragment_content, fragment);
	}

	public void replaceFragment(int resId, Fragment fragment) {
		replaceFragment(resId, fragment, false);
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		replaceFragment(R.id.fragment_content, fragment, addToBackStack);
	}

	/**
	 * Uses the manager this fragment belongs to; replace removes whatever sits in resId, and
	 * without addToBackStack Back does not restore it. commit is asynchronous and throws
	 * IllegalStateException once the activity state has been saved.
	 */
	public void replaceFragment(int resId, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(resId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void asyncThread(Runnable runnable) {
		// Each call starts a new unpooled thread; the runnable must not touch views directly and
		// should report back through a Handler.
		Thread task = new Thread(runnable);
		task.start();
	}

	public void submitTask(Thread task) {
		// A Thread can be started only once; passing the same instance again throws
		// IllegalThreadStateException.
		task.start();
	}
	
	/**
	 * At most one loading dialog is tracked: showProgressDialog replaces it and
	 * dismissProgressDialog closes it.
	 */
	protected LoadingDialog progressDialog;

	
    public void dismissProgressDialog() {
    	dismissDialog(progressDialog);
    }
    
    /**
     * The single confirm dialog built by showDialog; each new call dismisses the old one first.
     */
    protected Dialog dialog;
    
    public void dismissDialog(){
    	dismissDialog(dialog);
    }
    
    public void dismissDialog(Dialog dialog){
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    }

    public void showProgressDialog() {
    	showProgressDialog(R.string.loading);
    }
    
    public void showProgressDialog(int  msgId) {
    	showProgressDialog(getStringRes(msgId));
    }
    
    public void showProgressDialog(String msg) {
    	// Closing the previous dialog first keeps only one on screen; otherwise the old one would
    	// stay up with no reference left to dismiss it.
    	dismissProgressDialog();
    	
    	progressDialog = LoadingDialog.createDialog(context);
    	progressDialog.setMessage(msg);
    	progressDialog.show();
    	
		Logger.d("showProgressDialog");
    }
    
	public void showDialog(String content, boolean hideCancel) {
		showDialog(null, content, null, null, null, null, hideCancel);
	}
    /**
     * 显示dailog,使用内部监听器
     * @param msgId
     * @param onClickListener
     */
	public void showDialog(int  msgId, OnClickListener onClickListener){
		showDialog(null, getStringRes(msgId), null, null, onClickListener, null, false);
	}
	
	public void showDialog(int  msgId, OnClickListener onClickListener, boolean hideCancel){
		showDialog(null, getStringRes(msgId), null, null, onClickListener, null, hideCancel);
	}
    
    /**
     * 显示dailog,使用内部监听器
     * @param content
     * @param onClickListener
     */
    public void showDialog(String content, OnClickListener onClickListener){
    	showDialog(null, content, null, null, onClickListener, null, false);
    }
    
    public void showDialog(String content, OnClickListener onClickListener, boolean hideCancel){
    	showDialog(null, content, null, null, onClickListener, null, hideCancel);
    }

    /**
     * 显示dailog,自己处理监听器
     * @param title
     * @param content
     */
    public void showDialog(String title, String content, String okBtnTxt, OnClickListener onClickListener, boolean hideCancel){
    	showDialog(null, title, content, okBtnTxt, onClickListener, null, hideCancel);
    }

    public void showDialog(String title, String content, String okBtnTxt, String noBtnTxt,
                           OnClickListener onClickListener, boolean hideCancel){
        showDialog(title, content, okBtnTxt, noBtnTxt, onClickListener, null, hideCancel);
    }

    public void showDialog(String title, String content, String okBtnTxt, String noBtnTxt,
                           OnClickListener onClickListener, OnClickListener cancelClickListener){
        showDialog(title, content, okBtnTxt, noBtnTxt, onClickListener, cancelClickListener, false);
    }

    public void showDialog(String title, String content, String okBtnTxt, String noBtnTxt, OnClickListener onClickListener,
                           OnClickListener cancelClickListener, boolean hideCancel) {
		dismissDialog(dialog);
		
		// Each call builds a new dialog from R.layout.dialog.
		dialog = new Dialog(context, R.style.dialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.dialog, null);
		
    	BaseActivity.applyFont(context,layout);
		
		Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
		Button noBtn = (Button) layout.findViewById(R.id.btn_cancel);
		TextView titleView = (TextView) layout.findViewById(R.id.tv_title);
		TextView contentView = (TextView) layout.findViewById(R.id.tv_message);


		// Empty texts keep whatever title, message and button labels the layout defines.
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!StringUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		
		if (!StringUtils.isEmpty(okBtnTxt)) {
			confirmBtn.setText(okBtnTxt);
		}
		if (!StringUtils.isEmpty(noBtnTxt)) {
			noBtn.setText(noBtnTxt);
		}
		
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失

		try {
			Window envelopDialogWindow = dialog.getWindow();
			// If the fragment is detached, getActivity() is null; the exception lands in the empty
			// catch and the dialog is never shown.
			Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams lp = envelopDialogWindow.getAttributes();
			// A 1080-pixel-wide display gives a dialog width of 864 pixels.
			lp.width = (int) (d.getWidth() * 0.8F); // 宽度为屏幕80%
			envelopDialogWindow.setAttributes(lp);

			// Null listeners fall back to the dismiss listeners passed this fragment, so each
			// button always has a handler.
			confirmBtn.setOnClickListener(onClickListener == null ? new DismissDefaultDialogListener(this) : onClickListener);
			noBtn.setOnClickListener(cancelClickListener == null ? new DismissDialogListener(this) : cancelClickListener);
			
			if (hideCancel) {
				noBtn.setVisibility(View.GONE);
			} else {
				noBtn.setVisibility(View.VISIBLE);
			}

			dialog.show();
		} catch (Exception e) {
			// 对话框弹出异常不用记录日志
		}
	}
    
    protected static void sendExceptionMessage(int failWhat, Handler handler,
            ClientException e) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("exception", e);
        message.setData(bundle);
        // Selected error codes override failWhat: "-9997" gives what 99998 and the five listed
        // codes give 9999, so the receiving handler must handle those values too; any other code
        // gives failWhat.
        if(("-9997").equals(e.getErrorCode())){
        	message.what = 99998;
        }else if(("1050000060011").equals(e.getErrorCode())
        		|| ("1050000060006").equals(e.getErrorCode())
        		|| ("1050000060001").equals(e.getErrorCode())
        		|| ("1050000060009").equals(e.getErrorCode())
        		|| ("1050000060016").equals(e.getErrorCode())){
        	message.what = 9999;
        }else{
        	message.what = failWhat;
        }
        
        handler.sendMessage(message);
    }
    
    protected static void sendResultMessage(int what, Handler handler,
            String desc) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // showMessageToast reads this key first.
        bundle.putString("resultDesc", desc);
        message.setData(bundle);
        message.what = what;
        handler.sendMessage(message);
    }
    
    protected final void showMessageToast(Message message) {
        Bundle bundle = message.getData();
        String desc = bundle.getString("resultDesc");
        // Without a resultDesc, the message is expected to carry a ClientException under
        // "exception", as sendExceptionMessage writes.
        if (StringUtils.isBlank(desc)) {
        	ClientException e = (ClientException) bundle.get("exception");
        	desc = e.getErrorMsg();
        }
        showToastText(desc);
    }

	/**
	 * 同步操作列表，避免多线程dao操作时的数据错误
	 * 
	 * @param <T>
	 * @param dest
	 *            修改前的list
	 * @param src
	 *            新的list
	 * @param isNew
	 *            是否新增调用 （新增时从list中删除页码大于等于指定页码的项）
	 * @param pageIndex
	 *            页码
	 */
	public <T> void toSetList(List<T> dest, List<T> src, boolean isNew,
			int pageIndex) {
		// Nothing happens when either list is null.
		if (dest != null && src != null) {
			synchronized (syncLock) {
				if (isNew) {
					if (pageIndex != -1) {
						// pageIndex is used as a list index: with 25 items and pageIndex 20,
						// indices 24 down to 20 are removed, leaving 20 items before src is
						// appended; if pageIndex is at or above the size, nothing is removed.
						for (int i = dest == null ? 0 : dest.size() - 1; i >= pageIndex; i--) {
							dest.remove(i);
						}
						dest.addAll(src);
					} else {
						// pageIndex -1 means append without trimming.
						dest.addAll(src);
					}
				} else {
					// When isNew is false, the old contents are replaced by src.
					dest.clear();
					dest.addAll(src);
				}
			}
		}
	}

	/**
	 * 同步列表，避免多线程同时操作时的数据出现错误
	 * 
	 * @param destList
	 *            源list
	 * @param srcList
	 *            list
	 * @param isPullDown
	 *            是否下拉刷新操作
	 */
	public static <T> void toSetList(List<T> destList, List<T> srcList,
			boolean isPullDown) {
		if (destList != null && srcList != null) {
			synchronized (syncLock) {
				// When isPullDown is false, destList is emptied before copying; when true, srcList
				// is appended after the existing items.
				if (!isPullDown) {
					destList.clear();
				}
				destList.addAll(srcList);
			}
		}
	}
	
	/**
	 * 打开登陆页面
	 */
	protected final void openLoginPage() {
		try {
			// Implicit intent by action name; if no activity handles it, the
			// ActivityNotFoundException is swallowed and nothing opens.
			Intent intent = new Intent("action_login_odp");
			startActivity(intent);
		} catch (Exception e) {
			// do nothing
		}
	}
	
	/**
	 * 隐藏或者显示的时候将userSession赋值为最新的
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refreshed before super so the cached session matches the application when the fragment
		// is shown again.
		userSession = getUserSession();
		
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * 设置回调，例如功能变更之后需要刷新页面
	 * 
	 * @param listener
	 */
	public void setOnReflashListener(OnReflashListener listener) {
		this.reflashListener = listener;
	}
	
	protected final boolean checkLoginSilently() {
		return checkLogin(false);
	}
	
	/**
	 * Returns true only when a session exists and, if loginAdmin is set, the user is a service
	 * user. It also fills a missing sysParam, from the application when logged in or from local
	 * storage when not.
	 */
	protected final boolean checkLogin(boolean loginAdmin) {
    	userSession = getUserSession();
    	if (userSession != null) {
    		if (this.sysParam == null) {
    			this.sysParam = getBaseApplication().getSysParam();
    		}
    		if (!loginAdmin || userSession.isServiceUser) {
    			return true;
    		} else {
    			// 未开通服务号
    			showDialog(getStringRes(R.string.not_service_user), getStringRes(R.string.to_start_server), null, startServerListener, true);
    			return false;
    		}
    	} else {
    		if (this.sysParam == null) {
    			this.sysParam = getBaseApplication().getSysParamFromLocal();
    		}
    		// Only the loginAdmin check opens the login page; checkLoginSilently never shows
    		// anything and just reports whether a session exists.
    		if (loginAdmin) {
    			openLoginPage();
			}
    		return false;
    	}
    }
	
	private OnClickListener startServerListener = new DismissToSubscribeListener(this);
	
	
	/**
	 * 以后统一用这个方法去取
	 */
	public void getUserInfo() {
		if (checkUserSession) {
			userSession = getUserSession();
			if (userSession != null) {
				getSysParam();
			} else {
				// 进程内存中没有userSession，重新登录
				Log.w("BaseActivity|getUserInfo", "userSession is null, cur process has died maybe");
				// With no session in memory, the loading dialog is shown and ReLoginTask runs on a
				// new thread.
				showProgressDialog();
				
				reLogin();
			}
		} else {
			getSysParam();
		}
	}
	
	public void reLogin() {
		synchronized (this) {
			// The lock only covers starting the thread; the task itself runs outside it.
			asyncThread(new ReLoginTask(this));
		}
	}
	
	/**
	 * 登录
	 * 
	 * @param loginInfo 登录信息
	 * @param handler  处理消息的Handler
	 */
	protected final void login3(LoginInfo loginInfo, Handler handler) {
		try {
			Log.d("BaseFragment|login", "user Login: loginInfo=" + loginInfo);

			// Type 1 logs in with the password, type 2 with the stored token; any other type does
			// nothing and sends no message.
			switch (loginInfo.loginType) {
				case 1:
					getBaseApplication().clearLastLoginInfo(); // 成功登陆前先清空用户session信息
					userSession = LoginInfoPrcs.getInstants().login(context, loginInfo.userNum, loginInfo.password, loginInfo.loginType, true);
					// Results go back as what codes: 100013 on success after the session is saved,
					// 100020 with a not-service-user text when the account lacks service, and
					// 100014 with an error text on any failure.
					if (userSession.isServiceUser) {
						saveLoginSession(userSession, loginInfo);
						handler.sendEmptyMessage(100013);
					} else {
						Log.d("BaseFragment|login", "the user is not service user now");
						getBaseApplication().updateSessionId(userSession.sessionId);
						// The session id is kept in the application but the session itself is
						// dropped, so the user is not treated as logged in.
						userSession = null;
						handler.obtainMessage(100020, getStringRes(R.string.not_service_user)).sendToTarget();
					}
					break;
					
				case 2:
					userSession = LoginInfoPrcs.getInstants().login(context, loginInfo.userNum, loginInfo.token, loginInfo.loginType, true);
					if (userSession.isServiceUser) {
						saveLoginSession(userSession, loginInfo);
						handler.sendEmptyMessage(100013);
					} else {
						Log.d("BaseFragment|login", "the user is not service user now");
						getBaseApplication().updateSessionId(userSession.sessionId);
						userSession = null;
						handler.obtainMessage(100020, getStringRes(R.string.not_service_user)).sendToTarget();
					}
					break;
			}
		} catch (ClientException e) {
			Log.w("BaseFragment|login", "login server failed", e);
			
			// An error code equal to ErrorCodes.appId is replaced with a fixed resource text;
			// other codes pass on the exception's own message.
			if (e.getErrorCode() != null && e.getErrorCode().equals(ErrorCodes.appId)) {
				handler.obtainMessage(100014, getStringRes(R.string.random_is_error)).sendToTarget();
			} else {
				handler.obtainMessage(100014, e.getErrorMsg()).sendToTarget();
			}
		} catch (Throwable e) {
			Log.w("BaseFragment|login", "login server failed", e);
			
			handler.obtainMessage(100014, getStringRes(R.string.excp_inner_erro)).sendToTarget();
		}
	}
	
	protected final void saveLoginSession(LoginUserSession userSession, LoginInfo loginInfo) throws Throwable {
		// A null loginInfo is replaced by a local one, so the caller does not see the copied
		// fields; a non-null one is updated in place.
		if (loginInfo == null) {
			loginInfo = new LoginInfo();
		}

		loginInfo.userNum = userSession.userNum;
		if (StringUtils.isNotBlank(userSession.token)) { // 如果返回的令牌不为空则更新令牌
			loginInfo.token = userSession.token;
		}
		// Blank signature content keeps the previous sign.
		if (StringUtils.isNotBlank(userSession.signContent)) {
			loginInfo.sign = userSession.signContent;
		}
		// signInfo must be non-null here; otherwise the NullPointerException reaches the Throwable
		// catch in login3 and is reported as code 100014.
		loginInfo.nickName = userSession.signInfo.nickName;
		// Timestamp as 14 digits, ordered from year down to seconds.
		loginInfo.lastLoginTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");

		getBaseApplication().userLogin(userSession);
	}
	
	/**
	 * Layout resource id that onCreateView inflates as rootView.
	 */
	public abstract int inflaterRootView();
	
}
