/*
 * Runs the launch screen: it walks the user through a chain of permission requests, then on first
 * run asks for a language and offers a home-screen shortcut, and finally starts client
 * initialization and opens SlidingActivity. Location, contacts and phone state are checked first
 * and skipped when already granted; storage is requested, followed by camera, only when camera is
 * not yet granted. Each permission result moves on to the next step whether it was granted or
 * denied. Navigation home is driven by one delayed message on mJumpToHomeHandler that later steps
 * cancel and repost, with mHasJumpToHome keeping the jump to a single time. Initial-info results
 * arrive on mInitialHanlder, which is registered with InitialInfoManager before loading starts and
 * removed in finish.
 */
package com.norrifen.ranan.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.logic.initialize.InitManager;
import com.norrifen.ranan.model.ContactChangeObserver;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.RBTDialog.DialogCancelableCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadActivity extends SignInBaseActivity {

    private static final String TAG = "LoadActivity";

    /**
     * Set once the home screen has been started; the handler checks it so that a second
     * JUMP_TO_HOME_MSG, from any of the several places that post one, starts nothing more.
     */
    private boolean mHasJumpToHome = false;

    private static final int JUMP_TO_HOME_MSG = 1;

    /**
     * Request codes for ActivityCompat.requestPermissions; onRequestPermissionsResult switches on
     * them to pick the next step of the permission chain.
     */
    public static final int STORAGE_PERMISSION_CODE = 3;

    public static final int PHONE_PERMISSION_CODE = 1;

    public static final int CAMERA_PERMISSION_CODE = 4;

    public static final int CONTACT_PERMISSION_CODE = 102;

    public static final int LOCATION_PERMISSION_CODE = 2;

    /**
     * Milliseconds moveToHome waits before jumping home, so the app leaves this screen even if
     * initial info never succeeds, because the failure message only logs.
     */
    private static final int WAITFORINIT = 2000;
    
    /**
     * Milliseconds allowed for fetching a landing image once initial info reports an image URL; it
     * replaces the shorter 2000 ms wait.
     */
    private static final int WAIT_FOR_LOAD_AD_IMG = 5000;
    
    /**
     * Used both as the name of the private preferences file and as the boolean key inside it that
     * records that the shortcut prompt has been answered.
     */
    private static final String SHORTCUTFLAG="shortcutflag";
    /**
     * Opened by createShortcutFlag; addToSharepre writes through it, so createShortcutFlag must
     * run first, which setLoadLanguage ensures before it shows the shortcut dialog.
     */
    private SharedPreferences sharedPrefrences;
    /**
     * Default preferences, loaded in initLoadActivity and later used by setFirstRunFlag to clear
     * the first-run flag.
     */
    private SharedPreferences prefs;
    /**
     * Landing image downloaded by showLandingPicture on a worker thread and then written to disk
     * by a second thread; null if the download failed.
     */
    private Bitmap bitmap;

    /**
     * Created on the main thread during construction, so its messages are handled there even when
     * posted from worker threads; it starts SlidingActivity, finishes this screen and marks the
     * jump done.
     */
    private Handler mJumpToHomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (JUMP_TO_HOME_MSG == msg.what && !mHasJumpToHome) {
                Intent intent = new Intent();
                intent.setClass(LoadActivity.this, SlidingActivity.class);
                startActivity(intent);
                finish();
                mHasJumpToHome = true;
            }
        }
    };

    /**
     * Receives InitialInfoManager results after moveToHome registers it; success continues to
     * getInitialInfoSuccess, while failure only logs and leaves the pending delayed jump to take
     * the user home.
     */
    private Handler mInitialHanlder=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // initial info loaded successfully
                case 1048577:
                    getInitialInfoSuccess();
                    break;
                // loading initial info failed
                case 1048578:
                    LogX.getInstance().debug(TAG, "currenttime getInitialInfoFailed");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Camera already granted skips the storage and camera requests and goes straight to the
        // location check; otherwise the chain starts with storage, whose result always leads to
        // the camera request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
        	ReadLocationPermission();
        }else {
            requestPremissionStorage();
        }
    }


    /**
     * Location step: when granted, go on to contacts; otherwise request it and let the
     * LOCATION_PERMISSION_CODE result continue to contacts either way.
     */
    private void ReadLocationPermission(){
        //等同于ActivityCompat.checkSelfPermission(...) == PackageManager.PERMISSION_GRANTED
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            ReadContactPermission();
        }else {
            requestPremissionLocation();
        }
    }
    

    /**
     * Contacts step: only a grant registers the contact observer; without it initLoadActivity
     * still runs, via the CONTACT_PERMISSION_CODE result.
     */
    private void ReadContactPermission() {
        //等同于ActivityCompat.checkSelfPermission(...) == PackageManager.PERMISSION_GRANTED
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_GRANTED){
            ContactChangeObserver();
            initLoadActivity();
        }else {
            requestPremissionContact();
        }
    }
    
    /**
     * Loads the contact list once, then registers an observer on the content resolver whose
     * handler clears and reloads the list each time it reports a change, so the cached contacts
     * follow the phone book.
     */
    private void ContactChangeObserver(){
        MyRBTContactProxy.getInstance().initContactList(null);
        (new ContactChangeObserver(new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // contacts changed
                case 900000:
                    LogX.getInstance().debug("ContactChangeObserver","ContactChangeObserver + handle");
                    MyRBTContactProxy.getInstance().clearContactList();
                    MyRBTContactProxy.getInstance().initContactList(null);
                    break;
                default:
                    break;
                }
            }
        })).register(getContentResolver());
    }
    
    /**
     * Branches on app_first_run, which defaults to true when absent: a first run shows the
     * language dialog, whose buttons lead on to the shortcut prompt and doInit; later runs go
     * straight to doInit without any dialog. setAllCanUpdate runs in both cases right afterwards,
     * without waiting for the dialog.
     */
    private void initLoadActivity() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("app_first_run", true)) {
            initLanguage();
        } else {
            doInit();
        }

        new RBTCacheOperation(this).setAllCanUpdate();
    }

    /**
     * Shows a two-button dialog whose labels depend on the current language. In Arabic, Ok
     * switches to English and Cancel keeps Arabic; otherwise Ok chooses Arabic and Cancel English.
     * Every button clears the first-run flag and calls setLoadLanguage, so later launches skip
     * this dialog once a choice is made.
     */
    private void initLanguage() {
        // language setting for first run
        LanguageSetter.getInstance(getApplicationContext()).syncAppLanguageMandatoryIfNotSame();

        final RBTDialog dialog = new RBTDialog(this,
                R.string.setting_language, R.string.lang_setting_body_text);
        if (mLanguageSetter.isArabic()) {
            dialog.setCancelBtnTxt(R.string.setting_language_arabic);
            dialog.setOkBtnTxt(R.string.setting_language_radio_english);

            dialog.setDialogCallback(new DialogCancelableCallback() {

                @Override
                public boolean doOk(RBTDialog dialog) {
                    setLoadLanguage(SupportedLangEnum.ENGLISH.language);
                    setFirstRunFlag(false);
                    return true;
                }

                @Override
                public void doCancel(RBTDialog dialog) {
                    setFirstRunFlag(false);
                    setLoadLanguage(SupportedLangEnum.ARABIC.language);
                }
            });

        } else {
            dialog.setCancelBtnTxt(R.string.setting_language_radio_english);
            dialog.setOkBtnTxt(R.string.setting_language_arabic);

            dialog.setDialogCallback(new DialogCancelableCallback() {

                @Override
                public boolean doOk(RBTDialog dialog) {
                    setFirstRunFlag(false);
                    setLoadLanguage(SupportedLangEnum.ARABIC.language);
                    return true;
                }

                @Override
                public void doCancel(RBTDialog dialog) {
                    setFirstRunFlag(false);
                    setLoadLanguage(SupportedLangEnum.ENGLISH.language);
                }
            });
        }

        dialog.show();
    }

    /**
     * Applies the chosen language, then shows the shortcut prompt unless it was answered before;
     * either route ends in doInit.
     */
    private void setLoadLanguage(String language) {
        mLanguageSetter.changeLanguage(this, language);

        if (!createShortcutFlag()) {
            showCreateShortcutDialog();
        } else {
            doInit();
        }
    }

    /**
     * Writes synchronously with commit; prefs must already be loaded by initLoadActivity.
     */
    private void setFirstRunFlag(Boolean bool) {
        // set first time flag
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_first_run", bool);
        editor.commit();
    }
    
    /**
     * Reads whether the shortcut prompt has been answered, defaulting to false, and as a side
     * effect opens sharedPrefrences for addToSharepre.
     */
    private boolean createShortcutFlag() {
        sharedPrefrences = getSharedPreferences(SHORTCUTFLAG,
                Activity.MODE_PRIVATE);         
        return sharedPrefrences.getBoolean(SHORTCUTFLAG, false);
    }
    
    /**
     * Both buttons record the prompt as answered and continue to doInit; only Ok also installs the
     * shortcut.
     */
    private void showCreateShortcutDialog() {
        RBTApplication.getInstance().getLanguageSetter()
                .syncAppLanguageMandatoryIfNotSame();

        final RBTDialog dialog = new RBTDialog(this,
                R.string.shortcut_title, R.string.shortcut_message);

        dialog.setDialogCallback(new DialogCancelableCallback() {
            @Override
            public boolean doOk(RBTDialog dialog) {
                addShortcut(LoadActivity.this);
                addToSharepre();
                doInit();
                return true;
            }

            @Override
            public void doCancel(RBTDialog dialog) {
                addToSharepre();
                doInit();
            }
        });

        dialog.show();
    }

    /**
     * Broadcasts the launcher install-shortcut intent only when hasShortCut reports none named
     * "Norrifen Ranan". The shortcut launches LoadActivity as a launcher entry, and the duplicate
     * extra set to false also asks the launcher not to add a second copy.
     */
    private void addShortcut(Context context) {

        if (!hasShortCut(context)) {
            Intent shortcutintent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // 指定点击后启动的程序入口
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".ui.login.LoadActivity"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            // 快捷方式名称
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Norrifen Ranan");
            shortcutintent.putExtra("duplicate", false); // 不允许重复创建
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            context.sendBroadcast(shortcutintent);
        }
    }

    /**
     * True only when the launcher favorites provider returns a row titled "Norrifen Ranan"; a null
     * cursor or no match gives false.
     */
    public static boolean hasShortCut(Context context) {
        String url = "";
        // SDK versions below 8 query the older launcher provider authority and later ones the
        // launcher2 authority; for example SDK 7 queries com.android.launcher.settings.
        if (getSystemVersion() < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",
                new String[] { "Norrifen Ranan" }, null);

        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    private static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * Records that the shortcut prompt was answered, so setLoadLanguage skips it on later calls;
     * commit writes synchronously.
     */
    private void addToSharepre(){
        final SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putBoolean(SHORTCUTFLAG, true);
        editor.commit();
    }

    /**
     * Last permission step: with READ_PHONE_STATE already granted, loading starts right away;
     * otherwise the PHONE_PERMISSION_CODE result calls moveToHome whether the permission was
     * granted or denied.
     */
    private void doInit() {

        Log.d(TAG, "onCreate begin initClient");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Logger.i(TAG, "doInit begin");
            moveToHome();
            Log.d(TAG, "onCreate end");
        } else {
            requestPremissionPhoneState();
        }
    }

    public void requestPremissionReadStoreage() {
        // 申请READ_EXTERNAL_STORAGE权限
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                CONTACT_PERMISSION_CODE);
        return;
    }
    
    public void requestPremissionContact() {
	    // 申请Contact权限
	    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS },
	            CONTACT_PERMISSION_CODE);
	    return;
	}
    
    public void requestPremissionCamera() {
        // 打开Camera权限
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                CAMERA_PERMISSION_CODE);
        return;
    }
    
    public void requestPremissionLocation() {
        // 申请Location权限
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                LOCATION_PERMISSION_CODE);
        return;
    }
    
    /**
     * The result arrives as STORAGE_PERMISSION_CODE, and every outcome of it goes on to the camera
     * request.
     */
    public void requestPremissionStorage() {
        // 打开存储权限
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                STORAGE_PERMISSION_CODE);
        return;
    }
    
    public void requestPremissionPhoneState() {
        // 申请READ_PHONE_STATE权限
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
                PHONE_PERMISSION_CODE);
        return;
    }

    /**
     * Advances the permission chain by request code. A denied or interrupted request, which gives
     * an empty grantResults, continues to the same next step as a grant, so no permission here
     * keeps the user from the home screen. The only difference is for contacts, where the observer
     * is registered only on a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {
        switch (requestCode) {
        case PHONE_PERMISSION_CODE: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                Logger.i(TAG, "doInit begin");
                moveToHome();
                Log.d(TAG, "onCreate end");
            } else {
                // Permission Denied
                Logger.i(TAG, "doInit begin");
                moveToHome();
                Log.d(TAG, "onCreate end");
            }
            return;
        }
        case LOCATION_PERMISSION_CODE:
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "doInit begin");
                ReadContactPermission();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ReadContactPermission();
                } else {
                    ReadContactPermission();
                }
            }
            return;
        case CONTACT_PERMISSION_CODE:
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "doInit begin");
                ContactChangeObserver();
                initLoadActivity();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {

                initLoadActivity();
            } else {

                initLoadActivity();
            }
            return;
            
        case CAMERA_PERMISSION_CODE: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "doInit begin");
                ReadLocationPermission();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    ReadLocationPermission();
                } else {
                    ReadLocationPermission();
                }
            }
            return;
        }
        case STORAGE_PERMISSION_CODE: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "doInit begin");
                requestPremissionCamera();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPremissionCamera();
                } else {
                    requestPremissionCamera();
                }
            }
            return;
        }


        default:
            break;
        }

    }

    /**
     * Registers mInitialHanlder before asking for the landing picture so its result can be
     * delivered here, starts client initialization, and posts the jump home with a 2000 ms delay
     * as a fallback that getInitialInfoSuccess may shorten or lengthen.
     */
    private void moveToHome() {
        InitialInfoManager.getInstance().addHandler(mInitialHanlder);
        InitialInfoManager.getInstance().getLandingPicture(this);
        InitManager.getInstance().initClient(this);
        mJumpToHomeHandler.sendEmptyMessageDelayed(JUMP_TO_HOME_MSG,WAITFORINIT);
    }

    /**
     * On success, resumes Adjust with the token from initial info when submitFlag is set and the
     * token is not blank. With a landing image URL, a worker thread replaces the pending jump with
     * a 5000 ms one and then reuses or fetches the image; without a URL, the pending jump is
     * dropped and home opens at once.
     */
    private void getInitialInfoSuccess(){
        LogX.getInstance().debug(TAG, "currenttime getInitialInfoSuccess");

        if (InitialInfoManager.getInstance().submitFlag()) {
            String adjustAppToken = InitialInfoManager.getInstance().getAjustAppToken();
            if (!StringUtils.isBlank(adjustAppToken)){
                Logger.i(TAG, "Init adjust with app token : " + adjustAppToken);
                Adjust.onResume(getApplicationContext(), adjustAppToken);
            }
        }
        
        if (!StringUtils.isBlank(InitialInfoManager.getInstance().getRbtlandingimageurl())) {
            // A worker thread is used because showLandingPicture may download over the network;
            // the handler still processes the jump on the main thread.
            Thread loadAdImgThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mJumpToHomeHandler.hasMessages(JUMP_TO_HOME_MSG)) {
                        mJumpToHomeHandler.removeMessages(JUMP_TO_HOME_MSG);
                    }
                    mJumpToHomeHandler.sendEmptyMessageDelayed(JUMP_TO_HOME_MSG,
                            WAIT_FOR_LOAD_AD_IMG);
                    showLandingPicture();
                }
                
            });
            loadAdImgThread.start();
        } else {
            if (mJumpToHomeHandler.hasMessages(JUMP_TO_HOME_MSG)){
                mJumpToHomeHandler.removeMessages(JUMP_TO_HOME_MSG);
            }
            mJumpToHomeHandler.sendEmptyMessage(JUMP_TO_HOME_MSG);
        }
    }

    /**
     * Shows a dialog built from the access_phone strings; its Ok button repeats the phone-state
     * request, whose result is handled under PHONE_PERMISSION_CODE.
     */
    private void showPermissionExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage(getString(R.string.access_phone_message));
        builder.setTitle(getString(R.string.access_phone_title));
        builder.setPositiveButton(getString(R.string.ok_btn),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPhonePermissionDialog();
                    }

                });

        builder.create().show();
    }

    private void showPhonePermissionDialog() {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
                PHONE_PERMISSION_CODE);
    }

    

    @Override
    protected void onPause() {
        super.onPause();
        // adjust
        Adjust.onPause();
    }

    /**
     * Unregisters mInitialHanlder whenever this screen finishes, including after the jump home, so
     * InitialInfoManager stops delivering results to a finished activity.
     */
    @Override
    public void finish() {
        super.finish();
        InitialInfoManager.getInstance().removeHandler(mInitialHanlder);
    }
    /**
     * Back moves the whole task to the background instead of finishing, so the loading sequence
     * and any pending jump message stay in place.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadPageBackground() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.load;
    }
    
    /**
     * Runs on the worker thread started by getInitialInfoSuccess. A non-empty file at ADIMAGE_PATH
     * means the image is already on disk, so home opens at once; otherwise the image is downloaded
     * here, then a further thread creates the softclient folder, writes the image as PNG and
     * triggers the jump. If download or saving throws, the exception is caught and the 5000 ms
     * jump already queued still takes the user home.
     */
    private void showLandingPicture() {
        String url = InitialInfoManager.getInstance()
                .getRbtlandingimageurl();
        if (!StringUtils.isBlank(url)) {
            final File file = new File(InitialInfoManager.ADIMAGE_PATH);
            if (file.exists() && file.length()>0) {
                LogX.getInstance().debug(TAG, "showLandingPicture 存在缓存文件");
                if (mJumpToHomeHandler.hasMessages(JUMP_TO_HOME_MSG)){
                    mJumpToHomeHandler.removeMessages(JUMP_TO_HOME_MSG);
                }
                mJumpToHomeHandler.sendEmptyMessage(JUMP_TO_HOME_MSG);
            }else {
                LogX.getInstance().debug(TAG, "showLandingPicture 不存在缓存文件begin");
                bitmap = getHttpBitmap(url);
                LogX.getInstance().debug(TAG, "showLandingPicture 不存在缓存文件end");
                new Thread() {

                    @Override
                    public void run() {
                        FileOutputStream fos = null;
                        try {
                            File f = null;
                            String filePath = Environment.getExternalStorageDirectory() + "/softclient";
                            f = new File(filePath);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            fos = new FileOutputStream(InitialInfoManager.ADIMAGE_PATH);
                            // PNG is lossless, so the quality value 90 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.close();
                            if (mJumpToHomeHandler.hasMessages(JUMP_TO_HOME_MSG)){
                                mJumpToHomeHandler.removeMessages(JUMP_TO_HOME_MSG);
                            }
                            mJumpToHomeHandler.sendEmptyMessage(JUMP_TO_HOME_MSG);
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();
            }

        }
    }
    
    /**
     * Blocking download and decode. It returns null when the URL is malformed (the null URL makes
     * openConnection throw, which is caught), when the connection fails, or when the bytes do not
     * decode as an image. Only connecting is limited, to 800 ms; no read timeout is set here.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(800);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

}
