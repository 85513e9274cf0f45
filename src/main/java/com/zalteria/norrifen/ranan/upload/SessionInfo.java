/*
 * Holds session details, of which only the session id is persisted. The id lives in the
 * UploadEntities preferences record that UploadConfiguration also uses, and a default id is saved
 * on the first read that finds none. MSISDN, lang and result are plain in-memory fields.
 */
package com.zalteria.norrifen.ranan.upload;

import android.app.Activity;

import com.zalteria.norrifen.ranan.entity.UploadEntities;
import com.zalteria.norrifen.ranan.services.SavePrefs;

public class SessionInfo {

    private int result;
    /**
     * Default id, returned and stored when no non-empty id is saved.
     */
    private String sessionId = "966000000000";
    private String MSISDN;
    private String lang;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSessionId(Activity activity) {
        // A saved non-empty id takes precedence over this field, so reads stay consistent across
        // instances.
        UploadEntities uploadEntities = new SavePrefs<UploadEntities>(activity, UploadEntities.class).load();
        if (uploadEntities != null && uploadEntities.getSessionId() != null && !uploadEntities.getSessionId().equals(""))
            return uploadEntities.getSessionId();
        else {
            // Writes a new record holding the default id, so later reads return it from
            // preferences.
            uploadEntities = new UploadEntities();
            uploadEntities.setSessionId(sessionId);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
            return sessionId;
        }
    }

    public void setSessionId(String sessionId, Activity activity) {
        this.sessionId = sessionId;
        UploadEntities uploadEntities = new SavePrefs<UploadEntities>(activity, UploadEntities.class).load();
        // Updates only the session id of an existing record, keeping its other stored fields such
        // as the portal URL.
        if (uploadEntities != null) {
            uploadEntities.setSessionId(sessionId);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
        } else {
            uploadEntities = new UploadEntities();
            uploadEntities.setSessionId(sessionId);
            new SavePrefs<UploadEntities>(activity, UploadEntities.class).save(uploadEntities);
        }
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String mSISDN) {
        MSISDN = mSISDN;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
