/*
 * Routes the prayer-ringback and prayer-location HTTP calls and fans each outcome out to every
 * registered UI Handler. Screens register with setHandler and must removeHandler when done,
 * because the single instance keeps them in handlerList. Subscribe and unsubscribe share the
 * mIsRequestSending gate, which is set when a request is sent and cleared only when its
 * OpenPrayerRBTHandle receives a message. The handlers also write the subscription status into the
 * application's user cookies, so screens re-read that status when they get ACTIVE or UNACTIVE.
 */
package com.norrifen.ranan.ui.prayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.widget.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HandlerManager {

	/**
	 * Created lazily by getInstance on the first call; every caller then shares it and its handler
	 * list.
	 */
	private static HandlerManager manger;
	/**
	 * Every registered UI Handler; each broadcast below posts one message to each entry, in
	 * registration order.
	 */
	private List<Handler> handlerList;
	
	/**
	 * Shared with SendLocationHandle: each new location handler replaces it with a cache bound to
	 * its own Context.
	 */
	private RBTCacheOperation rbtco;
	private LanguageSetter mLanguageSetter;

	public static final int PRAYER_COMMON_ERROR = 268713987;

	/**
	 * 订阅和退订请求互斥，同一时间只发送一个
	 */
	private boolean mIsRequestSending = false;
	
	public static final int SEND_LOCATION_SUCCESS = 0;
	public static final int SEND_LOCATION_ERROR = 268713985;
	private static final int PRAYER_UNSUBSCRIBE_TYPE = 4;
	private static final int PRAYER_SUBSCRIBE_TYPE = 3;
	public static final int ACTIVE = 1;
	public static final int UNACTIVE = 2;
	

	private HandlerManager() {
		handlerList = new ArrayList<Handler>();
		mLanguageSetter = RBTApplication.getInstance().getLanguageSetter();
	}

	/**
	 * Null and already-registered handlers are ignored, so a screen that registers twice still
	 * gets one message per broadcast.
	 */
	public void setHandler(Handler handler) {
		if (handler != null && !handlerList.contains(handler))
			handlerList.add(handler);
	}

	public void removeHandler(Handler handler) {
		if (handler != null) {
			handlerList.remove(handler);
		}
	}

	public static HandlerManager getInstance() {
		if (manger == null)
			manger = new HandlerManager();
		return manger;
	}

	/**
	 * 发送空消息给 Handler 通知 UI 做出相应的处理
	 * 
	 * @param msgCode
	 */
	private void sendEmptyMsgToUi(int msgCode) {
		if (handlerList != null && !handlerList.isEmpty()) {
			Iterator<Handler> it = handlerList.iterator();
			Handler handler;
			while (it.hasNext()) {
				handler = it.next();
				handler.sendEmptyMessage(msgCode);
			}
		}
	}
	private void sendMsgActive() {
		if (handlerList != null && !handlerList.isEmpty()) {
			Iterator<Handler> it = handlerList.iterator();
			Handler handler;
			while (it.hasNext()) {
				handler = it.next();
				handler.sendEmptyMessage(ACTIVE);
			}
		}
	}
	private void sendMsgUnActive() {
		if (handlerList != null && !handlerList.isEmpty()) {
			Iterator<Handler> it = handlerList.iterator();
			Handler handler;
			while (it.hasNext()) {
				handler = it.next();
				handler.sendEmptyMessage(UNACTIVE);
			}
		}
	}

	/**
	 * 发送经纬度，服务器根据经纬度返回相应的祷告时间
	 * 
	 * @param context
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public void sendLocationReques(Context context, String sid,
			double longitude, double latitude) {
		// Builds the request: sid and lang always, coordinates only when longitude is below 360;
		// at 360 or above, neither coordinate is sent.
		RequestParams rp = new RequestParams();
		rp.put("sid", sid);
		if(longitude < 360){
		// The US locale forces a '.' decimal separator whatever the device language, and the
		// pattern keeps five decimals: 46.7 becomes "46.70000" and 24.123456 becomes "24.12346".
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		df.applyPattern("0.00000");
		rp.put("longitude", df.format(longitude));
		rp.put("latitude", df.format(latitude));
		}
		rp.put("lang",
				RBTApplication.getInstance().getLanguageSetter().getLanguage());
		// A fresh handler per request; its constructor also swaps in a new rbtco for this Context.
		Handler handler = new SendLocationHandle(context);

		SendLocationRequest request = new SendLocationRequest(context, handler,
				rp);
		request.sendHttpRequest();
	}

	/**
	 * Returns false without sending while any subscribe or unsubscribe call is still in flight, so
	 * callers must expect a silent no-op.
	 */
	public boolean subscribePrayerRbt(Context context, String userName) {
		if (mIsRequestSending) {
			// 说明请求已发出，不需再发，并且需等待 UI 通知
			return false;
		}

		Handler handler;

		RequestParams rp = new RequestParams();
		rp.put("sid", userName);
		// Type 3 marks a subscribe; it also picks the success and failure branches in
		// OpenPrayerRBTHandle.
		rp.put("type", PRAYER_SUBSCRIBE_TYPE);
		rp.put("flag", 1);
		handler = new OpenPrayerRBTHandle(context, PRAYER_SUBSCRIBE_TYPE);

		OpenPrayerRequest request = new OpenPrayerRequest(context, handler, rp);
		request.sendHttpRequest();

		// Set after sending, and cleared in OpenPrayerRBTHandle.handleMessage once the response
		// reaches this handler.
		mIsRequestSending = true;

		return true;
	}

	public boolean unSubscribePrayerRbt(Context context, String userName) {
		if (mIsRequestSending) {
			// 说明请求已发出，不需再发，并且需等待 UI 通知
			return false;
		}

		Handler handler;

		RequestParams rp = new RequestParams();
		rp.put("sid", userName);
		// Type 4 marks an unsubscribe; unlike subscribe, no flag parameter is sent.
		rp.put("type", PRAYER_UNSUBSCRIBE_TYPE);
		handler = new OpenPrayerRBTHandle(context, PRAYER_UNSUBSCRIBE_TYPE);

		OpenPrayerRequest request = new OpenPrayerRequest(context, handler, rp);
		request.sendHttpRequest();

		mIsRequestSending = true;

		return true;
	}

	/**
	 * Turns the servicemanage.do response into toasts, cookie updates and ACTIVE/UNACTIVE
	 * broadcasts; type records which of the two calls it answers.
	 */
	private class OpenPrayerRBTHandle extends CommonResponseHandler<Context> {

		private int type;

		public OpenPrayerRBTHandle(Context t, int type) {
			super(t);
			this.type = type;
		}

		@Override
		protected boolean handleError(int errorCode) {
			// Every error code except 301999 is broadcast as PRAYER_COMMON_ERROR before the base
			// class handles it.
			if (errorCode != 301999) {
				sendEmptyMsgToUi(PRAYER_COMMON_ERROR);
			}

			return super.handleError(errorCode);
		}

		@Override
		protected void handleInterfaceErrorCode(int code) {
			/**
			 * 用户未开通服务
			 */
			if (code == 319015) {
				// Code 319015 stores status 2 (not subscribed) and broadcasts UNACTIVE, matching
				// the unsubscribe-success path.
				ToastUtils.showCustomeToast(getContext(),
						R.string.not_order_the_service, Toast.LENGTH_SHORT)
						.show();
				
				RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(2);
				sendMsgUnActive();
			}

			/**
			 * 用户已开通服务
			 */
			else if (code == 319017) {
				// Code 319017 stores status 1 (subscribed) and broadcasts ACTIVE, matching the
				// subscribe-success path.
				ToastUtils.showCustomeToast(getContext(),
						R.string.has_been_subscribed, Toast.LENGTH_SHORT)
						.show();
				RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(1);
				sendMsgActive();
			}

			else {
				// Any other interface code shows only a failure toast chosen by type; nothing is
				// stored or broadcast.
				if (type == PRAYER_SUBSCRIBE_TYPE)
					ToastUtils.showCustomeToast(getContext(),
							R.string.prayer_ranan_subscribe_failed,
							Toast.LENGTH_SHORT).show();
				else if (type == PRAYER_UNSUBSCRIBE_TYPE) {
					ToastUtils.showCustomeToast(getContext(),
							R.string.prayer_ranan_unsubscribe_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void handleSuccess(Object object) {
			if (type == PRAYER_SUBSCRIBE_TYPE) {
				ToastUtils
						.showCustomeToast(getContext(),
								R.string.prayer_ranan_subscribe_success,
								Toast.LENGTH_SHORT).show();
				// A subscribe sets the prayer status to 1 and the general ringback status to 2,
				// then refreshes the sliding menu before notifying screens.
				RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(1);
				RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
				SlidingActivity.getInstance().updateMenus();
				sendMsgActive();
				
			} else if (type == PRAYER_UNSUBSCRIBE_TYPE) {
				ToastUtils
						.showCustomeToast(getContext(),
								R.string.prayer_ranan_unsubscribe_success,
								Toast.LENGTH_SHORT).show();
				RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(2);
				sendMsgUnActive();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before the base class dispatches, so every response path (success, error or
			// interface code) unblocks the next subscribe or unsubscribe.
			mIsRequestSending = false;

			super.handleMessage(msg);
		}

	}

	/**
	 * 发送经纬度的返回
	 * 
	 */
	public class SendLocationHandle extends
			CommonResponseHandler<Context> {

		public SendLocationHandle(Context t) {
			super(t);
			rbtco = new RBTCacheOperation(t);
		}

		@Override
		protected boolean handleError(int errorCode) {
			// Screens get SEND_LOCATION_ERROR, the location toast is shown, and false is returned
			// to the base class for every error code.
			sendEmptyMsgToUi(SEND_LOCATION_ERROR);
			showToast(R.string.prayer_ranan_location_unenabled, Toast.LENGTH_LONG);
			return false;
		}
		

		@Override
		protected void handleSuccess(Object object) {
			SendLocationResp resp = (SendLocationResp) object;
			
			// Prayer times are cached only when present, tagged with the current language; screens
			// are notified either way.
			if(resp!=null){
				if(resp.getPrayertime()!=null){
					rbtco.addPrayerTimeData(resp.getPrayertime(),
					mLanguageSetter.getLanguage());
				}
			}
			if (handlerList != null && !handlerList.isEmpty()) {
				Iterator<Handler> it = handlerList.iterator();
				Handler handler;
				Message msg;
				while (it.hasNext()) {
					handler = it.next();
					// One new Message per handler, because a single Message can't be queued twice;
					// each carries the response, possibly null, with what = SEND_LOCATION_SUCCESS.
					msg = new Message();
					msg.what = SEND_LOCATION_SUCCESS;
					msg.obj = resp;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
