/*
 * Collects device and app facts when the client starts and stores them in GlobalVariable statics
 * for the rest of the app to read. initClient reads the package version and builds an icon folder
 * path under the app's data directory. It then reads the SIM subscriber id and the screen size of
 * the current activity, and last compares that subscriber id with the one saved earlier. The
 * comparison must run after getSimsNumber, because it reads GlobalVariable.isimNumber.
 */
package com.norrifen.ranan.logic.initialize;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.norrifen.common.IInitManager;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;

/**
 * 系统初始化管理器
 * 
 */
public final class InitManager implements IInitManager {
    private static final String TAG = "===InitManager===";

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static InitManager instance;

    private InitManager() {
    }

    public static InitManager getInstance() {
        if (null == instance) {
            instance = new InitManager();
        }
        return instance;
    }

    @Override
    public void initClient(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionCode, versionName and
            // applicationInfo are read from the result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            GlobalVariable.setVersionCode(packageInfo.versionCode);
            GlobalVariable.setVersionName(packageInfo.versionName);
            String strAppIconPathData = packageInfo.applicationInfo.dataDir + "/files/AppMarket/appIcon/";
            GlobalVariable.setAppIconPathData(strAppIconPathData);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.getInstance().error(TAG, e.getMessage());
        }
        // Order matters: isClearNumber compares the stored id against the isimNumber written by
        // this call.
        getSimsNumber(context);
        getDisplay();
        isClearNumber(context);
    }

    // 获取SIM卡号
    private void getSimsNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //取SIM卡号
            String simsNumber = telephonyManager.getSubscriberId();
            // A null subscriber id, for example with no SIM, is stored as "" so later equals calls
            // are not made on null. An exception such as SecurityException leaves isimNumber as it
            // was.
            GlobalVariable.isimNumber = simsNumber == null ? "" : simsNumber;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void isClearNumber(Context context) {
        Log.d(TAG, "isClearNumber begin");
        String isim = SharedPreferencesUtil.getISIM(context);
        // Account data is cleared only when an id was saved before and differs from the current
        // one. Example: saved "A", current "B" clears the account info and then saves "B". With
        // nothing saved (null), nothing is cleared or saved.
        if (isim != null && (!GlobalVariable.isimNumber.equals(isim))) {
            Log.d(TAG, "isClearNumber true");
            SharedPreferencesUtil.clearAccountInfo(context);
            //更新isim
            SharedPreferencesUtil.setIsimNumber(context, GlobalVariable.isimNumber);
        }
        Log.d(TAG, "isClearNumber end");
    }

    private String getDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        // GlobalVariable.currentActivity must be set before initClient runs; the size is taken
        // from that activity's default display.
        Display display = GlobalVariable.currentActivity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // 获取屏幕分辨率
        GlobalVariable.screenWidth = dm.widthPixels;
        GlobalVariable.screenHeight = dm.heightPixels;
        // Example: 720 by 1280 pixels gives "720*1280". initClient ignores the returned string.
        GlobalVariable.screenSize = dm.widthPixels + "*" + dm.heightPixels;
        return GlobalVariable.screenSize;
    }
}
