/*
 * Buys a ringback tone or tone box for the current user and reports progress and outcome to the
 * caller's Handler through the message codes declared here. sendRequest picks the download request
 * for users the cookies mark as RBT users and the subscribe-by-download request for everyone else,
 * and each path's error handler can switch the user's status and retry through the other path.
 * ccode, toneboxid and type are fixed at construction and shared by every request: a blank ccode
 * means the item is a tone box. Separate flows set the item as the default tone, then rewrite the
 * set type of the locally stored rows and the default-tone cache to match.
 */
package com.norrifen.ranan.application.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.DownToneRequest;
import com.norrifen.ranan.logic.request.SubscribeByDownToneRequest;
import com.norrifen.ranan.model.EditSetToneResp;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.myrbt.RBTSetType;
import com.norrifen.ranan.widget.ToastUtils;

public class PurchaseAction {
    private static final String TAG = "PurchaseAction";

    /**
     * Replaced with a new request object on each downtoneRequest call.
     */
    private DownToneRequest downtoneRequest = null;

    /**
     * Rebuilt from scratch by getParams before each send, so the uid added on the subscribe path
     * does not carry over into a later download request.
     */
    private RequestParams purchaseParams = null;

    private Context context;

    /**
     * A blank value switches every branch in this class to the tone box path keyed by toneboxid.
     */
    private String ccode;

    // 彩铃盒的 Id
    private String toneboxid;

    /**
     * May be null; every send to it is guarded by a null check, so a caller that wants no
     * notifications can pass null.
     */
    private Handler mHandler;

    /**
     * Posted by both purchase handlers at the start of handleMessage, before the base class
     * processes the response, so it arrives for success and failure alike.
     */
    public static final int DIALOG_HANDLER = 25011;

    /**
     * Posted once a purchase response reaches handleSuccess on either path.
     */
    public static final int DIALOG_SUCCESS = 25012;

    public static final int REBUY_MSG = 25013;

    /**
     * Posted only by the download path's handler when the request fails with code 301999.
     */
    public static final int LOGIN_OUTTIME = 25014;

    /**
     * Sent unchanged as the type request parameter on both purchase paths.
     */
    private int type;

    /**
     * Builds the download, add-to-default, default-set and query handlers once, so they are reused
     * by every later request; the default-set handler keeps the ccode and toneboxid given here.
     */
    public PurchaseAction(String ccode, String toneboxid, int Type,
            Context context, Handler handler) {
        this.ccode = ccode;
        this.toneboxid = toneboxid;
        this.type = Type;
        this.context = context;
        this.mHandler = handler;
        downToneHandler = new SubHandler(this.context);

        Logger.d("TAG", "PurchaseAction : + ccode= :" + ccode + "toneboxid =:" + toneboxid + "type = :" + Type);
        addRBTToDefaultSetToneHandler = new AddRBTToDefaultSetToneHandler(this.context);
        addDefaultSetToneHandler = new DefaultSetToneHandler(this.context, ccode, toneboxid);
        querySettingToneHandler =   new QuerySettingToneHandler(this.context);
        
		// Resumes the Adjust session only when the submit flag is set and a non-blank app token is
		// configured; otherwise Adjust is not touched.
		if (InitialInfoManager.getInstance().submitFlag()) {
			String appToken =  InitialInfoManager.getInstance().getAjustAppToken();
			if (!StringUtils.isBlank(appToken)) {
				Adjust.onResume(context,appToken);
			}
		}
    }
    private SubscribeByDownToneRequest subscribeByDownToneRequest;
    private SubscribeByDownToneHandler subscribeByDownToneHandler;
    
    /**
     * Shows a short custom toast with the processing-wait text; nothing is kept that later code
     * has to dismiss.
     */
    private void showWaitingDialog() {
    	ToastUtils.showCustomeToast(this.context, this.context.getString(R.string.rbt_processwait), Toast.LENGTH_SHORT).show();
    }

    public void createProgress()
    {
    	showWaitingDialog();
    }

    /**
     * Sends exactly one item id: with ccode "" and toneboxid "7" the parameters are toneboxid=7
     * and type, while any non-blank ccode sends only ccode and type.
     */
    private void getParams() {
        purchaseParams = new RequestParams();
        if (StringUtils.isBlank(ccode)) {
            purchaseParams.addRequestParam("toneboxid", toneboxid);
        } else {
            purchaseParams.addRequestParam("ccode", ccode);
        }
        purchaseParams.addRequestParam("type", type);
    }

    /**
     * Returns as soon as the request is sent; the outcome arrives later through the purchase
     * handler and mHandler.
     */
    public void openPurchaseDialog() {
        createProgress();
        sendRequest();
    }
    /**
     * Chooses the path on the user's current RBT flag, so a status change made by an error handler
     * affects the next call.
     */
    public void sendRequest() {
        //判断是否是TBT用户根据不同用户调用不同的接口
        if (RBTApplication.getInstance().getUserCookies()
                .isRbtUser()) {
            downtoneRequest();
        } else {
            subscribeByDownToneRequest();
        }
    }

    /**
     * Adds the account name as uid on top of the common parameters and creates a new response
     * handler for each call, unlike the download path.
     */
    public void subscribeByDownToneRequest() {
        getParams();
        purchaseParams.addRequestParam("uid", RBTApplication.getInstance().getUserCookies().getAccountName());
        subscribeByDownToneHandler = new SubscribeByDownToneHandler(context);
        subscribeByDownToneRequest = new SubscribeByDownToneRequest(context, subscribeByDownToneHandler,
                purchaseParams);
        subscribeByDownToneRequest.sendHttpRequest();
    }


    /**
     * Handles the non-RBT-user purchase response, notifying mHandler before processing and
     * updating the user's status on success.
     */
    private class SubscribeByDownToneHandler extends CommonResponseHandler<Context> {


        public SubscribeByDownToneHandler(Context t) {
            super(t);
        }
        @Override
		protected boolean handleServerCommonErrorCode(int errCode) {
			switch (errCode) 
			{
			case 301001:
				return false;
			default:
				return super.handleServerCommonErrorCode(errCode);
			}
		}
        
        /*
		 * This function is used for handling error code which is related with interface
		 */
		protected void handleInterfaceErrorCode(int errCode) {
            // Shows a specific message for each known code and ignores any code not listed.
            switch (errCode) {
                case 310001:
                case 301011: // rbt_user_preSetBack_fail'
                    ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.lack_of_money),Toast.LENGTH_LONG).show();
                    break;
                // Marks the user status as 2 and retries the purchase through the download path
                // with freshly built parameters.
                case 301009: // not tbt_user regiter again
                		RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
                		downtoneRequest();
                	break;
                case 302010: // account_fail
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.ACCOUNT_FAIL_ERROR),Toast.LENGTH_LONG).show();
                	break;
                case 303023:// down_max
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.DOWN_MAX_ERROR),Toast.LENGTH_LONG).show();
                	break;
                case 302011: // song_is_sub
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.SONG_ISSUB_ERROR),Toast.LENGTH_LONG).show();
                	break;
					
				 // Code 3 is treated as an accepted order: it reports an Adjust event and shows
				 // the delay-accepted message.
				 case 3://Already ordered
					 	RBTApplication.sendAdjustReq();
						ToastUtils.showCustomeToast(PurchaseAction.this.context,PurchaseAction.this.context.getString(R.string.delay_accepted),Toast.LENGTH_SHORT).show();
					break;
                case 301013:
                    showErrorDialog(R.string.notice, R.string.down_ringtone_error_301013);
                    break;
                case 301024:
                	showErrorDialog(R.string.notice, R.string.down_ringtone_error_301024);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
        	// The DIALOG_HANDLER message is sent before the base class handles the response, so
        	// the caller hears of every reply, whatever its result.
        	if (mHandler != null){
        		mHandler.sendEmptyMessage(DIALOG_HANDLER);
        	}
        	super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
        	// Reports the Adjust event, sets the user status to 2 so later sendRequest calls take
        	// the download path, and refreshes the sliding menu.
        	RBTApplication.sendAdjustReq();
        	RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
            // 更新 首面左侧侧滑菜单
          	SlidingActivity.getInstance().updateMenus();
            
            if (null!= mHandler)
           		mHandler.sendEmptyMessage(DIALOG_SUCCESS);
        }
    }


    /**
     * Single handler created in the constructor and shared by every downtoneRequest call.
     */
    private SubHandler downToneHandler;

    /**
     * Chooses one of four requests: replace an existing default or create a new one, each for a
     * tone box when ccode is blank or for an ordinary tone otherwise.
     */
    private void setDefaultStep2(ToneSetting toneSetting) {
    	if(null != toneSetting) {// 存在默认彩铃，更替
			if (StringUtils.isBlank(ccode)) {// 彩铃盒
				MyRBTSettingProxy.getInstance().requestAddRBTToneboxToDefaultSetTone(
						context, String.valueOf(toneboxid),
						addRBTToDefaultSetToneHandler);
			} else {// 普通彩铃
				MyRBTSettingProxy.getInstance().requestAddRBTToDefaultSetTone(context,
						String.valueOf(ccode), addRBTToDefaultSetToneHandler);
			}
		}else {//不存在默认彩铃，配置
			if (StringUtils.isBlank(ccode)) {// 彩铃盒
				MyRBTSettingProxy.getInstance().requestAddDefaultSetTonebox(context,
						String.valueOf(toneboxid), addDefaultSetToneHandler, 2);
			} else {// 普通彩铃
				MyRBTSettingProxy.getInstance().requestAddDefaultSetTone(context,
						String.valueOf(ccode), addDefaultSetToneHandler, 2);
			}
		}
    }

    // 购买后设置默认彩铃
    public void startSetDefaultToneFlow() {
    	// Records ccode in the default-tone cache's list of tones being added before the request
    	// is sent.
    	showWaitingDialog();
    	// Passing toneboxid as null to the new handler makes its success take the ordinary-tone
    	// branch.
    	ToneSetting.DefaultToneSettingCache.getCache().addAddingToneCode(ccode);
    	MyRBTSettingProxy.getInstance().requestAddDefaultSetTone(context,
    				ccode, null, 
    				new DefaultSetToneHandler(context, ccode, null));
    }

    /**
     * The handler gets a null cCode, so its success always takes the tone box branch; unlike the
     * tone flow, nothing is added to the adding-code cache.
     */
    public void startSetDefaultToneBoxFlow() {
    	showWaitingDialog();
    	MyRBTSettingProxy.getInstance().requestAddDefaultSetTone(context,
    				null,
    				toneboxid, new DefaultSetToneHandler(
    						context, null, toneboxid));
    }
    
    private AddRBTToDefaultSetToneHandler addRBTToDefaultSetToneHandler;

    /**
     * Reports the result of adding the item to an existing default setting; it only shows toasts
     * and changes no stored state.
     */
    private class AddRBTToDefaultSetToneHandler extends
            CommonResponseHandler<Context> {
        public AddRBTToDefaultSetToneHandler(Context t) {
            super(t);
        }

        /**
         * Every interface error code produces the same set-default-failed toast.
         */
        protected void handleInterfaceErrorCode(int errCode) {
        	showToast(R.string.myrbt_list_msg_set_default_failed, Toast.LENGTH_LONG);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
            // Success needs both the result code and the error code to be 0; any other pair shows
            // the failed toast.
            EditSetToneResp data = (EditSetToneResp) obj;
            if (data.getResultcode() == 0 && data.getErrcode() == 0) {// 配置成功
            	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.myrbt_list_msg_set_default_success), Toast.LENGTH_LONG).show();
            } else {
            	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.myrbt_list_msg_set_default_failed), Toast.LENGTH_LONG).show();
            }       
        }
    };

    /**
     * Handles the RBT-user download response; unlike the subscribe handler, its success only
     * notifies mHandler.
     */
    private class SubHandler extends CommonResponseHandler<Context> {

        public SubHandler(Context t) {
            super(t);
        }
        @Override
		protected boolean handleServerCommonErrorCode(int errCode) {
			switch (errCode) {
			// As on the subscribe path, 301001 is answered with false and other codes go to the
			// base class.
			case 301001:
				return false;
			default:
				return super.handleServerCommonErrorCode(errCode);
			}
		}
        
        /*
		 * This function is used for handling error code which is related with interface
		 */
        protected void handleInterfaceErrorCode(int errCode) {
            switch (errCode) {
                case 310001:
                case 301011: // rbt_user_preSetBack_fail'
                    ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.lack_of_money),Toast.LENGTH_LONG).show();
                    break;
                // Marks the user status as 4 and retries through the subscribe path, which adds
                // the uid parameter.
                case 301001: // not tbt_user regiter again
                		RBTApplication.getInstance().getUserCookies().setRbtStatus(4);
                		subscribeByDownToneRequest();
                	break;
                case 302010: // account_fail
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.ACCOUNT_FAIL_ERROR),Toast.LENGTH_LONG).show();
                	break;
                case 303023:// down_max
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.DOWN_MAX_ERROR),Toast.LENGTH_LONG).show();
                	break;
                case 302011: // song_is_sub
                	ToastUtils.showCustomeToast(getContext(),getContext().getString(R.string.SONG_ISSUB_ERROR),Toast.LENGTH_LONG).show();
                	break;
					
				 case 3://Already ordered
						ToastUtils.showCustomeToast(PurchaseAction.this.context,PurchaseAction.this.context.getString(R.string.delay_accepted),Toast.LENGTH_SHORT).show();
					break;
                case 301013:
                    showErrorDialog(R.string.notice, R.string.down_ringtone_error_301013);
                    break;
                case 301024:
                	showErrorDialog(R.string.notice, R.string.down_ringtone_error_301024);
                    break;
                // Forwards 301999 to the caller as LOGIN_OUTTIME, and only when a caller Handler
                // exists.
                case 301999:
                     if(mHandler!=null)
                     {
                    	 mHandler.sendEmptyMessage(LOGIN_OUTTIME);
                     }
                     break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
        	if (mHandler != null){
        		mHandler.sendEmptyMessage(DIALOG_HANDLER);
        	}
        	super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
            if (null != mHandler)
           		mHandler.sendEmptyMessage(DIALOG_SUCCESS);
        }
    }
    
    /**
     * Uses the shared downToneHandler, so responses to overlapping downloads all go through the
     * same instance.
     */
    public void downtoneRequest() {
        getParams();
        downtoneRequest = new DownToneRequest(context, downToneHandler,
                purchaseParams);

        Logger.d("TAG", "downtoneRequest : + ccode= :" + ccode + "toneboxid =:" + toneboxid + "type = :" + type);
        downtoneRequest.sendHttpRequest();
    }

    private QuerySettingToneHandler querySettingToneHandler;

    /**
     * On success reads the default setting held by the proxy and passes it to setDefaultStep2;
     * null there means no default exists yet.
     */
    private class QuerySettingToneHandler extends
            CommonResponseHandler<Context> {

        public QuerySettingToneHandler(Context t) {
            super(t);
        }

        @Override
        protected boolean handleError(int errCode) {
        	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.myrbt_list_msg_set_default_failed), Toast.LENGTH_LONG).show();
            return false;
        }

        @Override
        protected void handleSuccess(Object obj) {
        	ToneSetting toneSetting = MyRBTSettingProxy.getInstance()
					.getDefaultSetting();
			setDefaultStep2(toneSetting);
        }

    }
    
    /**
     * Held as a plain Handler; it is the constructor-built DefaultSetToneHandler bound to the
     * purchase's own ccode and toneboxid.
     */
    private Handler addDefaultSetToneHandler;

    /**
     * Keeps its own copy of the ids, so a flow started with only one id picks its success branch
     * by whether cCode is blank.
     */
    private class DefaultSetToneHandler extends CommonResponseHandler<Context> {

        private String cCode;
        private String toneboxid;

        public DefaultSetToneHandler(Context t, String isrcCode, String itoneboxid) {
            super(t);
            this.cCode = isrcCode;
            this.toneboxid = itoneboxid;
        }

        protected void handleInterfaceErrorCode(int errCode) {
            // 303024 shows the limit-reached message; any other code shows the generic failed
            // message.
            switch (errCode) {
            case 303024: //Num_Of_Set_Limit
            	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.settone_count_reach_maximum), Toast.LENGTH_LONG).show();
                break;
            default:
            	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.myrbt_list_msg_set_default_failed), Toast.LENGTH_LONG).show();
                break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
        	// After the success toast, every stored row of the matching kind is set to EMPTY, then
        	// the single row matching the id is set to DEFAULT.
        	ToastUtils.showCustomeToast(PurchaseAction.this.context, PurchaseAction.this.context.getString(R.string.myrbt_list_msg_set_default_success), Toast.LENGTH_LONG).show();    
            if (StringUtils.isBlank(cCode)) {// 彩铃盒,把所有记录其他记录初始化非默认
            	/*将之前的默认彩铃的彩铃状态设置成空*/
            	MyRBTToneBoxContent content = new MyRBTToneBoxContent();
				MyRBTToneBoxContent[] resultArr = RBTDatabaseFacade.getInstance()
						.query(content, MyRBTToneBoxContent.class);
				if(null != resultArr) {
					for(MyRBTToneBoxContent rbt : resultArr) {
						rbt.setiSettyptye(RBTSetType.EMPTY.getValue());
						RBTDatabaseFacade.getInstance().updateByPk(rbt);
					}
				}
				
				content = new MyRBTToneBoxContent();
            	content.setToneboxid(this.toneboxid);
            	resultArr = RBTDatabaseFacade.getInstance()
						.query(content, MyRBTToneBoxContent.class);
            	// When zero or several rows match, this returns with every row left EMPTY and the
            	// default-tone cache unchanged for tone boxes.
            	if(null == resultArr || 1 != resultArr.length)
            		return;
            	content = resultArr[0];
            	
            	/*将新设置的默认彩铃的彩铃状态设置成系统默认*/
            	content.setiSettyptye(RBTSetType.DEFAULT.getValue());
				RBTDatabaseFacade.getInstance().updateByPk(content);
				ToneSetting.DefaultToneSettingCache.getCache().removeAllDefaultToneCode();
				ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(this.toneboxid);
			} else {// 普通彩铃
				 MyRBTContent content = new MyRBTContent();
		         MyRBTContent[] resultArr = RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class);
		         if(null != resultArr) {
						for(MyRBTContent rbt : resultArr) {
							rbt.setiSettyptye(RBTSetType.EMPTY.getValue());
							RBTDatabaseFacade.getInstance().updateByPk(rbt);
						}
					}
					
				 content = new MyRBTContent();
		         // The ordinary-tone cache is reset to cCode before the lookup, so it holds cCode
		         // even when the early return below leaves no row set to DEFAULT.
		         ToneSetting.DefaultToneSettingCache.getCache().removeAllDefaultToneCode();
		         ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(this.cCode);
		         content.setCcode(this.cCode);
		         resultArr = RBTDatabaseFacade.getInstance().query(content, MyRBTContent.class);
		         if(resultArr == null || 1 != resultArr.length)
		        	 return;
		         content = resultArr[0];
					
				 /*将新设置的默认彩铃的彩铃状态设置成系统默认*/
				 content.setiSettyptye(RBTSetType.DEFAULT.getValue());
				 RBTDatabaseFacade.getInstance().updateByPk(content);
				
				// Repeats the cache reset after the row update, leaving cCode as the only default
				// code.
				ToneSetting.DefaultToneSettingCache.getCache().removeAllDefaultToneCode();
				ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(this.cCode);
			}
        }
    };
}
