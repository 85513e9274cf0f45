/*
 * Caches the user's own ringback tones and tone boxes in two local tables, myrbt and myrbttonbox,
 * and sends the server calls that refresh or delete them. requestListData asks for the whole
 * library. checkSyncWithServerSuccess judges the list response, and updateListData filters the
 * tones, wipes both tables, fills in defaults and inserts fresh rows. Deletes of both kinds use
 * one request type whose parameters carry either a ccode or a toneboxid. buildDeleteContition
 * turns those echoed parameters back into a typed row, and deleteSingleData removes it locally and
 * from MyRBTSettingProxy's settings.
 */
package com.norrifen.ranan.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.DelPersonalToneRequest;
import com.norrifen.ranan.logic.request.GetBTLibRequest;
import com.norrifen.ranan.model.DelPersonalToneResp;
import com.norrifen.ranan.model.DownToneResp;
import com.norrifen.ranan.model.MyRBT;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTLibResp;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.ui.myrbt.RBTSetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明: 我的彩铃代理类
 */

public final class MyRBTProxy extends LocalCacheProxy<MyRBTContent> {

    private static final String LOG_TAG = "--MyRBTProxy--";

    private static final String NAME = "myrbt";
    
    private static final int TONE_TYPE = 1;
    
	/**
	 * Process-wide flag that is set and read only through the two static accessors below; nothing
	 * else in this class reads it.
	 */
	private static boolean isReqmytones= false;

    /**
     * Created lazily by getInstance on its first call; every later call returns this same object.
     */
    private static MyRBTProxy instance;

    /**
     * <默认构造函数>
     */

    private MyRBTProxy() {
    }

	public static boolean getReqmytones() {
		return isReqmytones;
	}

	public static void setReqmytones(boolean reqmytones) {
		isReqmytones = reqmytones;
	}
	
    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static MyRBTProxy getInstance() {
        if(null == instance) {
            instance = new MyRBTProxy();
        }
        return instance;
    }

    /**
     * Ignores its argument and returns every cached tone in a new mutable list, so callers can add
     * or remove items without touching the facade's array.
     */
    @Override
    public List<MyRBTContent> getListData(MyRBTContent content) {

        // 条件为null表示查询所有数据
        MyRBTContent[] results = RBTDatabaseFacade.getInstance().query(null, MyRBTContent.class);
        LogX.getInstance().info(LOG_TAG, "getListData size:" + results.length);
        return new ArrayList<MyRBTContent>(Arrays.asList(results));
    }

    
	/**
	 * Same as getListData but for tone boxes; the argument is not used as a filter.
	 */
	public List<MyRBTToneBoxContent> getToneBoxListData(MyRBTToneBoxContent content) {

        // 条件为null表示查询所有数据
    	MyRBTToneBoxContent[] results = RBTDatabaseFacade.getInstance().query(null, MyRBTToneBoxContent.class);
        LogX.getInstance().info(LOG_TAG, "getListData size:" + results.length);
        return new ArrayList<MyRBTToneBoxContent>(Arrays.asList(results));
    }
    
    @Override
    public MyRBTContent getSingleData(MyRBTContent content) {
        // Looks the tone up by its ccode primary key; a ccode with no row gets whatever queryByPk
        // returns for a miss.
        return RBTDatabaseFacade.getInstance().queryByPk(MyRBTContent.class, content.getCcode());
    }

	/**
	 * Returns at most one name: that of the cached tone with this ccode, or an empty list when
	 * none is cached, e.g. an unknown ccode yields [].
	 */
	public List<String> getToneNamesByToneCodes(String ccode) {
		MyRBTContent content = new MyRBTContent();
		content.setCcode(ccode);
		MyRBTContent myRBTContent = getSingleData(content);

		List<String> names = new ArrayList<String>();

		if (myRBTContent != null) {
			names.add(myRBTContent.getName());
		}

		return names;
	}
    
	public List<String> getToneNamesByToneBoxCodes(String toneBoxCode) {
		
		MyRBTToneBoxContent content = new MyRBTToneBoxContent();
		content.setToneboxid(toneBoxCode);
		// Query by example with only toneboxid set on the probe; only the first match's name is
		// kept, so the result has zero or one entry.
		MyRBTToneBoxContent[] myRBTContent = RBTDatabaseFacade.getInstance().query(content, MyRBTToneBoxContent.class);

		List<String> names = new ArrayList<String>();
		
		if(myRBTContent != null && myRBTContent.length != 0) {
			names.add(myRBTContent[0].getName());
		}

		return names;
	}

    
    @Override
    public void onDeleteSingleDataResp(Object resp) {
    	super.onDeleteSingleDataResp(resp);

    	// MyRBTProxy这里需要将myrbt本地缓存设置中的删除
        DelPersonalToneResp respone = (DelPersonalToneResp) resp;
    	if(checkDeleteSingleDataRespSuccess(resp)) {		
    		MyRBTSettingProxy.getInstance().removeCCodeFromMyRBTSettings(respone.getCcode());
    	}
    	
    }
    
    @Override
    public void requestAddSingleData(Context context, MyRBTContent data, Handler handler) {
    }

    @Override
    public void requestDeleteSingleData(Context context, MyRBTContent data, Handler handler) {
        RequestParams params = new RequestParams();
        // Sends ccode=<tone code>; buildDeleteContition later reads the same key back from the
        // response's request parameters.
        params.put(getPKName(), getPKValue(data));

        DelPersonalToneRequest request = new DelPersonalToneRequest(context, handler, params);
        request.sendHttpRequest();
    }

    public void requestDeleteSingleToneBoxData(Context context, MyRBTToneBoxContent data, Handler handler) {
        RequestParams params = new RequestParams();
        // Same request class as a tone delete but with only toneboxid set; the missing ccode is
        // what makes buildDeleteContition build a tone box row. Example: {toneboxid=B7} becomes a
        // MyRBTToneBoxContent with id B7.
        params.put("toneboxid", data.getToneboxid());

        DelPersonalToneRequest request = new DelPersonalToneRequest(context, handler, params);
        request.sendHttpRequest();
    }
    
    @Override
    public void requestListData(Context context, Handler handler) {
        RequestParams params = new RequestParams();
        // 获取全部数据，page值设定为1
        params.put("page", "1");
        // 获取全部数据，size值设定为0
        params.put("size", "0");
        GetBTLibRequest request = new GetBTLibRequest(context, handler, params);
        request.sendHttpRequest();
    }

    @Override
    public void requestUpdateSingleData(Context context, MyRBTContent data, Handler handler) {

    }

    /**
     * requestAddSingleData sends nothing and this returns null.
     */
    @Override
    protected MyRBTContent buildAddContition(Object resp) {
        return null;
    }

    @Override
    protected Object buildDeleteContition(Object resp) {
        MyRBTContent data = null;

        Object object = null;
        // The return type is Object because the row type depends on which parameter the request
        // carried; deleteSingleData dispatches on that type.
        DelPersonalToneResp response = (DelPersonalToneResp) resp;
        
        String ccode = (String) response.getRequestParams().get(getPKName());
        String toneboxId = (String) response.getRequestParams().get("toneboxid");
        
        //不为空——删除colortone;为空——删除toneboxid
        if(StringUtils.isBlank(ccode)) {
        	MyRBTToneBoxContent content = new MyRBTToneBoxContent();
        	content.setToneboxid(toneboxId);
        	object = content;
        }
        else {
        	data = new MyRBTContent();
            data.setCcode(ccode);
            object = data;
        }

        return object;
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected boolean checkAddSingleDataRespSuccess(Object resp) {
        // Add succeeds only when resp is non-null and both resultcode and errcode are 0; resp must
        // be a DownToneResp.
        DownToneResp response = (DownToneResp) resp;

        if(null != resp && response.getResultcode() == 0 && response.getErrcode() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean checkDeleteSingleDataRespSuccess(Object resp) {
        DelPersonalToneResp response = (DelPersonalToneResp) resp;
        // 无错误发生，直接删除
        if(null != resp && response.getResultcode() == 0 && response.getErrcode() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean checkSyncWithServerSuccess(Object resp) {
        // Sync counts as successful in two cases: ptotal is 0 (the server holds no tones, so an
        // empty result still has to be applied), or at least one of the two lists is present, even
        // if empty. A null resp fails.
        MyRBTLibResp response = (MyRBTLibResp) resp;
        if(null != resp) {
            // 原有彩铃全部删除需要跟服务器同步
            if(response.getPtotal() == 0) {
                return true;
            }

    		// myrbttonbox or myrbt 两者中有一个不为空就算操作成功
    		List<MyRBT> myRBTs = response.getMyRBTList();
    		List<MyRBTToneBoxContent> myRBTToneboxs = response
    				.getMyRBTToneboxList();

    		if (myRBTs != null || myRBTToneboxs != null) {
    			return true;
    		}
        }
        return false;
    }

    @Override
    protected boolean checkUpdateSingleDataRespSuccess(Object resp) {
        // Updates are never reported as successful, and requestUpdateSingleData sends nothing.
        return false;
    }

    @Override
    protected int deleteSingleData(Object data) {
        // Returns the number of rows deleted, or 0 when data is of neither type. The settings
        // entry is removed before the local row, whatever that delete returns.
        int deleteRowNum = 0;
        // 如果是要删除的是自选彩铃
        if(data instanceof MyRBTContent) {
            // 将设置中的myrbt也删除
            MyRBTSettingProxy.getInstance().removeCCodeFromMyRBTSettings(((MyRBTContent) data).getCcode());
            
            // 将本地myrbt数据删除
            deleteRowNum = RBTDatabaseFacade.getInstance().delete(data, MyRBTContent.class);
			
        } else if(data instanceof MyRBTToneBoxContent) {
        	// 如果是要删除的是组合音
            // 将设置中的组合音也删除
        	MyRBTSettingProxy.getInstance().removeToneBoxidFromMyRBTSettings(((MyRBTToneBoxContent) data).getToneboxid()); 
        	
        	// 将本地myrbttonbox数据删除
            deleteRowNum = RBTDatabaseFacade.getInstance().delete(data, MyRBTToneBoxContent.class);
        }

        return deleteRowNum;
    }

    @Override
    protected String getPKName() {
        // "ccode" is both the request parameter key and the column used by the base class's
        // key-based delete.
        return "ccode";
    }

    @Override
    protected String getPKValue(MyRBTContent data) {
        return data.getCcode();
    }

    @Override
    protected void updateListData(Object resp) {
        LogX.getInstance().info(LOG_TAG, "updateListData begin");

        // Expects a non-null response. Both tables are cleared even when the server lists are
        // empty, so an empty library leaves nothing cached.
        MyRBTLibResp response = (MyRBTLibResp) resp;
        List<MyRBT> myRBTs = null;
        if(null != response.getMyRBTList() && !response.getMyRBTList().isEmpty()) {
        	// Filtering runs before clearLocalCache. When the filter drops every entry, myRBTs is
        	// an empty list and no tone rows are inserted, e.g. a server list holding only types 2
        	// and 3 saves nothing.
        	myRBTs = clearDiyData(response.getMyRBTList());;
        }
        
        // 插入新数据之前，先清空本地缓存
        clearLocalCache();
        
        List<MyRBTToneBoxContent> myRBTToneboxs = response.getMyRBTToneboxList();

		if (myRBTs != null && !myRBTs.isEmpty()) {
			LogX.getInstance().info(LOG_TAG,
					"updateListData server data size:" + myRBTs.size());

			List<MyRBTContent> data2Save = new ArrayList<MyRBTContent>();
			diapose(response, myRBTs, data2Save);

			// 组装数据后才将其存入本地缓存
			long[] rowids = RBTDatabaseFacade.getInstance().insert(
					data2Save.toArray(new MyRBTContent[data2Save.size()]));
			LogX.getInstance().info(LOG_TAG,
					"updateListData insert rows:" + rowids.length);

			// The count is compared with the filtered list; a shortfall is only logged, and the
			// cache keeps whatever rows were inserted.
			if (rowids.length != myRBTs.size()) {
				LogX.getInstance().warn(LOG_TAG,
						"local cache not fully update:server return "
								+ myRBTs.size() + ", but local update "
								+ rowids.length + ".");
			}
		}
		
		if (myRBTToneboxs != null && !myRBTToneboxs.isEmpty()) {
			List<MyRBTToneBoxContent> data3Save = new ArrayList<MyRBTToneBoxContent>();
			// Each tone box from the response gets the request's lang before insertion.
			diaposeToneBoxContent(response, myRBTs, data3Save);
			long[] rowids = RBTDatabaseFacade.getInstance().insert(
					data3Save.toArray(new MyRBTToneBoxContent[data3Save.size()]));
			LogX.getInstance().info(LOG_TAG, "updateListData insert rows:" + rowids.length);

			if (rowids.length != myRBTToneboxs.size()) {
				LogX.getInstance().warn(LOG_TAG,
						"local cache not fully update:server return "
								+ myRBTToneboxs.size() + ", but local update "
								+ rowids.length + ".");
			}
		}

    }
    
    /**
     * 将返回的彩铃数据做下处理,只保留类型为空或为1的彩铃
     * @param myRBTs 服务器返回的彩铃列表
     */
    private List<MyRBT> clearDiyData( List<MyRBT> myRBTs) {
    	// Keeps entries whose content is non-null and whose type is null or 1; entries without
    	// content are dropped. Example: types [null, 1, 2] keep the first two.
    	List<MyRBT> myRBTList = new ArrayList<MyRBT>();
    	int len = myRBTs.size();
    	for (int i = 0; i < len; i++) {
			MyRBTContent myrbt = myRBTs.get(i).getContent();
			if (null != myrbt) {
				if(null == myrbt.getType() || (null != myrbt.getType() && myrbt.getType() == 1)){
					myRBTList.add(myRBTs.get(i));
				}
			} 
		}
		return myRBTList;
    }

	/**
	 * Changes the response's objects in place. For each tone it copies the purchase time from the
	 * wrapper onto the content, tags the content with the request's lang and marks its set type as
	 * EMPTY. Blank name, singer or provider becomes the localized unknown string, e.g. "  " trims
	 * to "" and is replaced.
	 */
	private void diapose(MyRBTLibResp response, List<MyRBT> myRBTs,
			List<MyRBTContent> data2Save) {
		// 设置语种
		String language = (String) response.getRequestParams().get(
				"lang");

		// Fetched once, outside the loop, and shared by all three fields.
		String unknown = RBTApplication.getInstance().getResources()
				.getString(R.string.null_string_to_unknown);
		for (int i = 0; i < myRBTs.size(); i++) {
			MyRBT myRBT = myRBTs.get(i);

			myRBT.getContent().setPurchaseTime(myRBT.getPurchaseTime());

			// 设置语种
			myRBT.getContent().setLanguage(language);
			// The stored value is the enum's ordinal, so reordering RBTSetType would change what
			// rows already saved mean.
			myRBT.getContent().setiSettyptye(RBTSetType.EMPTY.ordinal());
			// 空字符转换为Unknow
			MyRBTContent content = myRBT.getContent();

			String name = content.getName();
			String singer = content.getSinger();
			String spname = content.getSpname();
			if (null == name || "".equals(name.trim())) {
				content.setName(unknown);
			}

			if (null == singer || "".equals(singer.trim())) {
				content.setSinger(unknown);
			}

			if (null == spname || "".equals(spname.trim())) {
				content.setSpname(unknown);
			}

			data2Save.add(content);
		}
	}
    
    private void diaposeToneBoxContent(MyRBTLibResp response, List<MyRBT> myRBTs,
			List<MyRBTToneBoxContent> data2Save) {
		// 设置语种
		String language = (String) response.getRequestParams().get(
				"lang");

		if (response.getMyRBTToneboxList() != null) {
			for (MyRBTToneBoxContent box : response.getMyRBTToneboxList()) {

				box.setLanguage(language);
				data2Save.add(box);
			}
		}

	}

    @Override
    protected void updateSingleData(MyRBTContent data) {
        RBTDatabaseFacade.getInstance().updateByPk(data);
    }

    /**
     * Tone box counterpart of updateSingleData. It is not an override, so callers invoke it
     * directly.
     */
    protected void updateSingleToneBoxData(MyRBTToneBoxContent data) {
        RBTDatabaseFacade.getInstance().updateByPk(data);
    }
    
    @Override
    public Cursor getCursor() {
        // No cursor is offered; callers always get null.
        return null;
    }

    /**
     * <清理本地缓存>
     */
    @Override
    protected void clearLocalCache() {
        //先清空myrbttonbox表中的数据，再清空myrbt表
    	RBTDatabaseFacade.getInstance().execSQL("delete from myrbttonbox;");
    	
    	// super deletes every row of the table named by getName, here myrbt, so after this call
    	// both tables are empty.
    	super.clearLocalCache();
    }
}
