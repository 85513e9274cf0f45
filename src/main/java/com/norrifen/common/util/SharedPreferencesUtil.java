/*
 * Stores and reads small pieces of app state in the application's default SharedPreferences,
 * covering the login phone number and IMSI, the chosen language, a five-slot search history, a
 * five-field user profile and an update-reminder flag. Every write goes through an Editor and
 * commit(), so it reaches storage before the call returns, and all keys share one preferences
 * file. The phone number and IMSI are run through AES with GlobalConstant.AES_KEY on the way in
 * and out. The only state kept in memory is the saveTime counter, which picks the next history
 * slot.
 */
package com.norrifen.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.util.log.LogX;

/**
 * 实现轻便的数据保存机制,适用于保存一些须要长期保存的数据
 * 
 */
public final class SharedPreferencesUtil {
    private static final String TAG = "---SharedPreferencesUtil---";
    private static final String RBT_LOGIN_PHONE_NUMBER = "rbt_login_phone_number";
    private static final String RBT_LOGIN_IMSI_MOBILE = "rbt_login_imsi_mobile";
    private static final String SP_KEY_SET_LANGUAGE = "sp_key_set_language";
    private static final String IS_NOT_REMIND_UPDATE = "is_not_remind_update";
    private static final String RBT_USER_SEARCH_HISTORY_ONE = "rbt_user_search_history_one";
    private static final String RBT_USER_SEARCH_HISTORY_TWO = "rbt_user_search_history_two";
    private static final String RBT_USER_SEARCH_HISTORY_THREE = "rbt_user_search_history_three";
    private static final String RBT_USER_SEARCH_HISTORY_FOUR = "rbt_user_search_history_four";
    private static final String RBT_USER_SEARCH_HISTORY_FIVE = "rbt_user_search_history_five";
    private static final String RBT_USER_ACCOUNT_NAME = "rbt_user_account_info";
    private static final String RBT_USER_ACCOUNT_GENDER = "rbt_user_account_gender";
    private static final String RBT_USER_ACCOUNT_BIRTHDAY = "rbt_user_account_birthday";
    private static final String RBT_USER_ACCOUNT_SIGNATURE = "rbt_user_account_signature";
    private static final String RBT_USER_ACCOUNT_URL = "rbt_user_account_url";
    /**
     * Index (0 to 4) of the history slot the next setSearchKey call writes. It lives only in
     * memory, so it starts at 0 again whenever the process starts, and the next search after a
     * restart overwrites slot one.
     */
    private static int saveTime = 0;

    private SharedPreferencesUtil() {
    }

    /**
     * Every accessor reads and writes the same default preferences file, so these keys must not
     * clash with keys other code puts there.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 设置用户手机号
     * <p>
     * <b>注意：</b>保存到本地的将是经AES加密后的号码
     */
    public static void setPhoneNumber(Context context, String pn) {
        // If encryption throws, this stays null and null is written. Unlike setIsimNumber, there
        // is no fallback to the plain value.
        String encryptedPN = null;
        try {
            encryptedPN = AES.encrypt(pn, new String(GlobalConstant.AES_KEY, "UTF-8"));
        } catch (Exception e) {
            LogX.getInstance().error("===AES===", e.getMessage());
        }
        saveTOSharedString(context, RBT_LOGIN_PHONE_NUMBER, encryptedPN);
    }

    /**
     * 保存到共享参数中String类型
     */
    public static void saveTOSharedString(Context context, String key,
                                          String values) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, values);
        // commit() writes to storage synchronously. Its boolean result is ignored, so a failed
        // write is not reported.
        edit.commit();
    }

    /**
     * 保存到共享参数的是boolean类型
     */
    public static void saveTOSharedBoolean(Context context, String key,
                                           Boolean values) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        edit.putBoolean(key, values);
        edit.commit();
    }

    /**
     * 保存long型到共享参数中
     */
    public static void saveTOSharedLong(Context context, String key,
                                        long values) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, values);
        edit.commit();
    }

    /**
     * 取出共享参数中的boolean类型的数据
     */
    public static Boolean getBooleanValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        // A null or empty key skips the lookup. A key that is valid but was never saved also
        // yields false, so the two cases look the same to callers.
        if (!StringUtil.isNullOrEmpty(key)) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    /**
     * 保存int类型的值到共享参数中
     */
    public static void saveToSharedInt(Context context, String key, int value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * 取出共享参数中的int类型的数据
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        if (!StringUtil.isNullOrEmpty(key)) {
            return sp.getInt(key, 0);
        }
        return 0;
    }

    /**
     * 取出共享参数中的long类型的数据
     */
    public static long getLongValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        if (!StringUtil.isNullOrEmpty(key)) {
            return sp.getLong(key, 0);
        }
        // Returns -1 for a null or empty key but 0 for a valid key with no stored value, so
        // callers can tell these two cases apart.
        return -1;
    }

    /**
     * 取出共享参数中的String类型的数据
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        if (!StringUtil.isNullOrEmpty(key)) {
            // A key that was never saved gives "", while a null or empty key gives null from the
            // line below.
            return sp.getString(key, "");
        }
        return null;
    }

    /**
     * 保存IISM号码，加密失败时保存原始值
     * 
     * @param context
     * @param pn
     */
    public static void setIsimNumber(Context context, String pn) {

        // Empty or null input returns early, so any IMSI already stored is left in place.
        if (TextUtils.isEmpty(pn)) {
            return;
        }

        // Starts with the plain value, so if encryption throws, the unencrypted IMSI is what gets
        // saved.
        String encryptedImsi = pn;
        try {
            encryptedImsi = AES.encrypt(pn, new String(GlobalConstant.AES_KEY,
                    "UTF-8"));
        } catch (Exception e) {
            LogX.getInstance().error("===AES===", e.getMessage());
        }
        saveTOSharedString(context, RBT_LOGIN_IMSI_MOBILE, encryptedImsi);
    }

    /**
     * 获取用户手机号
     */
    public static String getPhoneNumber(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // A missing key and a stored empty string both return null below, without calling decrypt.
        String encryptedPhoneNumber = sp.getString(RBT_LOGIN_PHONE_NUMBER,
                null);

        if (TextUtils.isEmpty(encryptedPhoneNumber)) {
            return null;
        }

        // Unlike getISIM, this passes the key object as it is rather than a UTF-8 string, and no
        // exception is caught here.
        return AES.decrypt(encryptedPhoneNumber, GlobalConstant.AES_KEY);
    }

    /**
     * 获取ISIM卡信息
     * 
     * @param context
     * @return
     */
    public static String getISIM(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String encryptedPhoneNumber = sp.getString(RBT_LOGIN_IMSI_MOBILE, null);

        if (TextUtils.isEmpty(encryptedPhoneNumber)) {
            return null;
        }

        // If decryption throws, the stored text is returned as it is. This also covers a value
        // that setIsimNumber saved in plain form after its own encryption failed.
        String keyValue = encryptedPhoneNumber;
        try {
            keyValue = AES.decrypt(encryptedPhoneNumber, new String(
                    GlobalConstant.AES_KEY, "UTF-8"));
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        }
        return keyValue;
    }

    /**
     * 清除登录信息，包括用户手机号、ISIM信息
     * 
     */
    public static void clearAccountInfo(Context context) {
        // Both removals go into one commit, so they are applied together. The user profile and
        // search history keys are kept.
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(RBT_LOGIN_IMSI_MOBILE);
        edit.remove(RBT_LOGIN_PHONE_NUMBER);
        edit.commit();
    }

    /**
     * 保存选择的语言版本
     * @param context
     * @param language
     */
	public static void saveLanguage(Context context, String language) {
		saveTOSharedString(context, SP_KEY_SET_LANGUAGE, language);
	}

    /**
     * 保存搜索历史记录
     * @param context
     * @param keyWord
     */
    public static void setSearchKey(Context context, String keyWord) {
        // Wraps the counter after the fifth slot. For example, the sixth call finds saveTime at 5,
        // resets it to 0 and overwrites slot one, so the oldest entry is the one replaced.
        if (saveTime > 4) {
            saveTime = 0;
        }
        switch (saveTime){
            case 0:
                saveTOSharedString(context, RBT_USER_SEARCH_HISTORY_ONE, keyWord);
                ++saveTime;
                break;
            case 1:
                saveTOSharedString(context, RBT_USER_SEARCH_HISTORY_TWO, keyWord);
                ++saveTime;
                break;
            case 2:
                saveTOSharedString(context, RBT_USER_SEARCH_HISTORY_THREE, keyWord);
                ++saveTime;
                break;
            case 3:
                saveTOSharedString(context, RBT_USER_SEARCH_HISTORY_FOUR, keyWord);
                ++saveTime;
                break;
            case 4:
                saveTOSharedString(context, RBT_USER_SEARCH_HISTORY_FIVE, keyWord);
                ++saveTime;
                break;
        }
    }

    /**
     * Returns the five slots in slot order, not by how recently they were written. Slots never
     * written are null.
     */
    public static String[] getSearchKey(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String[] value = new String[5];
        value[0] = sp.getString(RBT_USER_SEARCH_HISTORY_ONE, null);
        value[1] = sp.getString(RBT_USER_SEARCH_HISTORY_TWO, null);
        value[2] = sp.getString(RBT_USER_SEARCH_HISTORY_THREE, null);
        value[3] = sp.getString(RBT_USER_SEARCH_HISTORY_FOUR, null);
        value[4] = sp.getString(RBT_USER_SEARCH_HISTORY_FIVE, null);
        return value;
    }

    /**
     * 保存用户信息
     * @param context
     * @param values
     */
    public static void setUserInfo(Context context, String[] values) {
        // values must have at least five elements, or an ArrayIndexOutOfBoundsException is thrown
        // after the earlier fields have already been committed. Each field is committed
        // separately, in the same index order that getUserInfo reads.
        saveTOSharedString(context, RBT_USER_ACCOUNT_NAME, values[0]);
        saveTOSharedString(context, RBT_USER_ACCOUNT_GENDER, values[1]);
        saveTOSharedString(context, RBT_USER_ACCOUNT_BIRTHDAY, values[2]);
        saveTOSharedString(context, RBT_USER_ACCOUNT_SIGNATURE, values[3]);
        saveTOSharedString(context, RBT_USER_ACCOUNT_URL, values[4]);
    }

    /**
     * 获取用户信息
     * @param context
     * @return
     */
    public static String[] getUserInfo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // A field that was never saved comes back as null rather than "".
        String value[] = new String[5];
        value[0] = sp.getString(RBT_USER_ACCOUNT_NAME, null);
        value[1] = sp.getString(RBT_USER_ACCOUNT_GENDER, null);
        value[2] = sp.getString(RBT_USER_ACCOUNT_BIRTHDAY, null);
        value[3] = sp.getString(RBT_USER_ACCOUNT_SIGNATURE, null);
        value[4] = sp.getString(RBT_USER_ACCOUNT_URL, null);
        return value;
    }

    /**
     * 保存检测更新的状态
     * @param context
     * @param isChecked
     */
    public static void setIsCheckedUpdate(Context context, boolean isChecked) {
        // The flag is stored under IS_NOT_REMIND_UPDATE, and getIsCheckedUpdate reads that same
        // key, which defaults to false.
        saveTOSharedBoolean(context, IS_NOT_REMIND_UPDATE, isChecked);
    }

    /**
     * 获取检测更新的状态
     * @param context
     * @return
     */
    public static boolean getIsCheckedUpdate(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(IS_NOT_REMIND_UPDATE, false);
    }

}
