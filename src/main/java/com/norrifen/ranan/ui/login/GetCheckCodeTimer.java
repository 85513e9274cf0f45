/*
 * Holds one process-wide 60-second countdown, reached through getintence, that ticks once a
 * second. Each tick sends empty message 17 and the finish sends 18 to whichever Handler the
 * refreshHandler field holds at that moment, and the remaining whole seconds are read back with
 * getCurrentTime.
 */
package com.norrifen.ranan.ui.login;

import android.os.CountDownTimer;
import android.os.Handler;

public class GetCheckCodeTimer{

	private int currentTime;
	public static final int REFRESH_TIME = 17;
	public static final int TIMER_FINISH = 18;
	/**
	 * Created when the class loads and shared by every caller, so starting or cancelling
	 * mGetCheckCodeTimer affects all screens using it.
	 */
	public static GetCheckCodeTimer timer = new GetCheckCodeTimer();


	/**
	 * 获取验证码倒计时
	 */
	public final CountDownTimer mGetCheckCodeTimer = new CountDownTimer(60000,
			1000) {
		/**
		 * 每隔countDownInterval毫秒会回调一次onTick()方法
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			refreshHandler.sendEmptyMessage(REFRESH_TIME);
			// Whole seconds left, truncated: 59400 ms remaining gives 59.
			setCurrentTime((int) (millisUntilFinished / 1000));
		}
		/**
		 * 倒计时完成时被调用
		 */
		@Override
		public void onFinish() {
			refreshHandler.sendEmptyMessage(TIMER_FINISH);
		}
	};
	/**
	 * The timer reads this field at each tick, so a Handler set through setRefreshHandler receives
	 * every later message.
	 */
	private  Handler refreshHandler = new Handler();

	public static GetCheckCodeTimer getintence(){
		return timer;
	}
	public  Handler getRefreshHandler() {
		return refreshHandler;
	}
	public  void setRefreshHandler(Handler refreshHandler) {
		 this.refreshHandler = refreshHandler;
	}
	public int getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
}
