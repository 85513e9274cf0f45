/*
 * Holds client-wide system parameters, many of them starting from public static defaults declared
 * at the end of the class. Each setter assigns its field and then saves the same value to a
 * shared-preference store under a fixed key. All setters use sysparam_preferences except
 * setClassify, which uses its own store. A few static getters read those keys back without an
 * instance and fall back to a default when nothing is stored. So they see only values written
 * through a setter, not direct assignments to the public fields.
 */
package com.king.odp.ui.entity;

import android.content.Context;

import com.king.odp.util.PreferenceUtils;

import java.io.Serializable;

/**
 * 系统参数
 */
public class SysParam implements Serializable {

	/**
	 * Fixed explicitly so that serialized copies still deserialize after compatible field changes.
	 * A computed default would change with almost any edit to the class.
	 */
	private static final long serialVersionUID = 2753876636983603378L;

	//短信签名与内容最大字符数
	public int maxSignLength = defaultMaxSignLength;
	//个人签名最大长度
	public int maxCyContentLen = defaultMaxCyContentLen;
	//签名允许添加最大条数
	public int maxCardSum = defaultMaxCardSum;
	//每日短信邀请最大次数
	public int maxInvitePerDay = defaultMaxInvitePerDay;
	//当前已短信邀请次数
	public int curInviteCount = defaultCurInviteCount;
	//添加个人短语的最大条数
	public int maxUssdSum = defaultMaxUssdSum;
	//添加个人短语的当前条数
	public int curUssdCount = defaultCurUssdCount;
	//添加个人签名规则的当前条数
	public int curSpecialSignCount = defaultCurSpecialSignCount;
	//昵称最大字符长度
	public int nickLength = defaultNickLength;
	//说说每日最多发送条目数
	public int maxShareSum = defaultMaxShareSum;
	//说说每日当前已发送的条目数
	public int curShareCount = defaultCurShareCount;
	//手机客户端检查号码段
	public String mobileHeaderStr;
	//开通公益彩云服务的命令字
	public String serviceOpenCmd = defaultServiceOpenCmd;
	//发短信的目标号码
	public String serviceTargetPhone = defaultServiceTargetPhone;
	//开通公益彩云服务的同意页面
	public String wapurlCityActive = defaultWapurlCityActive;
	//彩云服务介绍页面
	public String wapurlAboutus = defaultWapurlAboutus;
	//关于彩云页面
	public String wapurlCyInfo = defaultWapurlCyInfo;
	//客户端帮助页面
	public String wapurlClienthelp = "faq.htm";
	
	//加载签名夹广告图片（.png）
	public String welpicUrl;
	//签名夹广告
	public String adnewUrl=defaultAdnewUrl;
	//未登录详情提示语
	public String unloginTips;
	//未绑定客户端提示语
	public String bindserTips;
	//随机彩云数短信模板
	public String randomCodeSmtemp;
	//验证码失效时间
	public int secuCodeExpireTime = defaultSecuCodeExpireTime;
	//重发验证码的间隔
	public int secuCodeResendInter = defaultSecuCodeResendInter;
    //公告同步周期（单位为毫秒）
    public long bulletinSyncPeriod = defaultBulletinSyncPeriod;
    //签名同步周期（单位为毫秒）
    public long signSyncPeriod = defaultSignSyncPeriod;
    //好友同步周期（单位为毫秒）
    public long friendSyncPeriod = defaultFriendSyncPeriod;
	//新浪微博appkey
    public String appkeySina;
	//人人网appkey
	public String appkeyRen;
	//腾讯微博appkey
	public String appkeyQq;
	//网易微博appkey
	public String appkeyWeibo163;
	//搜狐微博appkey
	public String appkeySohu;
	/** (微博)回调URL */
	public String weiboCallbackUrl;
	//心跳访问接口的周期
	public long clientHeartBeat = defaultClientHeartBeat;
    //同步姓名与性别的时间间隔
    public long syncUserInterval = defaultSyncUserInterval;
    //公告行
    public String bannerUrl;
    //公告行跳转的网页链接
    public String bannerLink;
    /**
     * Unlike every other field, setClassify saves this to a separate preference store named
     * clientShowClassify, under a key of the same name. Nothing in this class reads it back.
     */
    public String showClassify;

	/** Ad message toggle(0:turn off;1:turn on) */
	public int admFlag = defaultAdmFlag;
	/** Ad message title */
	public String admTitle;
	/** Ad message link */
	public String admUrl = defaultAdmUrl;

	/**
	 * Builds one bracketed line of name=value pairs joined by " |" for logging. curInviteCount is
	 * printed as currentInviteCount, and fields such as welpicUrl, bannerUrl, bannerLink,
	 * showClassify and maxDoubleLen are left out.
	 */
	public String toString(){
		return new StringBuffer() .append("[").append("maxSignLength=").append(this.maxSignLength)
		 .append(" |maxCyContentLen=").append(this.maxCyContentLen)
		 .append(" |maxCardSum=").append(this.maxCardSum) 
		 .append(" |maxInvitePerDay=").append(this.maxInvitePerDay) 
		 .append(" |currentInviteCount=").append(this.curInviteCount) 
		 .append(" |maxUssdSum=").append(this.maxUssdSum) 
		 .append(" |curUssdCount=").append(this.curUssdCount) 
		 .append(" |curSpecialSignCount=").append(this.curSpecialSignCount) 
		 .append(" |bulletinSyncPeriod=").append(this.bulletinSyncPeriod) 
		 .append(" |signSyncPeriod=").append(this.signSyncPeriod) 
		 .append(" |friendSyncPeriod=").append(this.friendSyncPeriod) 
		 .append(" |clientHeartBeat=").append(this.clientHeartBeat)
		 .append(" |syncUserInterval=").append(this.syncUserInterval) 
		 .append(" |nickLength=").append(this.nickLength) 
		 .append(" |maxShareSum=").append(this.maxShareSum) 
		 .append(" |curShareCount=").append(this.curShareCount) 
		 .append(" |serviceOpenCmd=").append(this.serviceOpenCmd) 
		 .append(" |appkeySina=").append(this.appkeySina) 
		 .append(" |appkeyQq=").append(this.appkeyQq) 
		 .append(" |appkeyWeibo163=").append(this.appkeyWeibo163) 
		 .append(" |appkeyRen=").append(this.appkeyRen) 
		 .append(" |appkeySohu=").append(this.appkeySohu) 
		 .append(" |weiboCallbackUrl=").append(this.weiboCallbackUrl) 
		 .append(" |admFlag=").append(this.admFlag) 
		 .append(" |admTitle=").append(this.admTitle) 
		 .append(" |admUrl=").append(this.admUrl)
		 .append(" |unloginTips=").append(this.unloginTips) 
		 .append(" |bindserTips=").append(this.bindserTips) 
		 .append(" |serviceTargetPhone=").append(this.serviceTargetPhone) 
		 .append(" |wapurlCityActive=").append(this.wapurlCityActive) 
		 .append(" |wapurlAboutus=").append(this.wapurlAboutus) 
		 .append(" |wapurlCyInfo=").append(this.wapurlCyInfo)
		 .append(" |randomCodeSmtemp=").append(this.randomCodeSmtemp)
		 .append(" |mobileHeaderStr=").append(this.mobileHeaderStr)

		.append("]").toString();
	}
	
	/**
	 * The field is assigned before the save, so memory and storage hold the same value. The stored
	 * key is maxCard, not the field name, and this class has no static reader for it.
	 */
	public void setMaxCardSum(int maxCardSum,Context context){
		this.maxCardSum = maxCardSum;
		PreferenceUtils.setValue(context, "sysparam_preferences", "maxCard", this.maxCardSum);
	}
	
	/**
	 * Writes key maxSignLen, which getMaxSignLength reads. For example, after setMaxSignLength(70,
	 * ctx), getMaxSignLength(ctx) returns 70, even when called without this instance.
	 */
	public void setMaxSignLength(int maxSignLength,Context context){
		this.maxSignLength = maxSignLength;
		PreferenceUtils.setValue(context, "sysparam_preferences", "maxSignLen", this.maxSignLength);
	}

	/**
	 * Static, so it never looks at an instance field. Before any setter call it returns
	 * defaultMaxSignLength, which is 52.
	 */
	public static int getMaxSignLength(Context context){
		return PreferenceUtils.getValue(context, "sysparam_preferences","maxSignLen", defaultMaxSignLength);
	}

	public void setMaxCyContentLen(int maxCyContentLen,Context context){
		this.maxCyContentLen = maxCyContentLen;
		PreferenceUtils.setValue(context, "sysparam_preferences", "maxCyContentLen", this.maxCyContentLen);
	}

	/**
	 * Reads key maxCyContentLen, but falls back to defaultMaxSignLength when nothing is stored.
	 * Changing defaultMaxCyContentLen alone therefore does not change what this returns on an
	 * empty store.
	 */
	public static int getMaxCyContentLen(Context context){
		return PreferenceUtils.getValue(context, "sysparam_preferences","maxCyContentLen", defaultMaxSignLength);
	}

    /**
     * The default of 104 is twice the 52-character defaults. The value is saved and read under the
     * key maxSingleSignLen, so the setter and getter below must keep that exact string.
     */
    public int maxDoubleLen = defaultMaxDoubleLen;

    public void setMaxDoubleLen(int maxLength,Context context){
        this.maxDoubleLen = maxLength;
        PreferenceUtils.setValue(context, "sysparam_preferences", "maxSingleSignLen", this.maxDoubleLen);
    }

    /**
     * Returns 104 until setMaxDoubleLen has stored a value; afterwards it returns the stored
     * value.
     */
    public static int getMaxDoubleLen(Context context){
        return PreferenceUtils.getValue(context, "sysparam_preferences","maxSingleSignLen", defaultMaxDoubleLen);
    }
	
	/**
	 * Several keys differ from field names, as invite_maxInvitePerDay does here. Renaming a key
	 * string leaves values already stored under the old key unread.
	 */
	public void setMaxInvitePerDay(int maxInvitePerDay,Context context){
		this.maxInvitePerDay = maxInvitePerDay;
		PreferenceUtils.setValue(context, "sysparam_preferences", "invite_maxInvitePerDay", this.maxInvitePerDay);
	}
	
	/**
	 * The count is stored apart from the daily limit, under invite_currentInviteCount. Nothing
	 * here compares it with maxInvitePerDay or resets it.
	 */
	public void setCurInviteCount(int curInviteCount,Context context){
		this.curInviteCount = curInviteCount;
		PreferenceUtils.setValue(context, "sysparam_preferences", "invite_currentInviteCount", this.curInviteCount);
	}
	
	/**
	 * Key ussdcount holds the maximum, while setCurUssdCount uses ussdcur for the current count.
	 * The two keys must not be swapped.
	 */
	public void setMaxUssdSum(int maxUssdSum,Context context){
		this.maxUssdSum = maxUssdSum;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ussdcount", this.maxUssdSum);
	}
	
	public void setCurUssdCount(int curUssdCount,Context context){
		this.curUssdCount = curUssdCount;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ussdcur", this.curUssdCount);
	}
	
	/**
	 * Saved under rulecur; the in-memory count starts from defaultCurSpecialSignCount, which is 0.
	 */
	public void setCurSpecialSignCount(int curSpecialSignCount,Context context){
		this.curSpecialSignCount = curSpecialSignCount;
		PreferenceUtils.setValue(context, "sysparam_preferences", "rulecur", this.curSpecialSignCount);
	}
	
	/**
	 * Saved under nicklen; until set, the field holds defaultNickLength, which is 8.
	 */
	public void setNickLength(int nickLength,Context context){
		this.nickLength = nickLength;
		PreferenceUtils.setValue(context, "sysparam_preferences", "nicklen", this.nickLength);
	}
	
	/**
	 * The daily maximum goes under share_maxPerDay and the current count under share_curcount,
	 * with defaults of 10 and 0.
	 */
	public void setMaxShareSum(int maxShareSum,Context context){
		this.maxShareSum = maxShareSum;
		PreferenceUtils.setValue(context, "sysparam_preferences", "share_maxPerDay", this.maxShareSum);
	}
	
	public void setCurShareCount(int curShareCount,Context context){
		this.curShareCount = curShareCount;
		PreferenceUtils.setValue(context, "sysparam_preferences", "share_curcount", this.curShareCount);
	}
	
	/**
	 * The field takes whatever is passed, null included, so a null here replaces
	 * defaultServiceOpenCmd in memory. The same holds for every String setter below.
	 */
	public void setServiceOpenCmd(String serviceOpenCmd,Context context){
		this.serviceOpenCmd = serviceOpenCmd;
		PreferenceUtils.setValue(context, "sysparam_preferences", "serviceOpenCmd", this.serviceOpenCmd);
	}
	
	/**
	 * Saved under serviceTargetPhone, matching the field name; it starts from
	 * defaultServiceTargetPhone.
	 */
	public void setServiceTargetPhone(String serviceTargetPhone,Context context){
		this.serviceTargetPhone = serviceTargetPhone;
		PreferenceUtils.setValue(context, "sysparam_preferences", "serviceTargetPhone", this.serviceTargetPhone);
	}
	
	/**
	 * The three address setters that follow use keys wapurl_cityActive, wapurl_aboutus and
	 * wapurl_cyInfo. None of the three has a static reader here.
	 */
	public void setWapurlCityActive(String wapurlCityActive,Context context){
		this.wapurlCityActive = wapurlCityActive;
		PreferenceUtils.setValue(context, "sysparam_preferences", "wapurl_cityActive", this.wapurlCityActive);
	}
	
	public void setWapurlAboutus(String wapurlAboutus,Context context){
		this.wapurlAboutus = wapurlAboutus;
		PreferenceUtils.setValue(context, "sysparam_preferences", "wapurl_aboutus", this.wapurlAboutus);
	}
	
	public void setWapurlCyInfo(String wapurlCyInfo,Context context){
		this.wapurlCyInfo = wapurlCyInfo;
		PreferenceUtils.setValue(context, "sysparam_preferences", "wapurl_cyInfo", this.wapurlCyInfo);
	}
	
	/**
	 * Writes wapurl_clienthelp, the only page-address key with a static reader in this class.
	 */
	public void setWapurlClienthelp(String wapurlClienthelp,Context context){
		this.wapurlClienthelp = wapurlClienthelp;
		PreferenceUtils.setValue(context, "sysparam_preferences", "wapurl_clienthelp", this.wapurlClienthelp);
	}

	/**
	 * Falls back to the literal /faq.htm when nothing is stored, not to the field's initial value
	 * and not to defaultWapurlClienthelp.
	 */
	public static String getWapurlClienthelp(Context context){
		return PreferenceUtils.getValue(context, "sysparam_preferences","wapurl_clienthelp", "/faq.htm");
	}

	/**
	 * Starts from a default of 2 for the expiry time and 30 for the resend interval. Neither
	 * setter checks the range of the value it stores.
	 */
	public void setSecuCodeExpireTime(int secuCodeExpireTime,Context context){
		this.secuCodeExpireTime = secuCodeExpireTime;
		PreferenceUtils.setValue(context, "sysparam_preferences", "secu_code_expire_time", this.secuCodeExpireTime);
	}
	
	public void setSecuCodeResendInter(int secuCodeResendInter,Context context){
		this.secuCodeResendInter = secuCodeResendInter;
		PreferenceUtils.setValue(context, "sysparam_preferences", "secu_code_resend_inter", this.secuCodeResendInter);
	}

	/**
	 * Periods are in milliseconds. The bulletin default, 1*60*60*1000, is 3,600,000, and the value
	 * is saved as a long under bulletin_sync_period.
	 */
	public void setBulletinSyncPeriod(long bulletinSyncPeriod,Context context){
		this.bulletinSyncPeriod = bulletinSyncPeriod;
		PreferenceUtils.setValue(context, "sysparam_preferences", "bulletin_sync_period", this.bulletinSyncPeriod);
	}
	
	/**
	 * Saved under sign_sync_period; the default is 7,200,000 ms.
	 */
	public void setSignSyncPeriod(long signSyncPeriod,Context context){
		this.signSyncPeriod = signSyncPeriod;
		PreferenceUtils.setValue(context, "sysparam_preferences", "sign_sync_period", this.signSyncPeriod);
	}
	
	public void setFriendSyncPeriod(long friendSyncPeriod,Context context){
		this.friendSyncPeriod = friendSyncPeriod;
		PreferenceUtils.setValue(context, "sysparam_preferences", "friendSyncPeriod", this.friendSyncPeriod);
	}
	
	/**
	 * Saved under clientHeartBeat; the default is 10*60*1000, which is 600,000.
	 */
	public void setClientHeartBeat(long clientHeartBeat,Context context){
		this.clientHeartBeat = clientHeartBeat;
		PreferenceUtils.setValue(context, "sysparam_preferences", "clientHeartBeat", this.clientHeartBeat);
	}
	
	public void setSyncUserInterval(long syncUserInterval,Context context){
		this.syncUserInterval = syncUserInterval;
		PreferenceUtils.setValue(context, "sysparam_preferences", "syncUserInterval", this.syncUserInterval);
	}
	
	/**
	 * Has no default, so the field is null until this runs; the value is saved under
	 * randomCodeSmtemp.
	 */
	public void setRandomCodeSmtemp(String randomCodeSmtemp,Context context){
		this.randomCodeSmtemp = randomCodeSmtemp;
		PreferenceUtils.setValue(context, "sysparam_preferences", "randomCodeSmtemp", this.randomCodeSmtemp);
	}

	/**
	 * Per the field comment, 0 turns the ad message off and 1 turns it on. Any int is stored as
	 * given under enable_client_ad, without a range check.
	 */
	public void setAdmFlag(int admFlag,Context context) {
		this.admFlag = admFlag;
		PreferenceUtils.setValue(context, "sysparam_preferences", "enable_client_ad", this.admFlag);
	}

	/**
	 * Title and address are saved under client_ad_title and client_ad_url. admTitle has no
	 * default.
	 */
	public void setAdmTitle(String admTitle,Context context) {
		this.admTitle = admTitle;
		PreferenceUtils.setValue(context, "sysparam_preferences", "client_ad_title", this.admTitle);
	}

	public void setAdmUrl(String admUrl,Context context) {
		this.admUrl = admUrl;
		PreferenceUtils.setValue(context, "sysparam_preferences", "client_ad_url", this.admUrl);
	}

	/**
	 * Both tip texts start as null and are saved under ctp_unlogin_tips and ctp_bindser_tips.
	 */
	public void setUnloginTips(String unloginTips,Context context) {
		this.unloginTips = unloginTips;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ctp_unlogin_tips", this.unloginTips);
	}

	public void setBindserTips(String bindserTips,Context context) {
		this.bindserTips = bindserTips;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ctp_bindser_tips", this.bindserTips);
	}

	/**
	 * Saved under client_num_check_list. The String is stored whole; nothing here splits or parses
	 * it.
	 */
	public void setMobileHeaderStr(String mobileHeaderStr,Context context) {
		this.mobileHeaderStr = mobileHeaderStr;
		PreferenceUtils.setValue(context, "sysparam_preferences", "client_num_check_list", this.mobileHeaderStr);
	}

	/**
	 * Saved under ctp_welpic_url; this field has no default, unlike adnewUrl below.
	 */
	public void setWelpicUrl(String welpicUrl,Context context) {
		this.welpicUrl = welpicUrl;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ctp_welpic_url", this.welpicUrl);
	}

	public void setAdnewUrl(String adnewUrl,Context context) {
		this.adnewUrl = adnewUrl;
		PreferenceUtils.setValue(context, "sysparam_preferences", "ctp_adnew_url", this.adnewUrl);
	}

	/**
	 * Saved under appkey_sina. Like the other app keys, it is null until set.
	 */
	public void setAppkeySina(String appkeySina,Context context) {
		this.appkeySina = appkeySina;
		PreferenceUtils.setValue(context, "sysparam_preferences", "appkey_sina", this.appkeySina);
	}

	public void setAppkeyRen(String appkeyRen,Context context) {
		this.appkeyRen = appkeyRen;
		PreferenceUtils.setValue(context, "sysparam_preferences", "appkey_ren", this.appkeyRen);
	}

	public void setAppkeyQq(String appkeyQq,Context context) {
		this.appkeyQq = appkeyQq;
		PreferenceUtils.setValue(context, "sysparam_preferences", "appkey_qq", this.appkeyQq);
	}

	public void setAppkeyWeibo163(String appkeyWeibo163,Context context) {
		this.appkeyWeibo163 = appkeyWeibo163;
		PreferenceUtils.setValue(context, "sysparam_preferences", "appkey_weibo163", this.appkeyWeibo163);
	}

	public void setAppkeySohu(String appkeySohu,Context context) {
		this.appkeySohu = appkeySohu;
		PreferenceUtils.setValue(context, "sysparam_preferences", "appkey_weibo163", this.appkeySohu);
	}

	/**
	 * Saved under weibo_callback_url; null until set.
	 */
	public void setWeiboCallbackUrl(String weiboCallbackUrl,Context context) {
		this.weiboCallbackUrl = weiboCallbackUrl;
		PreferenceUtils.setValue(context, "sysparam_preferences", "weibo_callback_url", this.weiboCallbackUrl);
	}

	/**
	 * Writes to the clientShowClassify store rather than to sysparam_preferences. Code that reads
	 * the shared parameter store will not find this value there.
	 */
	public void setClassify(String showClassify,Context context) {
		this.showClassify = showClassify;
		PreferenceUtils.setValue(context, "clientShowClassify", "clientShowClassify", this.showClassify);
	}

	public void setBannerUrl(String bannerUrl,Context context) {
		this.bannerUrl = bannerUrl;
		PreferenceUtils.setValue(context, "sysparam_preferences", "banner_imgurl", this.bannerUrl);
	}

	/**
	 * Returns null when no banner image address has been stored, so callers must handle a missing
	 * banner.
	 */
	public static String getBannerUrl(Context context){
		return PreferenceUtils.getValue(context, "sysparam_preferences","banner_imgurl", null);
	}

	/**
	 * Reads banner_img_link, the key that setBannerLink writes, and returns null when it is unset.
	 */
	public static String getBannerLink(Context context){
		return PreferenceUtils.getValue(context, "sysparam_preferences","banner_img_link", null);
	}

	public void setBannerLink(String bannerLink,Context context) {
		this.bannerLink = bannerLink;
		PreferenceUtils.setValue(context, "sysparam_preferences", "banner_img_link", this.bannerLink);
	}

	/**
	 * These defaults are public statics copied into the instance fields at construction. Changing
	 * one later affects only objects built afterwards; the static getters read some of them
	 * directly.
	 */
	public static int defaultSecuCodeExpireTime = 2,defaultSecuCodeResendInter = 30;
									
	/**
	 * Each product is computed in int and widened to long only on assignment. An int holds at most
	 * 2,147,483,647, so a period of about 24.8 days or more written this way would overflow first.
	 */
	public static long defaultBulletinSyncPeriod = 1 * 60 * 60 * 1000;//1 hour
	/**
	 * 2*60*60*1000 = 7,200,000 ms.
	 */
	public static long defaultSignSyncPeriod = 2 * 60 * 60 * 1000;//2 hour
	public static long defaultFriendSyncPeriod = 1 * 60 * 60 * 1000;//1 hour
	/**
	 * 10*60*1000 = 600,000 ms.
	 */
	public static long defaultClientHeartBeat = 10 * 60 * 1000;//10 min
	public static long defaultSyncUserInterval = 1 * 60 * 60 * 1000;//1 hour

	/**
	 * defaultMaxDoubleLen, 104, equals defaultMaxSignLength plus defaultMaxCyContentLen, 52 each.
	 * The current-count defaults all start at 0.
	 */
	public static int defaultMaxCardSum = 20,defaultMaxSignLength = 52,
					defaultMaxCyContentLen = 52,defaultMaxDoubleLen = 104,
					defaultMaxInvitePerDay = 100,defaultCurInviteCount = 0,
					defaultMaxUssdSum = 30,defaultCurUssdCount = 0,defaultCurSpecialSignCount = 0,defaultNickLength=8,
					defaultMaxShareSum = 10, defaultCurShareCount = 0,defaultAdmFlag = 0,defaultLevel=1;

	/**
	 * Instance fields copy these at construction, except wapurlClienthelp, which starts from its
	 * own literal.
	 */
	public static String defaultServiceOpenCmd = "LYCY", defaultServiceTargetPhone = "19999",
						 defaultWapurlCityActive = "http://service.example/cy/gdwap2/a/client_act.jsp",
			             defaultWapurlAboutus = "http://wap.portal.example/portal.html?waptype=gdwap2&tplfile=about/client&showMenu=false",
						 defaultWapurlCyInfo = "http://wap.portal.example/portal.html?waptype=gdwap2&tplfile=about/cyservice&showMenu=false",
						 defaultWapurlClienthelp = "http://wap.portal.example/portal.html?waptype=gdwap2&tplfile=about/help&showMenu=false",
						 defaultAdnewUrl = "http://weibo.cn/example",
						 defaultAdmUrl = "http://wap.portal.example/showAreaActiveInfo.html?waptype=gdwap2&tplfile=city/localIndex&showMenu=false";

}
