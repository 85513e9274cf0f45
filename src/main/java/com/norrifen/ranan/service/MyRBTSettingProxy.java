/*
 * Keeps a local database table of tone settings (ToneSetting rows) in step with the server, and
 * mirrors each setting's type onto the MyRBTContent and MyRBTToneBoxContent rows it names. The
 * request methods send HTTP requests with form parameters plus alpha data stored on the request;
 * the build, check and update overrides read those responses and the same alpha data back to build
 * or remove local rows. A setting refers to tones by tone codes and by tone box ids, each stored
 * as one string joined with "|". All reads and writes go through the shared RBTDatabaseFacade
 * singleton.
 */
package com.norrifen.ranan.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.database.sqlite.QueryAidParameter;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.DelSetToneRequest;
import com.norrifen.ranan.logic.request.EditSetToneRequest;
import com.norrifen.ranan.logic.request.QuerySettingToneRequest;
import com.norrifen.ranan.logic.request.SetToneRequest;
import com.norrifen.ranan.model.DelSetToneResp;
import com.norrifen.ranan.model.EditSetToneResp;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.myrbt.RBTSetType;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final public class MyRBTSettingProxy extends LocalCacheProxy<ToneSetting> {
	/**
	 * Lazily created shared instance returned by getInstance; the constructor is private, so this
	 * is the only way to get the proxy.
	 */
	private static MyRBTSettingProxy instance;
	
	private static final String NAME = "myrbt_setting";
	private static final String LOG_TAG = "--MyRBTSettingProxy--";
	
	/**
	 * Joins several tone codes or tone box ids into the single string stored in a setting, e.g.
	 * "a|b|c".
	 */
	public static final String CCODE_SEPERATOR = "|";
	
	/**
	 * Keys used both as request parameters and as alpha-data keys; buildAddContition and
	 * buildDeleteContition read values back under the same keys, so renaming one side breaks the
	 * round trip.
	 */
	public static final String SETTYPE_KEY = "settype";
	public static final String TONEBOXID = "toneboxid";
	public static final String CALLERNUMBER_KEY = "callernumber";
	public static final String ADDCCODE_KEY = "addccode";
	public static final String CCODE_KEY = "ccode";
	public static final String SETID_KEY = "setid"; 
	
	/**
	 * PROFILE_TYPE comes from getValue(), while the other type constants come from ordinal(), so
	 * the two kinds of constant are not interchangeable.
	 */
	public static final int PROFILE_TYPE = RBTSetType.PROFILE.getValue();
	public static final int RBT_TYPE_DEFAULT = RBTSetType.DEFAULT.ordinal();
	public static final int RBT_TYPE_EMPTY = RBTSetType.EMPTY.ordinal();
	public static final int RBT_TYPE_GROUP = RBTSetType.GROUP.ordinal();
	public static final int RBT_TYPE_SMS_RBT = RBTSetType.SMSRBT.ordinal();
	
	/**
	 * Regex used after a code when removing it from a joined list: it also consumes one following
	 * "|" if there is one.
	 */
	public static final String SEPERATE_REGEX = "\\|?";
	
	/**
	 * Creates the instance on first call and returns the same object afterwards.
	 */
	public static MyRBTSettingProxy getInstance() {
	    if (instance == null) {
            instance = new MyRBTSettingProxy();
        }
        return instance;
	}
	
	private MyRBTSettingProxy(){
	}
	
	@Override
	public void addSingleData(ToneSetting data) {
		if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
			data.setSetid(String.valueOf(System.currentTimeMillis()));
		}
		super.addSingleData(data);
		
		// For settype 2, every listed tone and tone box row is stamped with that type. All older
		// settype 2 settings are then deleted, so the newest one is the only settype 2 row left.
		if (data.getSettype() != null && data.getSettype() == 2) {
			String ccodeStr = data.getTonecode();
			if (ccodeStr != null) {
				// Splits "a|b" into {"a","b"}; each element becomes a MyRBTContent keyed by ccode
				// and updated by primary key in one batch.
				String[] ccodeArr = ccodeStr.split("\\|");
				if (ccodeArr != null) {
					MyRBTContent[] music = new MyRBTContent[ccodeArr.length];
					for (int i=0; i<music.length; i++) {
						music[i] = new MyRBTContent();
						music[i].setCcode(ccodeArr[i]);
						music[i].setiSettyptye(data.getSettype());
					}
					RBTDatabaseFacade.getInstance().updateByPks(music);
				}
			}
			String toneboxidStr = data.getToneboxid();
			if (toneboxidStr != null) {
				String[] toneboxidArr = toneboxidStr.split("\\|");
				if (toneboxidArr != null) {
					MyRBTToneBoxContent[] toneBox = new MyRBTToneBoxContent[toneboxidArr.length];
					for (int i=0; i<toneBox.length; i++) {
						toneBox[i] = new MyRBTToneBoxContent();
						toneBox[i].setToneboxid(toneboxidArr[i]);
						toneBox[i].setiSettyptye(data.getSettype());
					}
					RBTDatabaseFacade.getInstance().updateByPks(toneBox);
				}
			}
			// Deletes rows whose ts is below this setting's ts. A null ts is treated as 0, so
			// nothing is deleted in that case.
			final QueryAidParameter p = new QueryAidParameter();
			p.setExtraWherePart(" ts < ? and settype = ? ");
            p.setExtraArgValues(new String[] { 
            		String.valueOf(data.getTs() == null ? 0 : data.getTs()),
            		String.valueOf(2)});
            RBTDatabaseFacade.getInstance().delete(null, ToneSetting.class, p);
		}
	}

    @Override
    public int deleteSingleData(Object data) {
        if (data instanceof ToneSetting) {
            ToneSetting st = getSingleData((ToneSetting) data);
            if (st != null) {
                if (st.getSettype() != null && st.getSettype() == 2) {
                    String ccode = st.getTonecode();
                    String toneboxid = st.getToneboxid();
                    // reset the tone (or tone box) that this setting referenced back to unset
                    if (StringUtils.isBlank(ccode)) {
                        MyRBTToneBoxContent toneBox = new MyRBTToneBoxContent();
                        toneBox.setToneboxid(toneboxid);
                        toneBox.setiSettyptye(RBTSetType.EMPTY.ordinal());
                        MyRBTProxy.getInstance().updateSingleToneBoxData(toneBox);
                    } else {
                        MyRBTContent music = new MyRBTContent();
                        music.setCcode(ccode);
                        music.setiSettyptye(RBTSetType.EMPTY.ordinal());
                        MyRBTProxy.getInstance().updateSingleData(music);
                    }
                }
                return RBTDatabaseFacade.getInstance().delete(data, ToneSetting.class);
            }
        }
        return 0;
    }
	
	@Override
	public ToneSetting getSingleData(ToneSetting data) {
		QueryAidParameter qap = new QueryAidParameter();
        qap.setOrderBy(" ts desc ");
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, data, ToneSetting.class, null, qap);
        if (returnItems.length > 0) {
        	return returnItems[0];
        } else {
        	return null;
        }
	}


    /**
     * Finds the GROUP-type setting whose callernumber equals the group code; when several match,
     * the first row returned by the facade wins.
     */
    public ToneSetting getToneSetting(String groupCode) {
        ToneSetting tc = new ToneSetting();
        tc.setCallernumber(groupCode);
        tc.setSettype(RBTSetType.GROUP.ordinal());
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(tc, ToneSetting.class);

        if (returnItems != null && returnItems.length != 0) {
            return returnItems[0];
        } else {
            return null;
        }
    }

    /**
     * Returns the setting's tone codes, or its tone box ids when it has no tone code; returns ""
     * when the group has no setting at all.
     */
    public String getToneCodesByGroupCode(String groupCode) {
        String ccodeStr = "";
        ToneSetting st = getToneSetting(groupCode);
        if(st == null){
        	return ccodeStr;
        }
        
        if (StringUtils.isBlank(st.getTonecode())) {
			ccodeStr = st.getToneboxid();
		} else {
			ccodeStr = st.getTonecode();
		}
        
        return ccodeStr ;
    }

    /**
     * Matches with LIKE '%code%', so any setting whose joined tonecode contains the value as a
     * substring is found, e.g. "12" matches "5123|77". No order is given, so the first returned
     * row is used.
     */
    public ToneSetting getSettingByToneCode(String tonecode) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("tonecode like ?");
        qp.setExtraArgValues(new String[] { "%" + tonecode + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Same substring match as getSettingByToneCode, applied to the joined toneboxid column.
     */
    public ToneSetting getSettingByToneBoxid(String toneboxid) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("toneboxid like ?");
        qp.setExtraArgValues(new String[] { "%" + toneboxid + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Like getSettingByToneCode but limited to rows whose settype equals '3'.
     */
    public ToneSetting getGroupSettingByToneCode(String tonecode) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("tonecode like ? and settype = '3'");
        qp.setExtraArgValues(new String[] { "%" + tonecode + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Like getSettingByToneBoxid but limited to rows whose settype equals '3'.
     */
    public ToneSetting getGroupSettingByToneBoxid(String toneboxid) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("toneboxid like ? and settype = '3'");
        qp.setExtraArgValues(new String[] { "%" + toneboxid + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Substring match on tonecode, limited to rows whose settype equals '4'.
     */
    public ToneSetting getSmsSettingByToneCode(String tonecode) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("tonecode like ? and settype = '4'");
        qp.setExtraArgValues(new String[] { "%" + tonecode + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Substring match on toneboxid, limited to rows whose settype equals '4'.
     */
    public ToneSetting getSmsSettingByToneBox(String toneboxid) {
        QueryAidParameter qp = new QueryAidParameter();
        qp.setExtraWherePart("toneboxid like ? and settype = '4'");
        qp.setExtraArgValues(new String[] { "%" + toneboxid + "%" });
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(false, null, ToneSetting.class, null, qp);

        if (returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }
    
    /**
     * Returns the first setting of DEFAULT type, or null when there is none; callers that append
     * to it rely on such a row existing.
     */
    public ToneSetting getDefaultSetting() {
        ToneSetting tc = new ToneSetting();
        tc.setSettype(RBTSetType.DEFAULT.ordinal());
        ToneSetting[] returnItems = RBTDatabaseFacade.getInstance().query(tc, ToneSetting.class);

        if (returnItems == null || returnItems.length == 0) {
            return null;
        } else {
            return returnItems[0];
        }
    }

    @Override
    protected void updateSingleData(ToneSetting data) {
        RBTDatabaseFacade.getInstance().updateByPk(data);
    }
    
    @Override
    public List<ToneSetting> getListData(ToneSetting data) {
    	if (data == null) {
    		data = new ToneSetting();
    	}
    	data.setLanguage(RBTApplication.getInstance().getLanguageSetter().getLanguage());
        ToneSetting[] localSettings = RBTDatabaseFacade.getInstance().query(data, ToneSetting.class);

        return Arrays.asList(localSettings);
    }

    /**
     * Removes one tone box id from the setting that contains it, e.g. "a|b|c" minus "b" gives
     * "a|c". If nothing remains, the whole setting is deleted through deleteSingleData, which also
     * resets type marks for settype 2 rows.
     */
    public void removeToneBoxidFromMyRBTSettings(String toneboxid) {
        ToneSetting st = getSettingByToneBoxid(toneboxid);
        if (st != null) {
            String toneboxidSet = st.getToneboxid();

            if (toneboxidSet != null && toneboxidSet.indexOf(toneboxid) >= 0) {
            	// replaceAll treats the id as a regex pattern followed by an optional separator.
            	String updatedToneboxidSet = toneboxidSet.replaceAll(toneboxid + MyRBTSettingProxy.SEPERATE_REGEX, "");
                if (updatedToneboxidSet.equals("")) {
                    deleteSingleData(st);
                }
                else {
                    st.setToneboxid(updatedToneboxidSet);
                    updateSingleData(st);
                }
            }
        }
    }
    
    /**
     * Same removal as the tone box version, but on the joined tonecode of the setting found by
     * getSettingByToneCode.
     */
    public void removeCCodeFromMyRBTSettings(String ccode) {
        ToneSetting st = getSettingByToneCode(ccode);
        if (st != null) {
            String ccodeSet = st.getTonecode();
            if (ccodeSet != null && ccodeSet.indexOf(ccode) >= 0) {
                String updatedCCodeSet = ccodeSet.replaceAll(ccode + MyRBTSettingProxy.SEPERATE_REGEX, "");
                if (updatedCCodeSet.equals("")) {
                    deleteSingleData(st);
                }
                else {
                    st.setTonecode(updatedCCodeSet);
                    updateSingleData(st);
                }
            }
        }
    }
    
    @Override
    protected String getPKValue(ToneSetting data) {
        return data.getSetid();
    }

    @Override
    protected ToneSetting buildAddContition(Object returnObj) {
    	ToneSetting data = new ToneSetting();
        SetToneResp result = (SetToneResp) returnObj;
        if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
        	result.setSetid(String.valueOf(new Date().getTime()));
		}
        data.setSetid(result.getSetid());
        data.setSettype((Integer) result.getAlphaData(SETTYPE_KEY));
        data.setTonecode((String) result.getAlphaData(CCODE_KEY));
        data.setToneboxid((String) result.getAlphaData(TONEBOXID));
        data.setCallernumber((String) result.getAlphaData(CALLERNUMBER_KEY));
        data.setTimetype(1);
        data.setLanguage((String) result.getAlphaData("lang"));
        data.setTs(getCurrentTime());
        return data;
    }

    @Override
    protected ToneSetting buildDeleteContition(Object returnObj) {
        DelSetToneResp result = (DelSetToneResp) returnObj;
        ToneSetting ts = new ToneSetting();
        int settype = 0;
        if (result != null && result.getAlphaData(SETTYPE_KEY) != null)
            settype = (Integer) result.getAlphaData(SETTYPE_KEY);
        if (settype == 2) {
            ts.setSettype(settype);
        } else {
            ts.setSetid((String) result.getAlphaData(SETID_KEY));
        }

        return ts;
    }

    @Override
    protected boolean checkAddSingleDataRespSuccess(Object response) {
        SetToneResp result = (SetToneResp) response;
        return (result != null && result.getSetid() != null);
    }
    
    @Override
    protected boolean checkUpdateSingleDataRespSuccess(Object response) {
        EditSetToneResp result = (EditSetToneResp) response;
        return (result != null && result.getResultcode() == 0 && result.getErrcode() == 0);
    }
    
    @Override
    protected boolean checkDeleteSingleDataRespSuccess(Object response) {
        DelSetToneResp result = (DelSetToneResp) response;
        return (result != null && result.getResultcode() == 0 && result.getErrcode() == 0);
    }

    @Override
    protected boolean checkSyncWithServerSuccess(Object response) {
        QuerySettingToneResp result = (QuerySettingToneResp) response;
        return (result != null && result.getErrcode() == 0);
    }

    /**
     * Adds a DEFAULT setting for one tone code. The flag is forwarded, but requestAddSingleData
     * leaves it out of the request when it equals 1.
     */
    public void requestAddDefaultSetTone(Context cxt, String toneID, Handler h, int flag) {
        ToneSetting setting = new ToneSetting();
        setting.setTonecode(toneID);
        setting.setSettype(RBTSetType.DEFAULT.ordinal());
        setting.setFlag(flag);
        requestAddSingleData(cxt, setting, h);
    }
    
    /**
     * Same as the tone-code variant, but the DEFAULT setting names a tone box id instead.
     */
    public void requestAddDefaultSetTonebox(Context cxt, String toneboxid, Handler h, int flag) {
        ToneSetting setting = new ToneSetting();
        setting.setToneboxid(toneboxid);
        setting.setSettype(RBTSetType.DEFAULT.ordinal());
        setting.setFlag(flag);
        requestAddSingleData(cxt, setting, h);
    }

    @Override
    public void requestAddSingleData(Context cxt, ToneSetting item, Handler h) {
        RequestParams params = new RequestParams();
        params.put(CCODE_KEY, item.getTonecode());
        params.put(TONEBOXID, item.getToneboxid());
        params.put(SETTYPE_KEY, item.getSettype());
        params.put("boxflag", "0");
        params.put("timetype", "2");
        params.put("starttime", Utils.parseSystemDate("000000"));
        params.put("endtime", Utils.parseSystemDate("235959"));
        if (item.getFlag() != 1) {
        	params.put("flag", item.getFlag());
		}

        AbsRequest req = new SetToneRequest(cxt, h, params);
        req.putAlphaData("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        req.putAlphaData("settype", item.getSettype());
        req.putAlphaData("ccode", item.getTonecode());
        req.putAlphaData("toneboxid", item.getToneboxid());
        req.sendHttpRequest();
    }

    @Override
    public void requestUpdateSingleData(Context cxt, ToneSetting item, Handler h) {
        RequestParams params = new RequestParams();
        params.put(SETID_KEY, item.getSetid());
        params.put(CCODE_KEY, item.getTonecode());
        params.put(CCODE_KEY, item.getTonecode());
        params.put("boxflag", "0");
        params.put("timetype", "1");

        EditSetToneRequest req = new EditSetToneRequest(cxt, h, params);
        req.sendHttpRequest();
    }

    @Override
    public void requestDeleteSingleData(Context cxt, ToneSetting item, Handler h) {
        if (item == null) {
            return;
        }

        RequestParams params = new RequestParams();
        if (item.getSettype() != 2) {
            params.put(SETID_KEY, item.getSetid());
        }

        AbsRequest req = new DelSetToneRequest(cxt, h, params);
        req.putAlphaData(SETID_KEY, item.getSetid());
        req.putAlphaData(SETTYPE_KEY, item.getSettype());
        req.sendHttpRequest();
    }
    
    @Override
    public void requestListData(Context cxt, Handler h) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        AbsRequest req = new QuerySettingToneRequest(cxt, h, params);
        req.sendHttpRequest();
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected String getPKName() {
        return SETID_KEY;
    }

    /**
     * Builds one DEFAULT setting that can carry both a tone code and a tone box id, then sends it
     * through the normal add path.
     */
    public void requestAddDefaultSetTone(Context cxt, String toneID, String toneboxid, Handler h) {
        ToneSetting setting = new ToneSetting();
        setting.setToneboxid(toneboxid);
        setting.setTonecode(toneID);
        setting.setSettype(RBTSetType.DEFAULT.ordinal());
        requestAddSingleData(cxt, setting, h);
    }

    /**
     * Appends the tone box id to the DEFAULT setting's joined list and sends an edit for that
     * setting. The setid of any setting already holding the id goes along as "fromSetId", and
     * addccode carries only the newly added id.
     */
    public void requestAddRBTToneboxToDefaultSetTone(Context cxt, String toneboxid, Handler h) {
		String setid = null;
		ToneSetting temp = getInstance().getSettingByToneBoxid(toneboxid);
		if (temp != null) {
			setid = temp.getSetid();
		}

		ToneSetting set = getDefaultSetting();
		// getDefaultSetting may return null, and an unset toneboxid is concatenated as the text
		// "null" here.
		set.setToneboxid(set.getToneboxid() + CCODE_SEPERATOR + toneboxid);

		RequestParams params = new RequestParams();
		params.put(SETID_KEY, set.getSetid());
		params.put(TONEBOXID, set.getToneboxid());
		params.put("boxflag", "0");
		params.put("timetype", "1");

		AbsRequest req = new EditSetToneRequest(cxt, h, params);
		req.putAlphaData(ADDCCODE_KEY, toneboxid);
		if (setid != null) {
			req.putAlphaData("fromSetId", setid);
		}
		req.sendHttpRequest();
	}
    
    /**
     * Tone-code counterpart of requestAddRBTToneboxToDefaultSetTone: it appends toneID to the
     * DEFAULT setting's tonecode list and sends an edit request.
     */
    public void requestAddRBTToDefaultSetTone(Context cxt, String toneID, Handler h) {
    	String setid = null;
    	ToneSetting temp=getInstance().getSettingByToneCode(toneID);
    	if(temp!=null){
    		setid=temp.getSetid();
    	}
        ToneSetting set = getDefaultSetting();
        set.setTonecode(set.getTonecode() + CCODE_SEPERATOR + toneID);

        RequestParams params = new RequestParams();
        params.put(SETID_KEY, set.getSetid());
        params.put(CCODE_KEY, set.getTonecode());
        params.put("boxflag", "0");
        params.put("timetype", "1");

        AbsRequest req = new EditSetToneRequest(cxt, h, params);
        req.putAlphaData(ADDCCODE_KEY, toneID);
        if (setid != null) {
            req.putAlphaData("fromSetId", setid);
        }
        req.sendHttpRequest();
    }

    /**
     * Sends a fresh settype 2 set-tone request as a POST body. The body holds every code from
     * DefaultToneSettingCache rather than just toneID. The existing DEFAULT setting's setid is
     * passed as "fromSetId" when one exists.
     */
    public void requestAddRBTToDefaultSetTone1(Context cxt, String toneID, Handler h) {
        String setid = null;
        ToneSetting set = getDefaultSetting();
        if (set != null) {
            setid = set.getSetid();
        }

        RequestParams params = new RequestParams();
        String allCCodes = ToneSetting.DefaultToneSettingCache.getCache().concatToneCodes();
        params.put(CCODE_KEY, allCCodes);
        params.put("settype", 2);

        params.put("boxflag", "0");
        params.put("timetype", "2");
        params.put("starttime", Utils.parseSystemDate("000000"));
        params.put("endtime", Utils.parseSystemDate("235959"));
        
        AbsRequest req = new SetToneRequest(cxt, h, null);
        req.setRequestMethod(IHttpRequest.RequestMethod.POST);
        // Parameters are URL-encoded into the body because the request was created without params.
        // If UTF-8 encoding throws, only a log entry is written and the request is still sent
        // without a body.
        String urlString = params.generateParamURLSegment();
        Log.i("cyy", "settone post parameter:" + urlString);
        try {
            byte[] body = urlString.getBytes("UTF-8");
            req.setBody(body);
        } catch (UnsupportedEncodingException e) {
            Log.v("MyRBTSettingProxy", e.toString());
        }
        req.putAlphaData("settype", 2);
        req.putAlphaData("ccode", allCCodes);
        // addccode holds the full code list, so the success handlers below see every default tone,
        // not just the added one.
        req.putAlphaData("addccode", allCCodes);
        req.putAlphaData("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        if (setid != null) {
            req.putAlphaData("fromSetId", setid);
        }
        req.sendHttpRequest();
    }

    /**
     * Marks every locally stored MyRBTContent as DEFAULT if its ccode is in the addccode list, and
     * as EMPTY otherwise. Example: list "a|b" with local a, b, c gives a and b DEFAULT and c
     * EMPTY. All rows are written back in one batch.
     */
    public void handleRemoveToneFromDefaultSetToneSuccess(SetToneResp result) {
        String cCode = (String) result.getAlphaData(ADDCCODE_KEY);
        if (cCode == null) {
            return;
        }
        String[] ccodeArr = cCode.split("\\|");
        if (ccodeArr == null) {
            return;
        }
        
		List<MyRBTContent> myrbts = MyRBTProxy.getInstance().getListData(null);
        
        List<String> ccodeArrList  = Arrays.asList(ccodeArr);
        boolean flag;
        for(MyRBTContent mrc : myrbts){
        	flag = ccodeArrList.contains(mrc.getCcode());
        	if(!flag){
        		mrc.setiSettyptye(RBTSetType.EMPTY.ordinal());
        	}else{
        		mrc.setiSettyptye(RBTSetType.DEFAULT.ordinal());
        	}
        }
        RBTDatabaseFacade.getInstance().updateByPks(myrbts.toArray(new MyRBTContent[0]));
    }

    /**
     * Marks only the listed codes as DEFAULT; content rows not in the list keep their current
     * type.
     */
    public void handleAddRBTToDefaultSettingSuccess(SetToneResp result) {
        String cCodes = (String) result.getAlphaData(ADDCCODE_KEY);
        if (cCodes == null) {
            return;
        }
        String[] ccodeArr = cCodes.split("\\|");
        if (ccodeArr == null) {
            return;
        }
        MyRBTContent[] music = new MyRBTContent[ccodeArr.length];
        for (int i = 0; i < music.length; i++) {
            music[i] = new MyRBTContent();
            music[i].setCcode(ccodeArr[i]);
            music[i].setiSettyptye(RBTSetType.DEFAULT.ordinal());
        }
        RBTDatabaseFacade.getInstance().updateByPks(music);
    }
    
    /**
     * Formats now as yyyyMMddHHmmssSSS and parses it as a long. The 17 digits fit in a long and
     * sort in time order, which is what the ts comparisons rely on.
     */
    private long getCurrentTime(){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.US);
		return Long.valueOf((dateFormat.format(Calendar.getInstance().getTime())));
    }
    
    
    /**
     * Walks the list backwards so that removing index i does not shift entries not yet visited.
     * Rows with no tone code and no tone box id are dropped. Rows with only a tone code are
     * dropped if they are GROUP rows with "|" after position 0 (several codes), or if their type
     * is not DEFAULT, GROUP, PROFILE or SMS. Rows with a tone box id are kept.
     */
    private void filterNecessoryRBTTypes(List<ToneSetting> settingList) {
	    LogX.getInstance().info(LOG_TAG, "filterNecessoryRBTTypes|" + " in settingList size:" + settingList.size());
	    for (int i = settingList.size() - 1; i >= 0; i--) {
	    	int rbtType = settingList.get(i).getSettype();
	    	String tonecode = settingList.get(i).getTonecode();
	    	String toneboxid = settingList.get(i).getToneboxid();
	    	
	    	if(StringUtils.isBlank(tonecode) && StringUtils.isBlank(toneboxid)){
	    		settingList.remove(i);
	    	} else if (!StringUtils.isBlank(tonecode) && StringUtils.isBlank(toneboxid)) {
	    		if(rbtType == RBT_TYPE_GROUP && (tonecode.indexOf("|")>0)) {
	    			settingList.remove(i);
	    		} else {
	    			if (rbtType != RBT_TYPE_DEFAULT
		    				&& rbtType != RBT_TYPE_GROUP
		    				&& rbtType != PROFILE_TYPE
		    				&& rbtType != RBT_TYPE_SMS_RBT	) {
		    			settingList.remove(i);
		    		}
	    		}
		    }
	    }
	    LogX.getInstance().info(LOG_TAG, "filterNecessoryRBTTypes|" +"out settingList size:" + settingList.size());
    }

    @Override
    protected void updateListData(Object response) {
        QuerySettingToneResp result = (QuerySettingToneResp) response;
        
        List<ToneSetting> toneSettingList = result.getSettone();
        String lang = (String)result.getRequestParams().get("lang");
        clearLocalCache();
        
        if (toneSettingList == null || toneSettingList.isEmpty()) {
        	MyRBTContactProxy.getInstance().initContactListToneNames();
        	return;
		}
        
        // After filtering, any row with a blank tone code is guaranteed to have a tone box id, so
        // the split below on getToneboxid() has a value to work on.
        filterNecessoryRBTTypes(toneSettingList);
        if (toneSettingList.isEmpty()) {
        	MyRBTContactProxy.getInstance().initContactListToneNames();
			return;
		}
        
        List<MyRBTContent> myrbtContentList = new ArrayList<MyRBTContent>();
        List<MyRBTToneBoxContent> myrbtToneboxContentList = new ArrayList<MyRBTToneBoxContent>();
        
        // Each setting is stamped with the request's language and the current time, then its codes
        // or box ids are split to mark the matching content rows with its type.
        for (ToneSetting toneSetting : toneSettingList) {
			toneSetting.setLanguage(lang);
			toneSetting.setTs(getCurrentTime());
			
			if(StringUtils.isBlank(toneSetting.getTonecode())) {
				String[] idArray = toneSetting.getToneboxid().split("\\|");
				for (int i = 0; i < idArray.length; i++) {
					MyRBTToneBoxContent myrbtToneboxContent = new MyRBTToneBoxContent();
					myrbtToneboxContent.setToneboxid(idArray[i]);
					myrbtToneboxContent.setiSettyptye(toneSetting.getSettype());
					myrbtToneboxContentList.add(myrbtToneboxContent);
				}
			} else {
				String[] codeArray = toneSetting.getTonecode().split("\\|");
				for (int i = 0; i < codeArray.length; i++) {
					MyRBTContent myrbtContent = new MyRBTContent();
					myrbtContent.setCcode(codeArray[i]);
					myrbtContent.setiSettyptye(toneSetting.getSettype());
					myrbtContentList.add(myrbtContent);
				}
			}
		}
        RBTDatabaseFacade.getInstance().updateByPks(myrbtContentList.toArray(new MyRBTContent[0]));
        RBTDatabaseFacade.getInstance().updateByPks(myrbtToneboxContentList.toArray(new MyRBTToneBoxContent[0]));
        
	    // Settings are inserted only after the content rows are updated; the inserted list is the
	    // filtered one.
	    RBTDatabaseFacade.getInstance().insert(toneSettingList.toArray(new ToneSetting[0]));
        MyRBTContactProxy.getInstance().initContactListToneNames();
    }

	@Override
	public Cursor getCursor() {
		return null;
	}

}
