/*
 * Runs the in-app client upgrade as a chain: version check, confirmation dialog, download-address
 * lookup, then package download. sendUpgradeRequset starts the chain. Each network reply arrives
 * on its own Handler, which hands the outcome to the IUpgradeAction from getUpgradeFlow.
 * getUpdatesResp, the loading dialog and the optional UpdateActivity and AboutActivity references
 * are shared by every step. When the first offered update is mandatory (ifForceUpgrade), a failure
 * or cancel finishes the hosting activity.
 */
package com.norrifen.ranan.application.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.request.DownClientApkRequest;
import com.norrifen.common.util.StorageUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.logic.request.GetDownloadURLRequest;
import com.norrifen.ranan.logic.request.UpgradeRequest;
import com.norrifen.ranan.model.GetDownloadURLResp;
import com.norrifen.ranan.model.GetUpdatesResp;
import com.norrifen.ranan.model.UpdateResp;
import com.norrifen.ranan.ui.about.AboutActivity;
import com.norrifen.ranan.ui.update.UpdateActivity;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

public class UpgradeClientFlow {
    
    /**
     * Message what code the download request uses for progress updates; 0 means finished and any
     * other code means failure.
     */
    public static final int UPDATE_PROGRESSBAR = 1002;
    
    private static final String TAG = "UpgradeClientFlow";
    
    /**
     * Created by showWaitingDialog when the download-address request is sent; progress text is
     * written into it until the download ends.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Optional; only when set is its update button toggled and its waiting dialog closed.
     */
    private UpdateActivity updateActivity;
    
    private AboutActivity aboutActivity;
    
    private Activity activity;
    
    private IUpgradeAction upgradeFlow;
    
    /**
     * Server reply from the version check, set in upgradeHandler. ifForceUpgrade and
     * sendGetDownloadURLRequest read its first update entry, so the version check must have
     * succeeded before either runs.
     */
    private GetUpdatesResp getUpdatesResp = null;
    
    public UpgradeClientFlow(Activity activity){
        super();
        this.activity=activity;
    }
    
    /**
     * Entry point: the reply comes back on upgradeHandler.
     */
    public void sendUpgradeRequset() {
        new UpgradeRequest(activity, upgradeHandler, new RequestParams()).sendHttpRequest();
    }
    
    /**
     * Does nothing when no UpdateActivity was registered through setActivity.
     */
    protected void isEnableUpdateButton(Boolean ISenable){
        if(updateActivity != null){
            Button updateButton = (Button) (updateActivity).findViewById(R.id.rbt_updateapp_btn);
            updateButton.setEnabled(ISenable);
        }
    }

    public void closeWaitingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Lazily creates the default flow, so a flow passed to setUpgradeFlow beforehand replaces it,
     * while one passed later replaces the default afterwards.
     */
    public IUpgradeAction getUpgradeFlow() {
        if (upgradeFlow == null) {

            upgradeFlow = new DefaultUpgradeAction();
        }
        return upgradeFlow;
    }
    
    /**
     * Created with the no-argument Handler constructor, so messages posted from the download
     * thread are handled on the looper of the thread that built this object.
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    getUpgradeFlow().downloadAppSuccess(msg);
                    break;
                // msg.obj carries the percentage shown by doUpgradeProgress.
                case UPDATE_PROGRESSBAR:
                    getUpgradeFlow().doUpgradeProgress(msg);
                    break;

                // Every code other than 0 and UPDATE_PROGRESSBAR is treated as a download failure.
                default:
                    getUpgradeFlow().doDownAppFail(msg);
            }
        }

    };

    protected void downClient(final String downloadURL) {
        // The download runs off the calling thread; results come back only through downloadHandler
        // messages.
        Thread down = new Thread() {
            @Override
            public void run() {
                Log.d("UpgradeClientFlow", "=========================downClient=================downloadURL:"+downloadURL);
                DownClientApkRequest downloadRequest = new DownClientApkRequest(
                        activity, downloadHandler, Utils
                                .encodeUrl(downloadURL));
                try {
                    downloadRequest.sendHttpRequest();
                } catch (Exception e) {
                    // A request that throws still closes the progress dialog, so it is not left
                    // showing.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    LogX.getInstance().error(TAG, e.getMessage());
                }
            }
        };

        down.start();

    }
    
    private GetDownloadURLResp downloadResp = null;

    /**
     * Receives the reply to sendGetDownloadURLRequest; on success it starts the download,
     * otherwise it reports through doGetAppURLFail.
     */
    private Handler getURLHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    downloadResp = (GetDownloadURLResp) msg.obj;
                    String downloadURL = downloadResp.getDownloadURL();
                    // A reply without a URL is reported as code 2000, which tipGetAppURLFail shows
                    // as a network-timeout toast.
                    if (null != downloadURL) {
                        downClient(downloadURL);
                    } else {
                        LogX.getInstance().info(TAG, "downLoad URL can not been get.");
                        getUpgradeFlow().doGetAppURLFail(2000);
                    }
                    break;
                default:
                    // For a mandatory update the activity is closed before the failure tip is
                    // shown.
                    if(ifForceUpgrade()){
                        activity.finish();
                    }
                    getUpgradeFlow().doGetAppURLFail(msg.what);
            }
        }

    };  
    
    /**
     * True only when getUpdatesResp exists, its update list is non-empty, the first entry has a
     * file part, and that part's mandatoryUpdate equals 1; every missing piece yields false.
     */
    private boolean ifForceUpgrade() {
        
        if(null == getUpdatesResp){
            return false;
        }
       
        if(null != getUpdatesResp.getUpdateResp() &&  0 < getUpdatesResp.getUpdateResp().size()){
            
            if( null == getUpdatesResp.getUpdateResp().get(0).getFileResp()){
                return false;
            }
        }else{
            return false;
        }
        
        // 1 marks a mandatory update
        if (1 == getUpdatesResp.getUpdateResp().get(0).getFileResp()
            .getMandatoryUpdate()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 
     * <pre>流程</pre>
     */
    public class DefaultUpgradeAction implements IUpgradeAction {

        /**
         * The default reactions: dialogs, toasts, and finishing the activity when the update is
         * mandatory.
         */
        @Override
        public void doDownAppFail(Message msg) {
            tipDownAppFail(msg.what);
            
            if(ifForceUpgrade()){
                activity.finish();
            }
        }

        @Override
        public void doGetAppURL(Message msg) {
            // Preference file holding the "updateFlag" that the dialog's checkbox writes.
            final SharedPreferences preferences = activity.getSharedPreferences("update_dialog_flag",Activity.MODE_PRIVATE);
            
            // Both screens may hold their own waiting dialog from the version check, so each
            // registered one is closed before the update dialog appears.
            if(updateActivity != null){
                updateActivity.closeWaitingDialog();
            }
            
            if(aboutActivity != null){
                aboutActivity.closeWaitingDialog();
            }
            
            View view = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
            RBTDialog dialog = new RBTDialog(activity, R.string.updates, view);
            dialog.setDialogCallback(new RBTDialog.DialogCancelableCallback() {
                @Override
                public boolean doOk(RBTDialog dialog) {
                    // OK starts the download-address request and returns true.
                    sendGetDownloadURLRequest();
                    return true;
                }
                
              @Override
              public void doCancel(RBTDialog dialog) {
                  // Cancelling a mandatory update leaves no way to keep using the activity.
                  if(ifForceUpgrade())
                  {
                      activity.finish();
                  }
              }
            });
            dialog.show();
            CheckBox checkU = (CheckBox) view.findViewById(R.id.update_checkbox);
            // The box shows the inverse of the stored flag: a missing flag defaults to true, so
            // the box starts unchecked.
            checkU.setChecked(!preferences.getBoolean("updateFlag", true));
             checkU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                 @Override
                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     
                     // Checking stores updateFlag false and unchecking stores true, keeping the
                     // inverse relation used when the box is initialised.
                     if(isChecked){
                         if (preferences != null) {
                             SharedPreferences.Editor localEditor = preferences.edit();
                             localEditor.putBoolean("updateFlag", false);
                             localEditor.commit();
                         }
                     }else{
                         if (preferences != null) {
                             SharedPreferences.Editor localEditor = preferences.edit();
                             localEditor.putBoolean("updateFlag", true);
                             localEditor.commit();
                         }
                     }
                 }
             });
        }

        @Override
        public void doGetAppURLFail(int what) {
            tipGetAppURLFail(what);
            if(ifForceUpgrade()){
                activity.finish();
            }
        }

        @Override
        public void doGetVersionFail(int what) {
        }


        @Override
        public void doUpgradeProgress(Message msg) {
            // Needs loadingDialog, which sendGetDownloadURLRequest creates before the download
            // starts; a progress obj of 45 shows as "45%".
            loadingDialog.setContentText(activity.getString(R.string.login_upgrade_downloading, msg.obj.toString()+"%"));
        }

        @Override
        public void downloadAppSuccess(Message msg) {
            closeWaitingDialog();
            isEnableUpdateButton(true);
            // msg.obj is expected to be an Intent supplied by the download request, and it is
            // started as-is.
            Intent data = (Intent) msg.obj;
            activity.startActivity(data);
        }

        @Override
        public void doVersionSame() {
        }
         

        /**
         * 提示下载客户端失败信息
         */
        protected void tipDownAppFail(int what) {
            // Finishes a mandatory upgrade here, before the storage check and the toast.
            closeWaitingDialog();
            
            if(ifForceUpgrade()){
                activity.finish();
            }
            
            // Without external storage only the no-SD-card message is shown, whatever the error
            // code.
            if (!StorageUtils.checkExternalStorage()) {
                ToastUtils.showCustomeToast(activity, R.string.update_client_no_sdcard,
                    Toast.LENGTH_SHORT).show();
                return;
            }

            switch (what) {
                // Code 500 closes the dialog silently with no toast.
                case 500:
                    break;
                case 2000:
                    ToastUtils.showCustomeToast(activity,
                        activity.getString(R.string.network_timeout),
                        Toast.LENGTH_SHORT).show();
                    break;

                // Unlike tipGetAppURLFail, the generic download failure stays on screen for the
                // long duration.
                default:
                    ToastUtils.showCustomeToast(activity, R.string.update_client_fails,
                        Toast.LENGTH_LONG).show();
                    break;
            }
        }
        
        /** 获取下载地址失败*/
        protected void tipGetAppURLFail(int what) {
            closeWaitingDialog();
            // Re-enables the update button so the user can retry after the address lookup fails.
            isEnableUpdateButton(true);
            switch (what) {
                case 500:
                    break;
                case 2000:
                    ToastUtils.showCustomeToast(activity,
                        activity.getString(R.string.network_timeout),
                        Toast.LENGTH_SHORT).show();
                    break;

                default:
                    ToastUtils.showCustomeToast(activity, R.string.update_client_fails,
                        Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        
        protected void cancelUpgrade() {
        }
        
        /**
         * Sends the first update entry's contentCode, appKey, vCode and vName, assuming
         * upgradeHandler already checked that this entry and its file part exist.
         */
        private void sendGetDownloadURLRequest() {
            RequestParams params = new RequestParams();
            params.addRequestParam("contentCode",
                    getUpdatesResp.getUpdateResp().get(0).getContentCode());
            
            params.addRequestParam("appKey",
                    getUpdatesResp.getUpdateResp().get(0).getFileResp().getAppKey());
            
            params.addRequestParam("vCode",
                    getUpdatesResp.getUpdateResp().get(0).getFileResp().getvCode());
            
            params.addRequestParam("vName",
                    getUpdatesResp.getUpdateResp().get(0).getFileResp().getvName());

            showWaitingDialog();
            
            // Progress starts at "0%" until the first UPDATE_PROGRESSBAR message arrives.
            loadingDialog.setContentText(activity.getString(R.string.login_upgrade_downloading,"0%"));
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the search key keeps it from acting on the dialog.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true; // 不显示
                    }
                    
                    // Back disables the update button; returning false lets the dialog's normal
                    // key handling continue.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        isEnableUpdateButton(false);
                    }
                    return false;
                }
            });

            GetDownloadURLRequest getDownloadRequest = new GetDownloadURLRequest(activity,
                    getURLHandler, params);

            getDownloadRequest.sendHttpRequest();

        }
        
        private void showWaitingDialog() {
            // Builds a new dialog only when none exists or the previous one is no longer showing;
            // one that is already visible is reused.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
        }
    }

    
    private Handler upgradeHandler = new Handler() {
        
        // Installed version, read once when the handler is created and compared against the
        // server's offer.
        private PackageInfo packageInfo = Utils.getVersionInfo();

        @Override
        public void handleMessage(Message msg) {

            // Runs for every reply, success or not, so the button is enabled again after any
            // check.
            isEnableUpdateButton(true);
            if (msg.what == 0) {
                Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS");
                getUpdatesResp = (GetUpdatesResp) msg.obj;
                
                Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS1");
                
                if (getUpdatesResp== null) {
                    
                    Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS2");
                    return;
                }  
                
                // A reply with no usable first update entry ends silently: neither doVersionSame
                // nor doGetAppURL is called.
                if(getUpdatesResp.getUpdateResp() == null || getUpdatesResp.getUpdateResp().isEmpty() || getUpdatesResp.getUpdateResp().get(0) == null || getUpdatesResp.getUpdateResp().get(0).getFileResp() == null){
                    Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS3");
                    return;
                }
                
                Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS4");
                
                
                int clientVersion = getUpdatesResp.getUpdateResp().get(0).getFileResp().getvCode();
                
                
                Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS5");
                
                // For example, an offer of 12 against an installed 10 leads to the update dialog,
                // while an offer of 10 or -1 counts as no newer version.
                if (clientVersion > packageInfo.versionCode
                    && clientVersion != -1) {
                    
                    Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS7");
                    getUpgradeFlow().doGetAppURL(msg);
                } else {
                    
                    Log.d(TAG, "upGradeHandle NetWorkErrorCodes SUCCESS6");
                    getUpgradeFlow().doVersionSame();
                }

            } else {

                // Failures pass the raw what code through; the default doGetVersionFail ignores
                // it.
                getUpgradeFlow().doGetVersionFail(msg.what);
            }
        }   
        
    };
    
    public void setActivity(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
    }
    
    /**
     * Only used to close AboutActivity's waiting dialog when the update dialog opens.
     */
    public void setActivity(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    /**
     * Replaces whatever flow getUpgradeFlow would otherwise return, including an already created
     * default.
     */
    public void setUpgradeFlow(IUpgradeAction upgradeFlow) {
        this.upgradeFlow = upgradeFlow;
    }
    
    
    
}
