/*
 * Application subclass that restores a stored login session at startup, loads contacts in the
 * background, and runs auto-login only when a phone number equals the Base64-decoded password
 * argument. The Arabic flag, host and phone header setters are static pass-throughs to shared
 * configuration, so they affect every caller. The phoneNum field is shared by getPhoneNum,
 * setPhoneNumber and autoLogin, and a cached login user's number replaces it whenever it is read.
 * Helpers also read the device ID and pick an IPv4 address.
 */
package com.king.odp.ui;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.king.odp.Constants;
import com.king.odp.util.Base64Encoder;
import com.king.odp.util.DateUtils;
import com.king.odp.util.Logger;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringUtils;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.interfaces.OnLoginClickListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * @Description: 应用程序基础类
 */
public class BaseApplication extends CSApplication {
	Context context = this;

	private boolean memory;

	// 登录接口
	OnLoginClickListener onLoginClickListener;

	// 手机号码
	private String phoneNum = "";

	// 联系人
	List<ContactInfo> listContact;

	Handler handler = new ApplicationResultHandler(this);

	public static void setArabic(boolean ara) {
		Constants.isArabic = ara;
	}

	public static boolean isArabic() {
		return Constants.isArabic;
	}

	/**
	 * 返回缓存的登录信息中的手机号码，如果不存在或未登录就返回初始值空字符串或者是赋值的登录号码
	 */
	public String getPhoneNum() {
		// A blank cached userNum leaves phoneNum unchanged, so the last formatted number set here
		// or in autoLogin is returned instead.
		if (getLoginUserInfo() != null) {
			String number = getLoginUserInfo().userNum;
			if (!StringUtils.isBlank(number)) {
				phoneNum = number;
			}
		}
		Logger.d("number:" + phoneNum);
		return phoneNum;
	}

	public void setPhoneNumber(String number) {
		this.phoneNum = PhoneInfoUtils.formatNumber(number);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The session is restored before contacts load; any failure in loginWithSession is printed
		// and swallowed so startup continues.
		if (getUserSession() != null) {
			try {
				loginWithSession(getUserSession(), null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// 异步加载联系人
		asyncContactData();
	}

	public static void setMobileHeader(String[] header) {
		PhoneInfoUtils.setHeader(header);
	}

	public static void setHost(String host) {
		Constants.setHost(host);
	}

	public static String getHost() {
		return Constants.getHost();
	}

	/**
	 * 自动登录
	 * 
	 * @param phoneNumClipboard
	 * @param pw
	 * @param onLoginClickListener
	 */
	public void autoLogin(String phoneNumClipboard, String pw, OnLoginClickListener onLoginClickListener) {
		if (StringUtils.isBlank(phoneNumClipboard) || StringUtils.isBlank(pw)) {
			Logger.println("return");
			return;
		}

		boolean isMatch = false;
		// 判断传入的号码和解码后的号码是否一致
		String spPhoneDecodePw = null;
		try {
			// If decoding throws, spPhoneDecodePw stays null, equals below is false and the method
			// returns.
			spPhoneDecodePw = new String(Base64Encoder.decode(pw));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: pw "MTIz" decodes to "123", so it matches only when phoneNumClipboard is
		// exactly "123".
		if (phoneNumClipboard.equals(spPhoneDecodePw)) {
			isMatch = true;
		}

		if (!isMatch) {
			Logger.println("return");
			return;
		}

		this.onLoginClickListener = onLoginClickListener;
		try {
			// 号码变化时清除旧的登录信息
			if (!phoneNum.equals(spPhoneDecodePw)) {
				setUserSession(null);
			}
		} catch (Exception e) {
			setUserSession(null);
		}
		this.phoneNum = PhoneInfoUtils.formatNumber(spPhoneDecodePw);
		System.out.println("phone:" + phoneNum);
		// 直接自动登录
		new LoginThread(this, pw).start();
	}

	public List<ContactInfo> getListContact() {
		// Lazily creates an empty list, so this getter never returns null, even after
		// setListContact(null).
		if (listContact == null) {
			listContact = new ArrayList<ContactInfo>();
		}

		return listContact;
	}

	public void setListContact(List<ContactInfo> listContact) {
		this.listContact = listContact;
	}

	public void asyncContactData() {
		asyncThread(new ContactLoadTask(this));
	}

	public String getResourcesString(int id) {
		return getResources().getString(id);
	}

	protected final void loginWithSession(LoginUserSession session, LoginInfo loginInfo) throws Throwable {

		LoginInfo info = loginInfo;
		// A null loginInfo is replaced by a fresh object; blank session token or sign leave the
		// existing values in info.
		if (info == null) {
			info = new LoginInfo();
		}
		info.userNum = session.userNum;
		if (StringUtils.isNotBlank(session.token)) {
			info.token = session.token;
		}
		if (StringUtils.isNotBlank(session.signContent)) {
			info.sign = session.signContent;
		}
		// session.signInfo must be non-null, otherwise this throws, which onCreate catches.
		info.nickName = session.signInfo.nickName;
		// Fourteen-digit stamp from year down to seconds.
		info.lastLoginTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
		userLogin(session);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * 手机的IMEI获取方式
	 */
	public String getDeviceId_2() {
		String deviceId = null;
		try {
			// Any failure, such as a missing permission or absent telephony service, is logged and
			// null is returned.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// deviceId 这是国际移动设备身份码, 手机唯一识
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			Logger.e(e);
		}

		return deviceId;
	}

	public static String getIp() {
		String localip = null;
		String netip = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress ip = null;
			boolean finded = false;

			// Stops at the first non-site-local, non-loopback IPv4 address; site-local IPv4
			// addresses are kept, with later ones overwriting earlier ones.
			while (interfaces.hasMoreElements() && !finded) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> address = ni.getInetAddresses();
				while (address.hasMoreElements()) {
					ip = address.nextElement();
					if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1) {
						netip = ip.getHostAddress();
						finded = true;
						break;
					} else if (ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1) {
						localip = ip.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}

		Logger.d("net:" + netip);
		Logger.d("local:" + localip);

		if (!TextUtils.isEmpty(netip)) {
			return netip;
		} else if (!TextUtils.isEmpty(localip)) {
			return localip;
		}

		return "127.0.0.1";
	}

	public boolean isMemory() {
		return memory;
	}

	public void setMemory(boolean memory) {
		this.memory = memory;
	}
}
