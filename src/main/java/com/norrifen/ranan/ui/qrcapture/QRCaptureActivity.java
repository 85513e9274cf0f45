/*
 * Runs a camera preview that decodes codes and turns each result into a screen. Text containing
 * "toneid=" followed by a number triggers a one-item tone search, whose first hit opens the
 * preview detail screen. Any other text opens CodeInfoActivity, and failures show a single
 * reusable notice dialog. The camera opens once a preview surface exists, from onResume or
 * surfaceCreated, and is released in onPause, where the decode handler is stopped and dropped so a
 * new one is built next time. Preview restarts are requested by sending restart_preview to that
 * handler.
 */
package com.norrifen.ranan.ui.qrcapture;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.StringUtil;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.widget.RBTDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual qr code scanning.
 */
public class QRCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Decode loop handler. It is null while the camera is closed, so every use checks for null
     * first.
     */
    private CaptureActivityHandler handler;

    /**
     * Tracks whether the preview surface exists. It decides whether onResume opens the camera
     * directly or waits for surfaceCreated.
     */
    private boolean hasSurface;

    private ProgressBar indicator;

    private ViewfinderView viewfinderView;

    private InactivityTimer inactivityTimer;

    /**
     * Private and only ever assigned null, so the decode handler is always built with null formats
     * and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    /**
     * Created lazily by getNoRBTDialog and reused for every failure.
     */
    private RBTDialog dialog;
    private ConnectionChangeReceiver receiverlistener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        CameraManager.init(QRCaptureActivity.this.getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        
        IntentFilter filter = new IntentFilter();
           filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
           receiverlistener = new ConnectionChangeReceiver();
           // Registered here and unregistered in onDestroy, so the receiver lasts as long as this
           // activity instance.
           QRCaptureActivity.this.registerReceiver(receiverlistener, filter);
    }
    
    private class ConnectionChangeReceiver extends BroadcastReceiver {
  
   @Override
   public void onReceive(Context context, Intent intent) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo gprs = connectivityManager
      .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = connectivityManager
      .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
 
    // Either mobile or Wi-Fi being connected is enough. The restart is skipped while the camera is
    // closed and no handler exists.
    if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
     if (QRCaptureActivity.this.getHandler() != null) {
       QRCaptureActivity.this.getHandler().sendEmptyMessage(R.id.restart_preview);
       
   }
  }
 }
}

    /**
     * Expects a non-empty list, which handleSuccess checks. The first tone fills the detail fields
     * at position "0", and the whole list travels as playList. The cast to Serializable only
     * succeeds if the list's runtime class implements it.
     */
    protected void jumptoPage(List<ToneContent> list) {
        ToneContent content = list.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("playUrl", content.getPreurl());
        bundle.putString("price", content.getPrice());
        bundle.putString("musicName", content.getName());
        bundle.putString("singer", content.getSinger());
        bundle.putString("cCode", content.getCcode());
        bundle.putString("usertonecode", content.getUsertonecode());
        bundle.putInt("mType", content.getType());
        bundle.putString("spName", content.getSpname());
        bundle.putString("position", String.valueOf(0));
        bundle.putSerializable("playList", (Serializable) list);

        Intent intent = new Intent(this, RBTPreviewDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.qrcode);
    }

    @Override
    protected boolean isNaviPage() {
        return true;
    }
    
    @Override
    protected void initViews() {
       
        // 取景器
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        indicator = (ProgressBar)findViewById(R.id.capture_indicator);
        initTitleBar();
    }
    
    private String qrCodeInfo = "";
    /**
     * Callbacks for the tone search started by handleDecode. Every error path and an empty result
     * share the notice dialog.
     */
    protected CommonResponseHandler<QRCaptureActivity> queryToneHandler = new CommonResponseHandler<QRCaptureActivity>(
            this) {
        
        @Override
        protected void handleSuccess(Object t) {

            List<ToneContent> list = ((SearchResp) t).getContent();
            if (list != null && !list.isEmpty()) {
                jumptoPage(list);
            } else {
                getNoRBTDialog().show();
            }
            
        }
        
        @Override
          protected boolean handleAllNetworkErrorCode(int errCode) {
           getNoRBTDialog().show();
           return true;
          }
        

        @Override
        protected boolean handleError(int errCode) {
            getNoRBTDialog().show();
            return true;
        }

        @Override
        protected void handleServerError(int serverErrId) {

            QRCaptureActivity.this.getNoRBTDialog().show();
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Hides the spinner shown by handleDecode before any result is dispatched, so it
            // disappears on success and on every error.
            indicator.setVisibility(View.GONE);
            super.handleMessage(msg);
        }

    };

    @Override
    protected void loadPageBackground() {

        setContentView(getActivityLayout());

        View title = findViewById(R.id.main_bar_bg);
        title.setBackgroundResource(R.drawable.rbt_detail_title_bg);
    }
    

    @Override
    protected void onResume() {

        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // The push-buffer type is set before the surface exists; the camera then opens in
            // surfaceCreated.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Decoding stops before the driver closes. Clearing the field makes initCamera build a
            // fresh handler on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }
    
    @Override
    protected void onDestroy() {
        // Releases the timer and receiver created in onCreate.
        inactivityTimer.shutdown();
        
        unregisterReceiver(receiverlistener);
        
        super.onDestroy();
    }

    private long mLastTime = -1;

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer for each result.
        inactivityTimer.onActivity();

        // 查询预览信息
        boolean isSearchRBT = false;
        
        ConnectivityManager conMgr = (ConnectivityManager) RBTApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        boolean isNetworkConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        // When offline, the result is discarded without reading its text and decoding restarts, so
        // the user can scan again once connected.
        if (!isNetworkConnected) {
        	if (System.currentTimeMillis() - mLastTime > 5000) {
                mLastTime = System.currentTimeMillis();
                
            }
            if (getHandler() != null) {
            getHandler().sendEmptyMessage(R.id.restart_preview);
            }
            return;
        }
        qrCodeInfo = rawResult.getText();

        if (qrCodeInfo != null) {

            if (qrCodeInfo.contains("toneid=")) {
                int index = qrCodeInfo.indexOf("toneid=");
                // This is the length of "toneid=", so the id starts right after it. For
                // "x?toneid=123", indexOf gives 2 and substring(9) yields "123". Everything after
                // the marker is kept, so "toneid=12&a=b" is non-numeric and ends in the failure
                // dialog.
                final int plus = 6 + 1;
                String idStr = qrCodeInfo
                        .substring(index + plus).trim();
                if (StringUtil.isNumeric(idStr)) {
                    RequestParams params = new RequestParams();
                    params.addRequestParam("type", 2);
                    params.addRequestParam("key", idStr);
                    // Page 1 with size 1 requests a single result; handleSuccess only uses the
                    // first entry anyway.
                    params.addRequestParam("page", 1);
                    params.addRequestParam("size", 1);
                    params.addRequestParam(
                            "lang",
                            RBTApplication.getInstance().getLanguageSetter()
                                    .getLanguage());

                    new SearchRequest(this, queryToneHandler, params)
                            .sendHttpRequest();
                    
                    // Marks the search as started so the failure dialog below is skipped; its
                    // outcome arrives in queryToneHandler.
                    isSearchRBT = true;
                    indicator.setVisibility(View.VISIBLE);
                } 
            } else {
                // Any other code is shown as it reads.
                Intent intent = new Intent(this, CodeInfoActivity.class);
                intent.putExtra("QRCodeInfo", qrCodeInfo);
                startActivity(intent);
                return;
            }
        }
        
        // Null text or a non-numeric id ends in the failure dialog. Its OK
        // button restarts the preview.
        if (!isSearchRBT) {
        	getNoRBTDialog().show(); 
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening throws an I/O or runtime error, no decode handler is created and scanning
            // does not start.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // Keeps an existing handler, so a repeated open does not create a second
        // CaptureActivityHandler.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes repeated callbacks open the camera only once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera at
        // once.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }
    private Dialog getNoRBTDialog() {
        if (dialog == null) {
            // Built once and reused, so the same callback serves every failure path.
            dialog = new RBTDialog(this, R.string.common_notice , R.string.qr_code_failed, true);
            dialog.setDialogCallback(new RBTDialog.DialogCallback() {
                
                @Override
                public boolean doOk(RBTDialog d) {
                    // OK restarts decoding when the camera is open, then dismisses the dialog.
                    if (QRCaptureActivity.this.getHandler() != null) {
                        QRCaptureActivity.this.getHandler().sendEmptyMessage(R.id.restart_preview);
                    }
                    d.dismiss();
                    return true;
                }
            });
            
        }
        return dialog;
    }

    @Override
    protected int getActivityLayout() {

        return R.layout.activity_capture;
    }
}
