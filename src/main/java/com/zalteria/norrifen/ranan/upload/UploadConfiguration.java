/*
 * Process-wide singleton holding the RBT service reference and the portal host. The host is read
 * from and written to the same UploadEntities preferences record that SessionInfo uses. A default
 * host is saved on the first read that finds none, and Paramters.SERVER_URL reads the host for
 * every request URL.
 */
package com.zalteria.norrifen.ranan.upload;

import android.app.Activity;

import com.zalteria.norrifen.ranan.entity.UploadEntities;
import com.zalteria.norrifen.ranan.services.SavePrefs;

public class UploadConfiguration {

    /**
     * Default host and port, used when no portal URL is stored.
     */
    private String PORTAL_URL = "203.0.113.10:8090";
    private static UploadConfiguration csUSSDInfo;
    private IRBTService rbtService;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static UploadConfiguration getInstance() {
        if (csUSSDInfo == null) {
            csUSSDInfo = new UploadConfiguration();
        }
        return csUSSDInfo;
    }

    private UploadConfiguration() {

    }

    public IRBTService getRbtService() {
        return rbtService;
    }

    public void setRbtService(IRBTService rbtService) {
        this.rbtService = rbtService;
        // Queries the new service's session info once as it is set; the returned value is not
        // kept.
        rbtService.getSessionInfo();
    }

    public String getPORTAL_URL(Activity activity) {
        UploadEntities uploadEntities = new SavePrefs<UploadEntities>(activity, UploadEntities.class).load();
        if (uploadEntities != null && uploadEntities.getPortelUrl() != null && !uploadEntities.getPortelUrl().equals(""))
            return uploadEntities.getPortelUrl();
        else {
            uploadEntities = new UploadEntities();
            uploadEntities.setPortelUrl(PORTAL_URL);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
            return PORTAL_URL;
        }
    }

    public void setPORTAL_URL(String pORTAL_URL, Activity activity) {
        this.PORTAL_URL = pORTAL_URL;
        UploadEntities uploadEntities = new SavePrefs<UploadEntities>(activity, UploadEntities.class).load();
        // Updates only the portal URL of an existing record, keeping its saved session id.
        if (uploadEntities != null) {
            uploadEntities.setPortelUrl(pORTAL_URL);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
        } else {
            uploadEntities = new UploadEntities();
            uploadEntities.setPortelUrl(pORTAL_URL);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
        }
    }


}
