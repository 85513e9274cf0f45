/*
 * Shows the prayer-time screen: a list of prayer times, a small static map centred on the device's
 * last known position, and a subscribe or login area. onCreate builds the location manager, cache
 * and handleManager. initViews then looks up the views, fills the list from the cache, and checks
 * that GPS or network location is on, offering the settings screen if not. It then sends the
 * coordinates to handleManager, whose replies arrive on ResponseHandler and refresh the list or
 * toggle the map. The map comes from a SupportMapFragment; once ready it is made non-interactive,
 * and showMap checks Google Play services before moving the camera. Login results arrive through
 * LoginHandler or callBack, and language changes rebuild the whole view tree, at once when this
 * activity is in front or on the next onResume.
 */
package com.norrifen.ranan.ui.prayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.util.ActivityUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.ui.FontManager;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.RBTDialog.DialogCallback;
import com.norrifen.ranan.widget.RBTDialog.DialogCancelableCallback;
import com.norrifen.ranan.widget.ToastUtils;
import com.norrifen.ranan.widget.fontsWidget.FontsTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This activity is used for presenting prayer reminder ranan.
 */
public class RBTRananActivity extends FragmentActivity implements LanguageChangeListener, LoginCallBack, OnMapReadyCallback {

    private static final String TAG = "RBTRananActivity";
    // map
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Fallback coordinates kept by getLocation and animateLatLng when no last known fix exists;
     * they are sent unchanged to the location request and handed to the camera.
     */
    private static final double DEFAULT_LATITUDE = 360;
    private static final double DEFAULT_LONGITUDE = 360;
    private AnimationDrawable mAnimation;
    private ProgressBar myrbtprogress;
    /**
     * Cache read by showPrayerListData with the current language; onCreate creates it before
     * initViews because initViews reads from it at once.
     */
    private RBTCacheOperation rbtco;
    private LocationManager locationManager;
    private Location location;
    private Button mSubscribeBtn;
    private RelativeLayout contentLayout;
    private static final String GOOGLE_PLAY_SERVICE = "com.google.android.gms";
    private static final String GOOGLE_PLAY_STORE = "com.android.vending";
    private ImageView mDetailBtn;
    private View refreshButton, loadinglayout, attentionlay, mapLayout;
    private View mSubscribeLayout, mSubscribeBgView;
    private transient ListView myRBTListView;
    private FontsTextView missTv, dateTxt;
    /**
     * Values matched against the result of GooglePlayServicesUtil.isGooglePlayServicesAvailable in
     * showMap; any result not listed here falls to the unknown-error text.
     */
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;
    /**
     * Request code for the location settings screen opened from the GPS dialog; onActivityResult
     * reacts only to this code.
     */
    private static final int OPEN_LOCATION_SERVICE_REQUEST_CODE = 15001;
    private RBTDialog subscribeDialog, setGPSDialog;
    private String subPrayerTitle, subPrayerCon;
    /**
     * Built during field initialisation, so it is bound to the thread that creates the activity;
     * getLocation registers it on handleManager before each location request.
     */
    private Handler locationHandler = new ResponseHandler();
    /**
     * Registered on the login manager in initViews and removed again in onDestroy so no login
     * message reaches a destroyed activity.
     */
    private Handler loginhandler = new LoginHandler();
    private LoginNewManager loginManager;
    private LanguageSetter mLanguageSetter = RBTApplication.getInstance().getLanguageSetter();
    /**
     * Filled by getDilogContent; a value of 2 selects the other subscribe text.
     */
    private int rbtStatus;
    // Promotion icon
    private ImageView promotionNew;
    private RBTPrayerTunzListAdapter adapter;

    // Receive promotion broadcasts to show or hide the promotion icon.
    protected BroadcastReceiver mPromotionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The icon and its drawable are looked up again on every broadcast because
            // refreshLayout can replace the view tree after onCreate.
            promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);
            mAnimation = (AnimationDrawable) promotionNew.getDrawable();
            if ("promotiom_new_broadcast_action".equals(intent.getAction())) { // new
                LogX.getInstance().debug(TAG, "promotiom_new_broadcast_action");
                promotionNew.setVisibility(View.VISIBLE);
                // Stopping first makes the frame animation replay from its first frame, since
                // start alone has no effect on an animation that is already running.
                mAnimation.stop();
                mAnimation.start();
            } else if ("promotiom_cancel_broadcast_action".equals(intent.getAction())) { // cancel all logo
                LogX.getInstance().debug(TAG, "promotiom_cancel_broadcast_action");
                promotionNew.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Map callback for CustomMapFragment; unlike the onMapReady path below, it also makes
     * map_fragment visible after configuring the map.
     */
    private CustomMapFragment.OnMapReadyListener mapReadyListener = new CustomMapFragment.OnMapReadyListener() {

        @Override
        public void onMapReady(GoogleMap map) {
            initMapParament(map);
            findViewById(R.id.map_fragment).setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onMapReady(GoogleMap map) {
    	// Reached through getMapAsync in initMapFragment; initMapParament stores the map, locks
    	// its controls and calls showMap to centre it.
    	initMapParament(map);
    }

    /**
     * Add adapter data.
     *
     * @param data input list
     */
    private void setAdapterList(List<PrayerTime> data) {
        // The adapter must already exist, so this is only reached after initViews has created it;
        // the list is handed over as given and the view is redrawn.
        adapter.setPrayerTunzList(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Initialize the global title bar.
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_txt_name)).setText(R.string.prayer_ranan_title);
        // The back arrow in the title bar opens the sliding menu instead of leaving the screen.
        ImageView back = (ImageView) findViewById(R.id.myrbt_detail_back_btn);
        back.setImageResource(R.drawable.rbt_title_navi_btn_selector);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SlidingActivity.getInstance().showMenu();
            }
        });
        mDetailBtn = (ImageView) findViewById(R.id.myrbt_detail_search_btn);
        mDetailBtn.setVisibility(View.VISIBLE);
        mDetailBtn.setImageResource(R.drawable.rbt_title_help_btn_selector);

        // promotion icon
        boolean isNew = SharedPreferencesUtil.getBooleanValue(RBTRananActivity.this, "is_promotion_new");
        // The persisted flag lets the promotion icon show at startup even when no broadcast
        // arrives while this screen is open.
        if (isNew) {
            promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);
            mAnimation = (AnimationDrawable) promotionNew.getDrawable();
            promotionNew.setVisibility(View.VISIBLE);
            mAnimation.stop();
            mAnimation.start();
        }

    }

    /**
     * Bind event listener for the views
     */
    public void bindListener() {
        // The failure tip is tappable: it shows the loading view and rebuilds the whole screen,
        // which reloads the cached list and repeats the location check and request.
        attentionlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showWaitingDialog();
                refreshLayout();
            }
        });

        // The refresh button repeats the location check without the waiting view and then
        // recentres the map.
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                relocation();
            }
        });
        mDetailBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RBTRananActivity.this, PrayerRBTDetailActivity.class);
                startActivity(intent);
            }
        });
        mSubscribeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users get the subscribe dialog; others start login from the outermost
                // activity, and the outcome comes back through loginhandler or callBack.
                if (RBTRananActivity.this.loginManager.isLogin())
                    showSubDialog();
                else {
                    RBTRananActivity.this.loginManager.login(getContext(), 0);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forces the app's chosen language back onto any new configuration. For example, with
        // chosen language "ar" and a reported locale of "en", the default locale and config.locale
        // become new Locale("ar") before the application resources are updated and the super call
        // runs.
        String language = mLanguageSetter.getLanguage();
        Configuration config = newConfig;
        if (!language.equals(config.locale.getLanguage())) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        // currentActivity is set in onResume, so this is true only while this screen is in front;
        // otherwise the rebuild waits for the next onResume.
        if (isCurrentActivity(getClass())) {
            refreshLayout();
        } else {
            languageChanged = true;
        }
    }

    protected RBTApplication.UserCookies getUserCookies() {
        return RBTApplication.getInstance().getUserCookies();
    }

    /**
     * Initialize the views.
     */
    private void initViews() {
        // Any exception here is printed and the remaining steps are skipped; for example, a failed
        // view cast stops the list, location, map and login setup that follow it.
        try {
            missTv = (FontsTextView) findViewById(R.id.prayer_ranan_map_miss_app_tv);
            contentLayout = (RelativeLayout) findViewById(R.id.prayer_ranan_relayout);
            myRBTListView = (ListView) findViewById(R.id.prayer_tunz_list);
            refreshButton = findViewById(R.id.prayer_ranan_map_refresh_btn);
            dateTxt = (FontsTextView) findViewById(R.id.prayer_tunz_date_text);
            // The date line is formatted in the app's chosen language, not the device locale; see
            // getCurrentDate.
            dateTxt.setText(getCurrentDate());
            loadinglayout = findViewById(R.id.myrbt_loadinglayout);
            myrbtprogress = (ProgressBar) findViewById(R.id.loading_progress_bar);
            attentionlay = findViewById(R.id.fail_tip_layout);
            mSubscribeLayout = findViewById(R.id.prayer_ranan_subscribe_layout);
            mSubscribeBtn = (Button) findViewById(R.id.prayer_ranan_subscribe_btn);
            mSubscribeBtn.setTypeface(FontManager.getInstance(getContext()).lightFont(), Typeface.NORMAL);
            mapLayout = findViewById(R.id.prayer_ranan_map_fameLayout);
            mSubscribeBgView = findViewById(R.id.prayer_ranan_subscribe_bg);
            ApplicationImageLoader.getInstance().displayViewBackground(mSubscribeBgView, R.drawable.prayer_ranan_top_bg);

            // init title bar
            initTitleBar();
            // bind the event listeners to the views
            bindListener();
            // The adapter is created before showPrayerListData fills it from the cache, so cached
            // times show while the location request is still pending.
            adapter = new RBTPrayerTunzListAdapter(this);
            myRBTListView.setAdapter(adapter);
            showPrayerListData();
            // Either opens the GPS dialog or, when location is already on, requests a location
            // with the waiting view shown.
            openGPS(true);
            // init map
            initMapFragment();
            // loginManager is first assigned here; the subscribe button listener bound above reads
            // it only when clicked, so binding it earlier is fine.
            loginManager = LoginNewManager.getintence();
            loginManager.setHandler(loginhandler);
            // A logged-in user may see the map, depending on refreshMapArea; otherwise only the
            // button text is set to login or subscribe.
            if (loginManager.isLogin()) {
                refreshMapArea();
            } else {
                refreshSubscribeBtnText();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showPrayerListData() {
        // closeWaitingDialog runs first so the content replaces the loading view before the cached
        // list for the current language is shown.
        List<PrayerTime> prayerTunzList = rbtco.getPrayerTimeData(mLanguageSetter.getLanguage());
        closeWaitingDialog();
        setAdapterList(prayerTunzList);

    }

    private void refreshSubscribeBtnText() {
        if (LoginNewManager.getintence().isLogin()) {
            mSubscribeBtn.setText(R.string.prayer_ranan_subscribe);
        } else {
            mSubscribeBtn.setText(R.string.common_login);
        }
    }

    /**
     * Starts with both required packages and removes each one found installed. For example, if
     * only the store is installed, the result holds just the services package; if neither is
     * installed, both remain.
     */
    private ArrayList<String> queryMissedDependentApp() {
        final ArrayList<String> appList = new ArrayList<String>();
        appList.add(GOOGLE_PLAY_SERVICE);
        appList.add(GOOGLE_PLAY_STORE);
        PackageManager pkManager = getPackageManager();
        List<PackageInfo> packages = pkManager.getInstalledPackages(0);

        if (packages != null) {
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo packageInfo = packages.get(i);
                String pkgName = packageInfo.packageName;
                // Each package name is compared with both constants, so each one can be removed at
                // most once even when the installed list is long.
                if (pkgName.equals(GOOGLE_PLAY_SERVICE) || pkgName.equals(GOOGLE_PLAY_STORE)) {
                    appList.remove(pkgName);
                }
            }
        }
        return appList;
    }

    protected boolean isCurrentActivity(Class<?> cls) {
        // Exact class comparison, so a subclass instance in front does not count as this activity.
        return GlobalVariable.currentActivity != null && GlobalVariable.currentActivity.getClass().equals(cls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleManager, rbtco and locationManager are set before initViews, which uses all three
        // right away through showPrayerListData, openGPS and getLocation.
        mLanguageSetter.addLanguageChangeListener(this);
        setContentView(getActivityLayout());
        handleManager = HandlerManager.getInstance();
        rbtco = new RBTCacheOperation(this);
        initLocationManager();
        // initialize the views
        initViews();
        loadPageBackground();
        // register promotion receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("promotiom_new_broadcast_action");
        filter.addAction("promotiom_cancel_broadcast_action");
        // Registered for both promotion actions; onDestroy unregisters it.
        registerReceiver(mPromotionReceiver, filter);
    }

    protected void loadPageBackground() {
        View background = getWindow().getDecorView();
        ApplicationImageLoader.getInstance().displayViewBackground(background, R.drawable.default_background);
    }

    /**
     * Re-runs the location check without the waiting view; when location is on, getLocation
     * updates the location field synchronously before showMap moves the camera.
     */
    private void relocation() {
        Logger.i(TAG, "Click to relocate!");

        openGPS(false);
        showMap();
    }

    private void initMapFragment() {
        try {
            // The map arrives later through onMapReady; until then mMap stays null and
            // animateLatLng does nothing.
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.map_fragment_, mapFragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initMapParament(GoogleMap map) {
        mMap = map;
        if (null != mMap) {
            mMap.setMyLocationEnabled(true);
            mMap.setIndoorEnabled(true);// 室内建筑物
            mMap.setTrafficEnabled(true);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // With all gestures and controls off, the map is display-only and moves only through
            // animateLatLng.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        }
        // showMap runs even if the map is null; then only the Play services message is updated,
        // because animateLatLng returns early.
        showMap();
    }

    private void refreshLayout() {
        LogX.getInstance().info(TAG, "refreshLayout");
        // After the layout id is handed to restoreActivityView, initViews looks up every view
        // again, so all view fields point at the new views.
        ActivityUtils.restoreActivityView(this, getActivityLayout());
        initViews();

    }

    /**
     * Show the customize the toast.
     *
     * @param messageId The message id.
     */
    protected void showToast(int messageId) {
        Toast t = ToastUtils.showCustomeToast(getApplicationContext(), messageId, Toast.LENGTH_SHORT);
        t.show();
    }

    /**
     * Close the current waiting dialog
     */
    public void closeWaitingDialog() {
        // Swaps the loading view for the content; the failure tip inside the loading view keeps
        // whatever state it had.
        loadinglayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Show the waiting dialog
     */
    private void showWaitingDialog() {
        // Shows the spinner and hides both the failure tip and the content, the opposite of
        // showfail, which hides the spinner and shows the tip.
        loadinglayout.setVisibility(View.VISIBLE);
        attentionlay.setVisibility(View.GONE);
        myrbtprogress.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Show the waiting messages.
     *
     * @param mssageId The displaying message.
     */
    public void showWaiting(String mssageId) {
        Toast t = ToastUtils.showCustomeToast(this, mssageId, Toast.LENGTH_SHORT);
        t.show();
    }

    /*
     * Handles the return from the location settings screen.
     *
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the settings screen opened by the GPS dialog uses this request code.
        if (requestCode == OPEN_LOCATION_SERVICE_REQUEST_CODE) {
            if (!isOpenGPS()) {
                ToastUtils.showCustomeToast(getContext(), R.string.prayer_ranan_location_unenabled, Toast.LENGTH_SHORT).show();
            }
            // The location is requested whether or not the user turned location on; with it still
            // off, the last known fixes or the fallback coordinates are sent.
            getLocation(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and initViews and releases the shared music
        // player state.
        super.onDestroy();
        LoginNewManager.getintence().removeHandler(loginhandler);
        mLanguageSetter.removeLanguageChangeListener(this);
        LogX.getInstance().info(TAG, "onDestroy:" + getClass().getName());
        PhoneStateBroadCastReceiver.musicPlayer = null;
        MusicPlayControl.getInstance(this).releasePlayAsyn();
        MusicPlayControl.getInstance(this).removePlayHandler();
        unregisterReceiver(mPromotionReceiver);
    }

    /**
     * Set by onLanguageChange while another activity is in front; onResume rebuilds the views and
     * clears it.
     */
    private boolean languageChanged = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Static, so the language seen at the last pause is shared by every instance of this
        // activity.
        lastLanguage = mLanguageSetter.getLanguage();
    }

    private static String lastLanguage;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this instance as the front activity, which isCurrentActivity and onLanguageChange
        // rely on.
        GlobalVariable.currentActivity = this;
        if (languageChanged) {
            LogX.getInstance().info(TAG, "onResume languageChanged");
            refreshLayout();
            languageChanged = false;
        }
        if (lastLanguage != null && !lastLanguage.equals(mLanguageSetter.getLanguage())) {
            lastLanguage = mLanguageSetter.getLanguage();
        }
        // Logged-out users always get the subscribe area with a login button; logged-in users get
        // the map only when refreshMapArea finds status 1.
        if (loginManager.isLogin()) {
            refreshMapArea();
        } else {
            mapLayout.setVisibility(View.GONE);
            mSubscribeLayout.setVisibility(View.VISIBLE);
            mSubscribeBgView.setVisibility(View.VISIBLE);
            mSubscribeBtn.setText(R.string.common_login);
        }

    }

    /**
     * Used to refresh the map area.
     */
    private void refreshMapArea() {
        Logger.i(TAG, "getUserCookies().getPrayerrbtstatus() : " + getUserCookies().getPrayerrbtstatus());
        // Only status 1 switches to the map; any other status leaves the current layout as it is.
        if (getUserCookies().getPrayerrbtstatus() == 1) {
            mSubscribeLayout.setVisibility(View.GONE);
            mSubscribeBgView.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            showMap();
        }
    }

    @SuppressWarnings("deprecation")
	private void showMap() {
        int checkResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Log.e(TAG, "Google play service availability error code:" + checkResult + ", mapLayout visibility : " + mapLayout.isShown());

        switch (checkResult) {
        // Only the success branch hides the message view; the other branches change its text but
        // not its visibility.
        case SUCCESS:
            // show map content
            animateLatLng(location);
            missTv.setVisibility(View.GONE);
            break;
        case SERVICE_MISSING: {
            ArrayList<String> missingApps = queryMissedDependentApp();
            // One missing package picks its own message; two, or an empty list, falls to the
            // combined message. For example, a device with the store but without Play services
            // yields a list of size 1 with the services package, so the services text is shown.
            if (missingApps.size() == 1) {
                if (missingApps.contains(GOOGLE_PLAY_SERVICE)) {
                    missTv.setText(R.string.prayer_ranan_map_miss_google_play_service);
                } else {
                    missTv.setText(R.string.prayer_ranan_map_miss_google_play_store);
                }
            } else {
                missTv.setText(R.string.prayer_ranan_map_miss_google_play_service_and_google_play_store);
            }
        }
            break;
        case SERVICE_VERSION_UPDATE_REQUIRED:
            missTv.setText(R.string.prayer_ranan_map_service_version_update_required);
            break;
        case SERVICE_DISABLED:
            missTv.setText(R.string.prayer_ranan_map_service_disabled);
            break;
        case SERVICE_INVALID:
            missTv.setText(R.string.prayer_ranan_map_service_invalid);
            break;
        default:
            missTv.setText(R.string.prayer_ranan_map_unknown_error);
            break;
        }
    }

    /**
     * Used to animate the map.
     *
     * @param location The location data
     */
    private void animateLatLng(Location location) {
        // mMap stays null until the map callback has run, so calls made before that only skip the
        // camera move.
        if (mMap == null) {
            return;
        }
        double longitude = DEFAULT_LONGITUDE;
        double latitude = DEFAULT_LATITUDE;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        LatLng ll = new LatLng(latitude, longitude);

        // Animate to zoom the location
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 9));
    }

    /**
     * Used to show the request failed.
     */
    private void showfail() {
        // Keeps the loading container visible but swaps its spinner for the tappable failure tip,
        // whose click rebuilds the screen.
        myrbtprogress.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadinglayout.setVisibility(View.VISIBLE);
        attentionlay.setVisibility(View.VISIBLE);
    }

    private String getCurrentDate() {
        String language = mLanguageSetter.getLanguage();
        Locale currentLocaleForDataFormat = new Locale(language);
        // The pattern gives the abbreviated month, day, four-digit year and full weekday name, all
        // in the chosen language.
        DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy EEEE", currentLocaleForDataFormat);
        Date now = new Date();
        return dateFormat.format(now);
    }

    /**
     * Init location observer
     */
    private void initLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Query the current application's location if available
     */
    @SuppressLint("MissingPermission")
    private void getLocation(boolean needShowWaitingDialog) {
        // Tries the best enabled provider first, then GPS, then network. When no provider is
        // enabled, the field keeps whatever location an earlier call stored.
        String locationProvider = this.getProvider();

        if (locationProvider != null) {
            location = locationManager.getLastKnownLocation(locationProvider);
        }
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // When every lookup returns null, the fallback values are sent to the server instead of a
        // real position.
        double longitude = DEFAULT_LONGITUDE;
        double latitude = DEFAULT_LATITUDE;
        if (null != location) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        if (needShowWaitingDialog) {
            showWaitingDialog();
        }
        // The handler is set again before each request, so the reply is delivered to this
        // instance's ResponseHandler.
        handleManager.setHandler(locationHandler);
        handleManager.sendLocationReques(this, RBTApplication.getInstance().getUserCookies().getSessionId(), longitude, latitude);
    }

    /**
     * Used to get location provider
     *
     * @return the best enabled location provider, or null if there is none
     */
    private String getProvider() {
        Criteria criteria = new Criteria();
        // Coarse accuracy, low power and allowed cost favour a network provider over GPS when both
        // are enabled.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers, so this returns null when none
        // matches.
        return locationManager.getBestProvider(criteria, true);
    }

    // Returns the top-most parent activity.
    private Context getContext() {
        // Walks up the parent chain so dialogs, toasts and login use the outermost activity;
        // without a parent this is the activity itself.
        Activity activity = this;
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    /**
     * Check if the device's GPS or location service has been opened or not.
     * If not, the system will pop up a dialog to enable it.
     *
     * @param needShowWaitingDialog This param is decide if you need to show waiting dialog
     *                              while fetching user current location or not.
     */
    private void openGPS(final boolean needShowWaitingDialog) {
        // Location counts as on when either the GPS or the network provider is enabled; see
        // isOpenGPS.
        if (!isOpenGPS()) {
            contentLayout.setVisibility(View.GONE);
            // The content stays hidden while the dialog is up; it is shown again later by
            // closeWaitingDialog.
            setGPSDialog = new RBTDialog(getContext(), R.string.prayer_ranan_open_gps_title, R.string.prayer_ranan_open_gps_setting, true);
            setGPSDialog.setDialogCallback(new DialogCallback() {

                @Override
                public boolean doOk(RBTDialog dialog) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result comes back to onActivityResult, which warns if location is still
                    // off and then requests the location.
                    startActivityForResult(intent, OPEN_LOCATION_SERVICE_REQUEST_CODE);
                    return true;
                }
            });

            // Dismissing the dialog warns that location is off but still sends a location request,
            // using the caller's waiting-view choice.
            setGPSDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ToastUtils.showCustomeToast(getContext(), R.string.prayer_ranan_location_unenabled, Toast.LENGTH_SHORT).show();
                    getLocation(needShowWaitingDialog);
                }
            });
            // A new dialog is built on every call, so this check looks only at that new instance.
            if (!setGPSDialog.isShowing()) {
                setGPSDialog.show();
            }
        } else {
            Logger.i(TAG, "GPS has been opened!");
            getLocation(needShowWaitingDialog);
        }
    }

    private boolean isOpenGPS() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Response for the location request
     *
     * @param mResponseBody the location response
     */
    public void handleBackResp(SendLocationResp mResponseBody) {
        // Replaces the list with the prayer times carried in the location response.
        setAdapterList(mResponseBody.getPrayertime());
    }

    /**
     * Refresh map view and prayer list
     */
    private void showMapAfterOpenPrayer() {
        // Reply to a subscribe request: hides the loading view and the subscribe area, then shows
        // the map and centres it.
        closeWaitingDialog();
        mSubscribeLayout.setVisibility(View.GONE);
        mSubscribeBgView.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        showMap();
    }

    /**
     * Hide map and show prayer ranan introduction
     */
    private void hideMapAfterCancelPrayer() {
        // Reverse of showMapAfterOpenPrayer: the subscribe area returns and the map is hidden.
        closeWaitingDialog();
        mSubscribeLayout.setVisibility(View.VISIBLE);
        mSubscribeBgView.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
    }

    /**
     * Show dialog for subscribe/cancel prayer rbt
     */
    private void showSubDialog() {
        // The dialog opens only when the prayer status is 2; any other status makes the button do
        // nothing.
        if (RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus() != 2) {
            return;
        }
        getDilogContent();
        // Title and text come from getDilogContent, which must run first to fill the two fields.
        subscribeDialog = new RBTDialog(getContext(), subPrayerTitle, subPrayerCon);
        subscribeDialog.setDialogCallback(new DialogCancelableCallback() {

            @Override
            public boolean doOk(RBTDialog dialog) {
                showWaitingDialog();
                // The waiting view stays up until a reply reaches ResponseHandler, which then
                // shows the map or hides it.
                requestPrayer();
                return true;
            }

            @Override
            public void doCancel(RBTDialog dialog) {
            }
        });
        if (!subscribeDialog.isShowing()) {
            subscribeDialog.show();
        }
    }

    /**
     * Subscribe prayer
     */
    private void requestPrayer() {
        // Sends the subscribe request with the current session id; the outcome is handled by the
        // message codes in ResponseHandler.
        handleManager.subscribePrayerRbt(this, getUserCookies().getSessionId());
    }

    /**
     * Get hint message dialog
     */
    private void getDilogContent() {
        // dialog title
        subPrayerTitle = getString(R.string.prayer_ranan_subscribe_alert_title);
        // dialog content
        rbtStatus = RBTApplication.getInstance().getUserCookies().getRbtStatus();
        // Users with rbt status 2 get the second text and all others the first. Either text comes
        // from InitialInfoManager and falls back to a bundled string when it is null, empty or the
        // literal "null".
        if (rbtStatus != 2) {
            String textSubPrayer = InitialInfoManager.getInstance().getNonRbtUserSubPrayerText();
            if (StringUtil.isNullOrEmpty(textSubPrayer) || "null".equals(textSubPrayer)) {
                subPrayerCon = getString(R.string.prayer_ranan_subscribe_ranan);
            } else {
                subPrayerCon = textSubPrayer;
            }
        } else {
            String rbtSubPrayertext = InitialInfoManager.getInstance().getRbtUserSubPrayerText();
            if (StringUtil.isNullOrEmpty(rbtSubPrayertext) || "null".equals(rbtSubPrayertext)) {
                subPrayerCon = getString(R.string.prayer_ranan_subscribe_prayer);
            } else {
                subPrayerCon = rbtSubPrayertext;
            }
        }
    }

    /*
     * Intercepts the back key so that the exit dialog is shown.
     *
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Both the press and the release of back are consumed, but only the press opens the
        // dialog, so one tap shows it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            // 捕捉点击事件之后就不再向下传递
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Show the dialog used to confirm exit
     */
    private void showExitDialog() {
        // The dialog is built on first use and reused afterwards, so its title and message
        // language are fixed when it is first created.
        if (exitDialog == null) {
            exitDialog = createExitDialog();
        }
        exitDialog.show();
    }

    private Dialog exitDialog;

    private Dialog createExitDialog() {
        // The Arabic check picks a separate pair of string resources for title and message.
        RBTDialog dialog = new RBTDialog(this, isLanguageArabic() ? R.string.exit_ : R.string.exit, isLanguageArabic() ? R.string.exit_confirmation_ : R.string.exit_confirmation);
        dialog.setDialogCallback(new DialogCallback() {

            @Override
            public boolean doOk(RBTDialog dialog) {
                finishAll();
                return true;
            }
        });
        return dialog;
    }

    public void finishAll() {
        // Finishes this activity and each parent in turn, then ends the whole process with
        // System.exit.
        super.finish();
        Activity activity = getParent();
        while (activity != null) {
            activity.finish();
            activity = activity.getParent();
        }
        System.exit(0);
    }

    @Override
    public void callBack() {
        // Same steps as the success message of LoginHandler: show content, request a location
        // without the waiting view, and update the map area.
        closeWaitingDialog();
        getLocation(false);
        refreshMapArea();
    }

    /**
     * Compares the setter's current language with the Arabic entry of SupportedLangEnum;
     * createExitDialog uses this to pick its strings.
     */
    public boolean isLanguageArabic() {
        // Arabic
        return SupportedLangEnum.ARABIC.language.equals(RBTApplication.getInstance().getLanguageSetter().getLanguage());
    }

    private int getActivityLayout() {
        return R.layout.activity_rbt_prayer_ranan;
    }

    // HandlerManager is used for handling the Prayer RBT request and return.
    private HandlerManager handleManager;

    /**
     * The responses from the server service will be handled here.
     */
    protected class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "Send location response msg : " + msg.what);
            // Replies from handleManager: 0 reloads the cached list, 1 shows the map, 2 hides it,
            // the large code shows the failure tip, and any other code only closes the loading
            // view.
            switch (msg.what) {
            case 0:
                showPrayerListData();
                break;
            case 1:
                showMapAfterOpenPrayer();
                break;
            case 2:
                hideMapAfterCancelPrayer();
                break;
            case 268713985:
                showfail();
                break;
            default:
                closeWaitingDialog();
                break;
            }
        }
    };

    protected class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Login progress codes: 0 shows the failure tip, 1 shows the waiting view, and 2
            // closes it, requests a location and updates the map area.
            switch (msg.what) {
            case 0:
                showfail();
                break;
            case 1:
                showWaitingDialog();
                break;
            case 2:
                closeWaitingDialog();
                getLocation(false);
                refreshMapArea();
                break;
            }
            // Runs for every message, including unknown codes, so the button always shows login or
            // subscribe to match the current login state.
            refreshSubscribeBtnText();
        }
    }
}
