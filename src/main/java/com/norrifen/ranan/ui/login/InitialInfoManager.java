/*
 * Fetches the app's initial configuration from the server, caches it per language in the default
 * SharedPreferences and tells registered handlers how the fetch ended. getLandingPicture sends a
 * request carrying the current language and an os value, and GetLandingPicHandler receives the
 * reply. On success it clears the cached landing image if its URL changed, turns the treasure hunt
 * flag into new or cancel promotion broadcasts, and stores the share texts, descriptions, statflag
 * and tokens. It then posts a message to every handler added through addHandler. Each text setter
 * and getter picks an Arabic or plain key from the language active at call time, so a value saved
 * in one language is read back only while that language is active.
 */
package com.norrifen.ranan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GetLandingPictureRequest;
import com.norrifen.ranan.model.InitialinfoResp;
import com.norrifen.ranan.model.Statcfg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述:获取应用初始化信息
 *
 */
public class InitialInfoManager {
	
	/**
	 * Log tag shared by the Logger and Log calls in this class and its inner handler.
	 */
	private final static String TAG = "InitialInfoManager";

	/**
	 * Intent actions that handleSuccess broadcasts through the application object when the
	 * treasure hunt flag starts or stops.
	 */
	public final static String PROMOTIOM_NEW_BROADCAST_ACTION = "promotiom_new_broadcast_action";
	public final static String PROMOTIOM_CANCEL_BROADCAST_ACTION = "promotiom_cancel_broadcast_action";

	/**
	 * Sent as the "os" request parameter by getLandingPicture.
	 */
	private static final String SYSTEM_TYPE = "2";
	/**
	 * Values stored under STATFLAG; submitFlag returns true only for "1", and "0" is also its
	 * default when nothing is stored.
	 */
	private static final String STATFLAG_SUBMIT = "1";
	private static final String STATFLAG_NO_SUBMIT = "0";

	/**
	 * Statcfg type values that saveAjustToken maps to the two token keys; entries of any other
	 * type are ignored.
	 */
	private static final String TOKEN_ADJUST_APP = "1";
	private static final String TOKEN_ADJUST_REGISTRATIONS_EVENT = "2";

	private static final String STATFLAG = "statflag";
	private static final String ADJUST_APP_TOKEN = "adjust_app_token";
	private static final String ADJUST_REGISTRATIONS_EVENT_TOKEN = "adjust_registrations_event_token";

	/**
	 * Preference keys come in pairs, one plain and one with an _arabic suffix, and the setters
	 * pick between them with isArabic at the time of the call.
	 */
	private static final String SHARE_SMS = "share_sms";
	private static final String SHARE_SMS_ARABIC = "share_sms_arabic";
	private static final String SHARE_TWITTER = "share_twitter";
	private static final String SHARE_TWITTER_ARABIC = "share_twitter_arabic";
    private static final String SHARE_FACEBOOK = "share_facebook";
    private static final String SHARE_FACEBOOK_ARABIC = "share_facebook_arabic";
	private static final String FACEBOOK_DOWNLADURL = "facebook_downladurl";
	private static final String FACEBOOK_DOWNLADURL_ARABIC = "facebook_downladurl_arabic";
    private static final String TWITTER_DOWNLADURL = "twitter_downladurl";
	private static final String TWITTER_DOWNLADURL_ARABIC = "twitter_downladurl_arabic";
	private static final String SHARE_ADIMAGE_URL = "share_adimage_url";
	private static final String SHARE_ADIMAGE_URL_ARABIC = "share_adimage_url_arabic";

	private static final String RBT_DESCRIPTION_TEXT_ARABIC = "rbt_description_text_arabic";
	private static final String RBT_DESCRIPTION_TEXT = "rbt_description_text";
	private static final String SCENE_RBT_DESCRIPTION = "scene_rbt_description";
	private static final String SCENE_RBT_DESCRIPTION_ARABIC = "scene_rbt_description_arabic";
	private static final String PRAYER_RBT_DESC = "prayer_rbt_desc";
	private static final String PRAYER_RBT_DESC_ARABIC = "prayer_rbt_desc_arabic";
	private static final String RBT_USER_SUB_PRAYER_TEXT = "rbt_user_sub_prayer_text";
	private static final String RBT_USER_SUB_PRAYER_TEXT_ARABIC = "rbt_user_sub_prayer_text_arabic";
	private static final String NON_RBT_USER_SUB_PRAYER_TEXT = "non_rbt_user_sub_prayer_text";
	private static final String NON_RBT_USER_SUB_PRAYER_TEXT_ARABIC = "non_rbt_user_sub_prayer_text_arabic";
	/**
	 * Built once when the class loads; handleSuccess deletes this file when the landing image URL
	 * changes, and handleError deletes it on every failure.
	 */
	public final static String ADIMAGE_PATH = Environment.getExternalStorageDirectory() + "/softclient/image.lp";

	/**
	 * Handlers notified by sendPublicMessage; addHandler keeps each handler in the list at most
	 * once.
	 */
	private ArrayList<Handler> mNotifyHandlerList = new ArrayList<Handler>();
	/**
	 * Created lazily by getInstance.
	 */
	private static InitialInfoManager manger = null;
	/**
	 * Treasure hunt state lives only in memory, one slot per language; it starts at 0 or null in
	 * each new process until handleSuccess sets it.
	 */
	private int treasureHuntFlagEn = 0;
	private int treasureHuntFlagAr = 0;
	private String treasureHuntNotifyEn;
	private String treasureHuntNotifyAr;
	private SharedPreferences shared = null;

	//定义构造函数
	public InitialInfoManager() {
		// Uses the application instance, so the preferences do not depend on any activity context.
		shared = PreferenceManager.getDefaultSharedPreferences(RBTApplication.getInstance());
	}

	/**
	 * The first call creates the instance and later calls return that same object; the constructor
	 * is also public, so a separately constructed manager would have its own handler list and
	 * in-memory flags.
	 */
	public static InitialInfoManager getInstance() {
		if (manger == null) {
			manger = new InitialInfoManager();
		}
		return manger;
	}

	public void addHandler(Handler hander) {
		// Removing before adding moves an already registered handler to the end instead of adding
		// it twice, so each handler gets one message per notification.
		if (mNotifyHandlerList.contains(hander)) {
			mNotifyHandlerList.remove(hander);
		}
		mNotifyHandlerList.add(hander);
	}

	public void removeHandler(Handler hander) {
		mNotifyHandlerList.remove(hander);
	}

	private void sendPublicMessage(int messageType, Object obj) {
		List<Handler> handlers = mNotifyHandlerList;
		for (Handler hander : handlers) {
			// Each handler gets its own pooled Message, because one Message can be sent to only
			// one target.
			Message.obtain(hander, messageType, obj).sendToTarget();
		}
	}

	/**
	 * A null or empty list clears both tokens to "". Otherwise each entry writes its key under the
	 * matching token, so a later entry of the same type overwrites an earlier one. A token whose
	 * type is absent keeps its old value; for example, [{type "1", key "a"}] sets the app token to
	 * "a" and leaves the registration token as it was.
	 */
	private void saveAjustToken(List<Statcfg> list) {

		if (list == null || list.isEmpty()) {
			shared.edit().putString(ADJUST_APP_TOKEN, "").commit();
			shared.edit().putString(ADJUST_REGISTRATIONS_EVENT_TOKEN, "").commit();
		} else {
			for (Statcfg statcfg : list) {
				Logger.i(TAG, "Type : " + statcfg.getType() + ", Key : " + statcfg.getKey());
				if (TOKEN_ADJUST_APP.equals(statcfg.getType())) {
					shared.edit().putString(ADJUST_APP_TOKEN, statcfg.getKey()).commit();
				} else if (TOKEN_ADJUST_REGISTRATIONS_EVENT.equals(statcfg.getType())) {
					shared.edit().putString(ADJUST_REGISTRATIONS_EVENT_TOKEN, statcfg.getKey()).commit();
				}
			}

		}

	}

	/**
	 * Reads the value last stored by handleSuccess; before any successful fetch the default "0"
	 * makes this false.
	 */
	public boolean submitFlag() {

		String flag = shared.getString(STATFLAG, STATFLAG_NO_SUBMIT);

		if (STATFLAG_SUBMIT.equals(flag))
			return true;

		return false;
	}

	/**
	 * Returns "" until saveAjustToken has stored a value.
	 */
	public String getAjustAppToken() {

		return shared.getString(ADJUST_APP_TOKEN, "");
	}

	public String getAjustRegistrationsToken() {

		return shared.getString(ADJUST_REGISTRATIONS_EVENT_TOKEN, "");
	}

	/**
	 * 开始请求应用初始化信息接口
	 *
	 */
	public void getLandingPicture(Context context) {
		// The reply is handled by an inner-class handler bound to the given context, which
		// handleSuccess uses for its SharedPreferencesUtil calls.
		GetLandingPicHandler handler = new GetLandingPicHandler(context);
		RequestParams params = new RequestParams();
		// The language sent here is the one active now, and handleSuccess later stores the reply
		// under that language's keys.
		params.addRequestParam("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
		params.addRequestParam("os", SYSTEM_TYPE);

		new GetLandingPictureRequest(context, handler, params).sendHttpRequest();
	}

	public class GetLandingPicHandler extends CommonResponseHandler<Context> {

		public GetLandingPicHandler(Context context) {
			super(context);
		}

		@Override
		protected void handleSuccess(Object object) {
			// The success flag is set before the null check, so a reply with no object still
			// counts as a success but notifies no handler.
			RBTApplication.getInstance().setGetInitialInfoSuccess(true);
			if (object != null) {
				InitialinfoResp result = (InitialinfoResp) object;
				if (result != null) {
					// Compares the URL stored for the current language with the new one. A first
					// run with a non-empty URL, or a null new URL, also counts as a change and
					// deletes the cached file.
					if (!getRbtlandingimageurl().equals(result.getRbtlandingimageurl())) {
						if (new File(ADIMAGE_PATH).exists()) {
							// 清除文件
							new File(ADIMAGE_PATH).delete();
						}

					}

					// Transitions: flag 1 after a previous value other than 1 marks the promotion
					// new and broadcasts NEW. Flag 0 marks it not new and broadcasts CANCEL on
					// every such reply. Flag 1 after 1, or any other value, does nothing. For
					// example, a previous value of 0 and a new flag of 1 broadcasts NEW once, and
					// the next reply with 1 broadcasts nothing.
					int lastFlag = SharedPreferencesUtil.getIntValue(getContext(), "last_treasure_hunt_flag");
					int flag = result.getTreasurehuntflag();
					if (flag == 1 && (lastFlag != 1)) {
						SharedPreferencesUtil.saveTOSharedBoolean(getContext(), "is_promotion_new", true);
						RBTApplication.getInstance().sendBroadcast(new Intent(PROMOTIOM_NEW_BROADCAST_ACTION));
					} else {
						if (flag == 0) {
							SharedPreferencesUtil.saveTOSharedBoolean(getContext(), "is_promotion_new", false);
							RBTApplication.getInstance().sendBroadcast(new Intent(PROMOTIOM_CANCEL_BROADCAST_ACTION));
						}
					}
					// Saved only after the comparison above; saving first would make lastFlag
					// always equal flag, and NEW would never fire.
					SharedPreferencesUtil.saveToSharedInt(getContext(), "last_treasure_hunt_flag", flag);
					SharedPreferencesUtil.saveTOSharedLong(getContext(), "last_initial_time", System.currentTimeMillis());
					// The in-memory flag and notice go into the current language's slot, so
					// getTreasureHuntFlag in the other language still returns its older value.
					setTreasureHuntFlag(result.getTreasurehuntflag());
					setTreasureHuntNotify(result.getTreasurehuntnotify());
					setRbtlandingimageurl(result.getRbtlandingimageurl());
					// Each setter below commits on its own, so a successful reply writes the
					// preferences file many times, synchronously on the calling thread.
					saveSmsModle(result.getShareclientapptext());
					saveTwitterModle(result.getShareclientapptotwittertext());
					saveTwitterDownladUrl(result.getShareclientapptotwitterurl());
					saveFacebookModle(result.getShareclientapptofbtext());
					saveFacebookDownladUrl(result.getShareclientapptofburl());
					setNonRbtUserSubPrayerText(result.getNonrbtusersubprayerrbttext());
					setRbtUserSubPrayerText(result.getRbtusersubprayerrbttext());
					setPrayerRbtDesc(result.getPrayerrbtdesc());
					setRbtDescription(result.getRbtdescription());
					setScenRbtDesc(result.getScenerbtdescription());

					// Tokens are refreshed only when statflag is "1"; with any other value the
					// stored tokens stay as they were, and only the flag is reset to "0".
					if (STATFLAG_SUBMIT.equals(result.getStatflag())) {
						Logger.i(TAG, "Ajust app token : " + result.getStatflag());
						shared.edit().putString(STATFLAG, STATFLAG_SUBMIT).commit();
						saveAjustToken(result.getStatcfg());
					} else {
						shared.edit().putString(STATFLAG, STATFLAG_NO_SUBMIT).commit();
					}
				}

				Log.d(TAG, "Object" + result.getRbtlandingimageurl());

				// Success notification: message type 1048577 with no payload, sent only when the
				// reply object is not null.
				sendPublicMessage(1048577, null);
			}
		}

		
		@Override
		protected boolean handleError(int errorCode) {
			// Clears the cached image file and the stored URL for the current language, so the
			// next successful reply with a non-empty URL counts as a change.
			RBTApplication.getInstance().setGetInitialInfoSuccess(false);
			Log.d(TAG, "errorCode" + errorCode);
			if (new File(ADIMAGE_PATH).exists()) {
				// 清除文件
				new File(ADIMAGE_PATH).delete();
			}
			setRbtlandingimageurl("");
			// Failure notification: message type 1048578 with the error code boxed as an Integer
			// in obj.
			sendPublicMessage(1048578, errorCode);
			return false;
		}
	}

	/**
	 * Share links and texts from here down follow one pattern: save writes under the current
	 * language's key and get reads from it, returning "" when nothing is stored.
	 */
	public void saveTwitterDownladUrl(String str) {

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(TWITTER_DOWNLADURL_ARABIC, str).commit();
		} else {

			shared.edit().putString(TWITTER_DOWNLADURL, str).commit();

		}

	}

	public String getTwitterDownladUrl() {

		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(TWITTER_DOWNLADURL_ARABIC, "");
		} else {
			text = shared.getString(TWITTER_DOWNLADURL, "");
		}

		return text;
	}


	public void saveFacebookDownladUrl(String str) {

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(FACEBOOK_DOWNLADURL_ARABIC, str).commit();
		} else {

			shared.edit().putString(FACEBOOK_DOWNLADURL, str).commit();

		}

	}

	public String getFacebookDownladUrl() {

		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(FACEBOOK_DOWNLADURL_ARABIC, "");
		} else {
			text = shared.getString(FACEBOOK_DOWNLADURL, "");
		}

		return text;
	}

	public void saveSmsModle(String str) {

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(SHARE_SMS_ARABIC, str).commit();
		} else {

			shared.edit().putString(SHARE_SMS, str).commit();

		}

	}

	public String getSmsModle() {

		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(SHARE_SMS_ARABIC, "");
		} else {
			text = shared.getString(SHARE_SMS, "");
		}

		return text;
	}

	public void saveTwitterModle(String str) {

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(SHARE_TWITTER_ARABIC, str).commit();
		} else {

			shared.edit().putString(SHARE_TWITTER, str).commit();

		}

	}

	public String getTwitterModle() {

		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(SHARE_TWITTER_ARABIC, "");
		} else {
			text = shared.getString(SHARE_TWITTER, "");
		}

		return text;
	}


	public void saveFacebookModle(String str) {

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(SHARE_FACEBOOK_ARABIC, str).commit();
		} else {

			shared.edit().putString(SHARE_FACEBOOK, str).commit();

		}

	}

	public String getFacebookModle() {

		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(SHARE_FACEBOOK_ARABIC, "");
		} else {
			text = shared.getString(SHARE_FACEBOOK, "");
		}

		return text;
	}


	/**
	 * Read by handleSuccess to detect a changed landing image URL before the new one is stored.
	 */
	public String getRbtlandingimageurl() {
		String text = "";

		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			text = shared.getString(SHARE_ADIMAGE_URL_ARABIC, "");
		} else {
			text = shared.getString(SHARE_ADIMAGE_URL, "");
		}

		return text;
	}

	/**
	 * A null argument is stored as well; the getter then returns the "" default again.
	 */
	public void setRbtlandingimageurl(String rbtlandingimageurl) {
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {

			shared.edit().putString(SHARE_ADIMAGE_URL_ARABIC, rbtlandingimageurl).commit();
		} else {

			shared.edit().putString(SHARE_ADIMAGE_URL, rbtlandingimageurl).commit();

		}
	}

	/**
	 * 获取 treasurehuntnotify
	 * 
	 * @return treasurehuntnotify
	 */
	public String getTreasureHuntNotify() {
		// Returns null for a language whose notice handleSuccess has not yet set in this process.
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
			return treasureHuntNotifyAr;
		} else {
			return treasureHuntNotifyEn;
		}
	}

	/**
	 * 设置 treasurehuntflag
	 * 
	 * 
	 */
	public void setTreasureHuntFlag(int treasureHuntFlag) {
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
			treasureHuntFlagAr = treasureHuntFlag;
		} else {
			treasureHuntFlagEn = treasureHuntFlag;
		}
	}

	/**
	 * 获取 treasurehuntflag
	 * 
	 * @return treasurehuntflag
	 */
	public int getTreasureHuntFlag() {
		// Returns 0 for a language not yet set in this process.
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
			return treasureHuntFlagAr;
		} else {
			return treasureHuntFlagEn;
		}

	}

	/**
	 * 设置 treasurehuntnotify
	 * 
	 * @param treasureHuntNotify
	 */
	public void setTreasureHuntNotify(String treasureHuntNotify) {
		if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
			treasureHuntNotifyAr = treasureHuntNotify;
		} else {
			treasureHuntNotifyEn = treasureHuntNotify;
		}
	}

	 /**
     * 保存祈祷RBT描述
     *
     */
	public void setPrayerRbtDesc(String str){
        // The description and prayer text setters and getters below use the same per-language key
        // pairs, and they are written only by handleSuccess in this class.
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            shared.edit().putString(PRAYER_RBT_DESC_ARABIC, str).commit();
        } else {
            shared.edit().putString(PRAYER_RBT_DESC, str).commit();
        }
    }
    
	 /**
     * 获取祈祷RBT描述
     *
     */
    public String getPrayerRbtDesc() {
        String text = "";
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            text = shared.getString(PRAYER_RBT_DESC_ARABIC, "");
        } else {
            text = shared.getString(PRAYER_RBT_DESC, "");
        }
        return text;
    }
    
    /**
     * 保存场景RBT描述
     *
     */
	public void setScenRbtDesc(String str){
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            shared.edit().putString(SCENE_RBT_DESCRIPTION_ARABIC, str).commit();
        } else {
            shared.edit().putString(SCENE_RBT_DESCRIPTION, str).commit();
        }
    }
    
	/**
     * 获取场景RBT描述
     *
     */
    public String getScenRbtDesc() {
        String text = "";
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            text = shared.getString(SCENE_RBT_DESCRIPTION_ARABIC, "");
        } else {
            text = shared.getString(SCENE_RBT_DESCRIPTION, "");
        }
        return text;
    }
    
    /**
     * 保存RBT活动描述
     *
     */
	public void setRbtDescription(String str){
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            shared.edit().putString(RBT_DESCRIPTION_TEXT_ARABIC, str).commit();
        } else {
            shared.edit().putString(RBT_DESCRIPTION_TEXT, str).commit();
        }
    }
    
    /**
     * 获取RBT活动描述
     *
     */
    public String getRbtDescription() {
        String text = "";
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            text = shared.getString(RBT_DESCRIPTION_TEXT_ARABIC, "");
        } else {
            text = shared.getString(RBT_DESCRIPTION_TEXT, "");
        }
        return text;
    }
    
    /**
     * 保存非RBT用户订购活动
     *
     */
	public void setNonRbtUserSubPrayerText(String str){
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            shared.edit().putString(NON_RBT_USER_SUB_PRAYER_TEXT_ARABIC, str).commit();
        } else {
            shared.edit().putString(NON_RBT_USER_SUB_PRAYER_TEXT, str).commit();
        }
    }
    
    /**
     * 获取非RBT用户订购活动
     *
     */
    public String getNonRbtUserSubPrayerText() {
        String text = "";
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            text = shared.getString(NON_RBT_USER_SUB_PRAYER_TEXT_ARABIC, "");
        } else {
            text = shared.getString(NON_RBT_USER_SUB_PRAYER_TEXT, "");
        }
        return text;
    }
    
    /**
     * 保存RBT用户订购活动
     *
     */
	public void setRbtUserSubPrayerText(String str){
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            shared.edit().putString(RBT_USER_SUB_PRAYER_TEXT_ARABIC, str).commit();
        } else {
            shared.edit().putString(RBT_USER_SUB_PRAYER_TEXT, str).commit();
        }
    }
    
    /**
     * 获取RBT用户订购活动
     *
     */
    public String getRbtUserSubPrayerText() {
        String text = "";
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            text = shared.getString(RBT_USER_SUB_PRAYER_TEXT_ARABIC, "");
        } else {
            text = shared.getString(RBT_USER_SUB_PRAYER_TEXT, "");
        }
        return text;
    }
    
    /**
     * Removes only the share text and download URL keys, for both languages, in one editor with a
     * single commit. The image URL, description and prayer texts, statflag and tokens are kept, as
     * is the in-memory treasure hunt state.
     */
    public void removeCache(){
    	shared.edit().remove(SHARE_SMS).
    	              remove(SHARE_SMS_ARABIC).
    	              remove(SHARE_TWITTER).
    	              remove(SHARE_TWITTER_ARABIC).
    	              remove(SHARE_FACEBOOK).
    	              remove(SHARE_FACEBOOK_ARABIC).
    	              remove(FACEBOOK_DOWNLADURL).
    	              remove(FACEBOOK_DOWNLADURL_ARABIC).
    	              remove(TWITTER_DOWNLADURL).  
    	              remove(TWITTER_DOWNLADURL_ARABIC).commit();
    }
}
