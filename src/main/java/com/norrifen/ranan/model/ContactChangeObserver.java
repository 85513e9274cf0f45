/*
 * Watches the device contacts provider and, on a change, reloads the shared contact list in
 * MyRBTContactProxy, then sends MSG_LOCAL_CONTACT_CHANGED to the given handler. The handler is
 * also passed to ContentObserver, so onChange is delivered on that handler's thread. A reload only
 * happens once the proxy reports its contacts as initialized; earlier changes are just logged.
 * register must be called before any notification arrives, and it adds the observer at most once
 * per instance.
 */
package com.norrifen.ranan.model;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.service.MyRBTContactProxy;

public class ContactChangeObserver extends ContentObserver {
  private static final String LOG_TAG = "--ContactChangeObserver--";
  
  //联系人变化
  public static final int MSG_LOCAL_CONTACT_CHANGED = 900000;
  
  private Handler mHandler;
  private boolean registered = false;
  
  public ContactChangeObserver(Handler aHandler) {
    super(aHandler);
    this.mHandler = aHandler;
  }
  
  @Override
  public void onChange(boolean selfChange) {
    LogX.getInstance().info(LOG_TAG, "onChange begin:" + selfChange);
    super.onChange(selfChange);
    
    MyRBTContactProxy instance = MyRBTContactProxy.getInstance();
    // Before the first full load finishes there is nothing to refresh, so the change is ignored.
    if (!instance.isAllContactsInited()) {
      LogX.getInstance().info(LOG_TAG, "onChange contactList is not inited");
      return;
    }
    // Clearing the flag first makes any change notification arriving during the reload return
    // early until the flag is set true again.
    instance.setAllContactsInited(false);
    instance.initContactList();
    instance.initContactListToneNames();
    
    // The message is sent only after the reload, so the receiver sees the refreshed data.
    Message msg = Message.obtain();
    msg.what = MSG_LOCAL_CONTACT_CHANGED;
    if (null != mHandler) {
      mHandler.sendMessage(msg);
    }
    
    LogX.getInstance().info(LOG_TAG, "onChange end");
  }
  
  public void register(ContentResolver resolver) {
  	if(!this.registered){
  		// Passing true for notifyForDescendants also reports changes to URIs below the contacts
  		// URI.
  		resolver.registerContentObserver(
  				ContactsContract.Contacts.CONTENT_URI,
  				true,  
  				this);
  	  // The flag makes repeated register calls on the same instance harmless.
  	  this.registered = true;
  	}
  }
  
}
