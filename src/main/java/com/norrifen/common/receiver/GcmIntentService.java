/*
 * Receives cloud messaging intents on the IntentService worker thread and turns each regular
 * message into a status-bar notification. onHandleIntent logs send errors and deleted-message
 * reports and passes only regular messages with non-empty extras to onMessage. onMessage gathers
 * title, description and a JSON custom payload from the extras, builds a notification with a
 * custom layout, and attaches a broadcast to PushNotificationClickReceiver carrying type,
 * contentid and action. getDisplayTime formats the time shown in that layout.
 */
package com.norrifen.common.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	
	private static final String TAG = "GcmIntentService";
	
	/**
	 * Process-wide counter incremented for each notification and used as the PendingIntent request
	 * code, so each notification keeps its own click intent and extras.
	 */
	private static int num = 0;
	
	public GcmIntentService(){
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent){
		
		Logger.d(TAG, "onHandleIntent");
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you
		// received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		Logger.d(TAG,"messageType="+messageType);
		
		// An empty extras bundle skips all handling, but the wake lock below is still released.
		if (!extras.isEmpty()) {
			// has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message types
			 * not recognized here are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Logger.d(TAG,"Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				Logger.d(TAG,"Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.	
				Context context = RBTApplication.getInstance().getApplicationContext();
				onMessage(context, extras);
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
    
	private void onMessage(Context context, Bundle bundle){
		
		Logger.i(TAG,"message:"+bundle);
		
		if(bundle.isEmpty()){			
			return;
		}
		String title = "";
		String content = "";
		String type = "";
		String contentId = "";
		String action = "";
		
	    try {
	      // Keys are matched by substring, so any key containing "title", "description" or
	      // "custom_content" is used; if several keys match, the one iterated last wins.
	      Iterator<String> it =  bundle.keySet().iterator();
          while(it.hasNext()){
              String key = it.next();
              if(key.contains("title")){
            	  title = bundle.getString(key);
              }
              if(key.contains("description")){
            	  content = bundle.getString(key);
  		      }
			  if(key.contains("custom_content")){
				  // The custom_content value must be a JSON object string; otherwise JSONException
				  // is thrown and caught below, and no notification is posted.
				  JSONObject jsonObj = new JSONObject(bundle.getString(key));
				  if(jsonObj.has("type")){
						type = jsonObj.getString("type");
				  }
				  if(jsonObj.has("contentid")){
						contentId = jsonObj.getString("contentid");
				  }
				  if(jsonObj.has("action")){
						action = jsonObj.getString("action");
				  }
			  }
          }
	    
		  Logger.i(TAG,"type="+type + "  contentid=" + contentId + " action=" + action);
		  String tickerText = title;
		  Notification noti = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
				    
		  // Auto-cancel removes the notification once tapped; sound and vibration use the device
		  // defaults.
		  noti.flags |= Notification.FLAG_AUTO_CANCEL;
		  noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	      PendingIntent pi = null;
	      
	      //set the notification's layout
		  noti.contentView = new RemoteViews(context.getPackageName(), R.layout.push_custom_layout);
		  noti.contentView.setTextViewText(R.id.push_custom_title, title);
		  noti.contentView.setTextViewText(R.id.push_custom_content, content);
		  Calendar cal = Calendar.getInstance();
		  String pushTime = getDisplayTime(cal.getTime());
		  noti.contentView.setTextViewText(R.id.push_time, pushTime);
	      
	      Intent mIntent=new Intent(context,PushNotificationClickReceiver.class);
	      Bundle intentArg=new Bundle();

		  if(!StringUtil.isNullOrEmpty(type)){
				// type and action must be integer strings. A non-numeric value throws
				// NumberFormatException, which is caught below; then no notification is shown.
				intentArg.putInt("type", Integer.parseInt(type));
		  }else{
				// Missing type or action is sent as -1, the same default
				// PushNotificationClickReceiver uses when reading these extras.
				intentArg.putInt("type", -1);
	      }
		  intentArg.putString("contentid", contentId);
		  
		  if(!StringUtil.isNullOrEmpty(action)){
				intentArg.putInt("action", Integer.parseInt(action));
		  }else{
				intentArg.putInt("action",-1);
		  }
	      mIntent.putExtras(intentArg);
	      pi= PendingIntent.getBroadcast(context, ++num, mIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
	      noti.contentIntent = pi;
	      
	      NotificationManager mNotificationManager = (NotificationManager)RBTApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	      // The id is the hash of the current millisecond time, so each notification normally gets
	      // its own slot; two posted in the same millisecond share an id and the second replaces
	      // the first.
	      int id = Long.valueOf(System.currentTimeMillis()).hashCode();
	      Logger.d(TAG, "notification id:"+id);
	      mNotificationManager .notify(id,noti);
	      
	    } catch (JSONException | NumberFormatException e) {
	    	Logger.e(TAG, e.getMessage(), e);
	    }
	}

	
	/**
	 * Returns "HH:mm" when the date falls on today and "yyyy-MM-dd HH:mm" otherwise; Locale.US
	 * keeps digits and separators fixed regardless of device language.
	 */
	private String getDisplayTime(Date activityDate) {
		String result = "";
		Calendar cal = Calendar.getInstance();
		if (Utils.isSameDay(activityDate, cal.getTime())) {

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",
					Locale.US); // format the time as 12:00
			result = formatter.format(activityDate);
		} else 
		{

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.US); // format the date and time as 2012-11-27 12:00
				result = formatter.format(activityDate);
		
		}

		return result;
	}
	
	

}
