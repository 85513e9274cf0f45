/*
 * Handles a tap on a push notification by copying type, contentid and action into fields, then
 * routing by the current activity. With none current, the push data is stored in SlidingActivity
 * and LoadActivity is started; while LoadActivity is current, the data is only stored. Otherwise
 * SlidingActivity handles the push through doPushApp and is brought up if the app is in the
 * background.
 */
package com.norrifen.common.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoadActivity;
import com.norrifen.ranan.ui.promotion.PromotionActivity;

public class PushNotificationClickReceiver extends BroadcastReceiver {
	private static final String TAG = PushNotificationClickReceiver.class.getSimpleName();
	
	private int type = -1;// type
	private String contentid = "";// content id
	private int action = -1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		type = intent.getIntExtra("type",-1 );
		// getStringExtra returns null when the extra is absent, so contentid can be null
		// downstream.
		contentid = intent.getStringExtra("contentid");
		action = intent.getIntExtra("action", -1);
		
		
		Logger.i(TAG,"onReceive()push_type="+type + "   push_contentid="+contentid);
		
		launchApplication();
	}

	public void launchApplication(){
		Logger.i(TAG,"start main activity");
		Activity currentActivity = GlobalVariable.currentActivity;
		if (null == currentActivity){
			setPushFlag(true, type, contentid);
		}else {
			Context mContext = RBTApplication.getInstance().getApplicationContext();
			Logger.i(TAG,"currentActivity=="+currentActivity.getClass().getSimpleName());
			// A type of -1 starts SlidingActivity unless LoadActivity is current, then continues
			// through the checks below rather than returning.
			if(type==-1){
				// nothing to open while the loading page is shown
				if(currentActivity.getClass().getSimpleName().equals(LoadActivity.class.getSimpleName())){
					return;
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, SlidingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
			
			// Activities are identified by simple class name; while LoadActivity is current the
			// push is stored for later and no new activity is started.
			if(currentActivity.getClass().getSimpleName().equals(LoadActivity.class.getSimpleName())){
				setPushFlag(false, type, contentid);
				return;
			}
				
			// For type 11 an open RBTPreviewDetailActivity, and for type 14 an open
			// PromotionActivity, is finished before doPushApp runs.
			if((type == 11) && currentActivity.getClass().getSimpleName().equals(RBTPreviewDetailActivity.class.getSimpleName())){
				currentActivity.finish();
			}
			
			if((type == 14) && currentActivity.getClass().getSimpleName().equals(PromotionActivity.class.getSimpleName())){
				currentActivity.finish();
			}
			
			if(SlidingActivity.getInstance() != null){
				SlidingActivity.getInstance().doPushApp(currentActivity, type, contentid);
			}
		
			// When the top task belongs to another package, SlidingActivity is started from the
			// application context with FLAG_ACTIVITY_NEW_TASK and the push data is stored for it.
			if(!isRunningForeground(mContext)){		
					Logger.i(TAG,"app running in backgroud");
					Intent intent = new Intent(currentActivity, SlidingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					RBTApplication.getInstance().getApplicationContext().startActivity(intent);
					SlidingActivity.setPushData(true, type, contentid);
			}
		}
	}
	
	private void setPushFlag(boolean needLaunchApp, int type, String contentid){
		// The flag passed to SlidingActivity is true in both cases; needLaunchApp only decides
		// whether LoadActivity is started.
		SlidingActivity.setPushData(true, type, contentid);
		if(needLaunchApp){
			Intent mIntent = new Intent(RBTApplication.getInstance().getApplicationContext(), LoadActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RBTApplication.getInstance().getApplicationContext().startActivity(mIntent);
		}
	}
	
	//check if app in running in foreground
	private boolean isRunningForeground(Context mContext) {
		 boolean flag=false;
		 
		 ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		 // Compares the package of the most recent task's top activity with the literal package
		 // name to decide foreground state.
		 ComponentName cn = am.getRunningTasks(1).get(0).topActivity; 
		 String currentPackageName = cn.getPackageName();    
		 if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("com.norrifen.ranan")) {   
			 flag=true;
		 }
		
		return flag;
	}

}
