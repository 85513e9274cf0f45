/*
 * Manages ringtone groups stored in the local database. It reads and updates groups by group code
 * and sends add, delete and query requests to the server. The base class's check and build
 * callbacks apply the responses to the local table. A group's members are kept in its uid as a
 * pipe-separated list of phone numbers. Helper methods append numbers to one group, strip numbers
 * from all groups, and turn one group's uid into a name-sorted member list using the contact
 * proxy's map.
 */
package com.norrifen.ranan.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.model.ContactNameComparator;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.AddGroupRequest;
import com.norrifen.ranan.logic.request.DelGroupRequest;
import com.norrifen.ranan.logic.request.QueryGroupRequest;
import com.norrifen.ranan.model.AddGroupResp;
import com.norrifen.ranan.model.DelGroupResp;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.QueryGroupResp;
import com.norrifen.ranan.model.RBTContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * RBT分组的业务类
 * 
 */
public final class MyRBTGroupProxy extends LocalCacheProxy<Group>
{

    private static final String LOG_TAG = "--MyRBTGroupProxy--";

    private static final String NAME = "myrbt_group";

    /**
     * uid之间分割的分隔符
     */
    private static final String UID_SEPARATOR = "|";

    /**
     * uid之间分割的分隔符正在
     */
    private static final String UID_SEPARATOR_REGEX = "\\|?";

    /**
     * 用户多选设置的号码分割符
     */
    public static final String CCODE_SEPERATOR = "|";

    private static MyRBTGroupProxy ins;

    /**
     * Lazily creates the shared instance without locking.
     */
    public static MyRBTGroupProxy getInstance()
    {
        if (ins == null)
        {
            ins = new MyRBTGroupProxy();
        }
        return ins;
    }

    private MyRBTGroupProxy()
    {
    }

    @Override
    protected String getName()
    {
        return NAME;
    }

    @Override
    protected String getPKName()
    {
        // The group code is the primary key used by updateByPk, by the delete request parameter
        // and by buildDeleteContition.
        return "groupcode";
    }

    @Override
    protected String getPKValue(Group data)
    {
        return data.getGroupcode();
    }

    @Override
    public List<Group> getListData(Group data)
    {
        // Wraps the query array with Arrays.asList, so the returned list is fixed-size: callers
        // can set elements but cannot add or remove them.
        return Arrays.asList(RBTDatabaseFacade.getInstance().query(data, Group.class));
    }

    @Override
    public Group getSingleData(Group data)
    {
        LogX.getInstance().info(LOG_TAG, "getSingleData:" + data.toString());
        // Returns the first matching row, or null when no row matches.
        Group[] groups = RBTDatabaseFacade.getInstance().query(data, Group.class);
        if (groups.length > 0)
        {
            return groups[0];
        }
        else
        {
            return null;
        }
    }

    @Override
    public void updateSingleData(Group data)
    {
        LogX.getInstance().info(LOG_TAG, "updateSingleData:" + data.toString());
        RBTDatabaseFacade.getInstance().updateByPk(data);
    }

    @Override
    public void requestAddSingleData(Context context, Group data, Handler handler)
    {
        LogX.getInstance().info(LOG_TAG, "requestAddSingleData:" + data.toString());
        // The add request carries no parameters taken from data.
        RequestParams params = new RequestParams();

        AbsRequest request = new AddGroupRequest(context, handler, params);
        request.sendHttpRequest();
    }

    @Override
    public void requestDeleteSingleData(Context context, Group data, Handler handler)
    {
        LogX.getInstance().info(LOG_TAG, "requestDeleteSingleData:" + getPKName() + "=" + getPKValue(data));
        RequestParams params = new RequestParams();
        // buildDeleteContition later reads this group code back from the response's request
        // params.
        params.put(getPKName(), data.getGroupcode());

        AbsRequest request = new DelGroupRequest(context, handler, params);
        // setid is attached as extra request data rather than as a request parameter.
        request.putAlphaData("setid", data.getSetid());
        request.sendHttpRequest();
    }

    @Override
    public void requestListData(Context context, Handler handler)
    {
        LogX.getInstance().info(LOG_TAG, "requestListData");
        RequestParams params = new RequestParams();
        AbsRequest request = new QueryGroupRequest(context, handler, params);
        request.sendHttpRequest();
    }

    @Override
    public void requestUpdateSingleData(Context context, Group data, Handler handler)
    {
        // Only logs; no update request is sent.
        LogX.getInstance().info(LOG_TAG, "requestUpdateSingleData:" + data.toString());
    }

    @Override
    protected boolean checkAddSingleDataRespSuccess(Object respObj)
    {
        AddGroupResp resp = (AddGroupResp) respObj;
        // An add counts as successful whenever the response carries a non-null group code.
        boolean result = resp != null && resp.getGroupcode() != null;
        LogX.getInstance().info(LOG_TAG, "checkAddSingleDataRespSuccess:" + result);
        return result;
    }

    @Override
    protected boolean checkDeleteSingleDataRespSuccess(Object respObj)
    {
        DelGroupResp resp = (DelGroupResp) respObj;
        // A delete succeeds only when both resultcode and errcode are zero.
        boolean result = resp != null && resp.getResultcode() == 0 && resp.getErrcode() == 0;
        LogX.getInstance().info(LOG_TAG, "checkDeleteSingleDataRespSuccess:" + result);
        return result;
    }

    @Override
    protected boolean checkUpdateSingleDataRespSuccess(Object respObj)
    {
        LogX.getInstance().info(LOG_TAG, "checkDeleteSingleDataRespSuccess:false");
        // Update always reports failure.
        return false;
    }

    @Override
    protected Group buildAddContition(Object respObj)
    {
        // Acts only in local demo mode, and only for an error-free response with a non-blank group
        // code. In that case the group code is replaced by the current time in milliseconds as a
        // string and written to both the response and the returned condition. Every other case
        // returns null.
        if (RBTApplication.getInstance().getSystemConfig().isLocalDemo() && respObj instanceof AddGroupResp)
        {
            AddGroupResp resp = (AddGroupResp) respObj;
            if (resp.getErrcode() == 0 && !StringUtils.isBlank(resp.getGroupcode()))
            {
                Group group = new Group();
                String groupcode = String.valueOf(new Date().getTime());
                resp.setGroupcode(groupcode);
                group.setGroupcode(groupcode);
                return group;
            }
        }
        return null;
    }

    @Override
    protected Group buildDeleteContition(Object respObj)
    {
        DelGroupResp resp = (DelGroupResp) respObj;
        Group group = new Group();
        // The group code comes from the params the delete request was sent with, not from the
        // response body.
        String groupcode = (String) resp.getRequestParams().get(getPKName());
        LogX.getInstance().info(LOG_TAG, "buildDeleteContition:" + groupcode);
        group.setGroupcode(groupcode);

        return group;
    }

    @Override
    protected int deleteSingleData(Object respObj)
    {
        int rows = 0;
        // Only a Group condition, such as the one buildDeleteContition builds, deletes rows; any
        // other object returns 0.
        if (respObj instanceof Group)
        {
            rows = RBTDatabaseFacade.getInstance().delete(respObj, Group.class);
            LogX.getInstance().info(LOG_TAG, "deleteSingleData:" + getPKName() + "=" + getPKValue((Group)respObj) + "rows:"
                    + rows);
        }
        return rows;
    }

    @Override
    protected boolean checkSyncWithServerSuccess(Object respObj)
    {
        QueryGroupResp resp = (QueryGroupResp) respObj;
        // Sync counts as successful when the response has a groups wrapper, even one holding no
        // groups.
        boolean result = resp != null && resp.getGroups() != null;
        LogX.getInstance().info(LOG_TAG, "checkSyncWithServerSuccess:" + result);
        return result;
    }

    @Override
    protected void updateListData(Object respObj)
    {
        LogX.getInstance().info(LOG_TAG, "updateLocalData");
        QueryGroupResp resp = (QueryGroupResp) respObj;
        List<Group> list = resp.getGroups().getGroupList();
        // clearLocalCache runs before the emptiness check, so a null or empty server list ends
        // with nothing inserted.
        this.clearLocalCache();

        if (list == null || list.isEmpty())
        {
            LogX.getInstance().info(LOG_TAG, "updateLocalData empty data list.");
        }
        else
        {
            LogX.getInstance().info(LOG_TAG, "updateLocalData data size:" + list.size());
            RBTDatabaseFacade.getInstance().insert(list.toArray(new Group[0]));
        }
    }

    /**
     * 将联系人添加到分组中
     */
	public void addContactsIntoGroup(Group group) {
		// A blank uid adds nothing and leaves the stored group untouched.
		if(StringUtils.isBlank(group.getUid()))
		{
			return;
		}
		Group temp = new Group();
		temp.setGroupcode(group.getGroupcode());
		// Looks the group up by group code alone; if no stored group matches, nothing is written.
		Group localGroup = getSingleData(temp);
		if(localGroup != null)
		{
			if(StringUtils.isBlank(localGroup.getUid()))
			{
				localGroup.setUid(group.getUid());
			}
			else
			{
				// Appends with the separator, so stored "111" plus incoming "222|333" gives
				// "111|222|333"; duplicate numbers are kept.
				localGroup.setUid(localGroup.getUid() + UID_SEPARATOR + group.getUid());
			}

            RBTDatabaseFacade.getInstance().updateByPk(localGroup);
		}
	}

    /**
     * 遍历所有分组，从组员列表中删除这些联系人
     * @param contacts
     */
	public void removeAndAddContactsFromGroups(List<RBTContact> contacts)
	{
		if(contacts == null || contacts.isEmpty())
		{
			return;
		}
		// Loads every group with a null condition and strips the given contacts' numbers from each
		// one.
		List<Group> groupList = getListData(null);
		if(groupList != null)
		{
			dispose(contacts, groupList);
		}
	}
	
	/**
	 * 将传进来的联系人从分组中删除
	 * 
	 * @param contacts 
	 * @param groupList 
	 */
	private void dispose(List<RBTContact> contacts, List<Group> groupList)
	{
		List<Group> updateGroups = new ArrayList<Group>();
		String uid = null;
		String uidTemp = null;
		for(Group groupTemp : groupList)
		{
			for(RBTContact contacsOfGroup : contacts)
			{
				if(groupTemp != null)
				{
					uid = groupTemp.getUid();
					if(groupTemp != null && uid != null)
					{
						if(uid.contains(contacsOfGroup.getPhoneNumber()))
						{
							// Removes each match of the number followed by an optional pipe: with
							// uid "111|123|456" and number 123 the result is "111|456". The group
							// is added once for each matching contact, so it can appear several
							// times in the batch.
							uidTemp = uid.replaceAll(contacsOfGroup.getPhoneNumber() + UID_SEPARATOR_REGEX, "");
							groupTemp.setUid(uidTemp);
							updateGroups.add(groupTemp);
						}
					}
				}
			}
		}
		if(!updateGroups.isEmpty())
		{
			// Only groups whose uid was rewritten are saved, in one batch update by primary key.
			RBTDatabaseFacade.getInstance().updateByPks(updateGroups.toArray(new Group[0]));
		}
	}

    /**
     * Member list of the current group. It starts empty, but updateTempGroupMemberList sets it to
     * null for a null group or a blank uid, so readers must handle null.
     */
    private List<RBTContact> tempGroupMemberList = Collections.emptyList();

    /**
     * @return the tempGroupMemberList
     */
    public List<RBTContact> getTempGroupMemberList()
    {
        return tempGroupMemberList;
    }

    /**
     * @param tempGroupMemberList the tempGroupMemberList to set
     */
    public void setTempGroupMemberList(List<RBTContact> tempGroupMemberList)
    {
        this.tempGroupMemberList = tempGroupMemberList;
    }

	/**
	 * 更新当前组员列表数据
	 */
	public void updateTempGroupMemberList(Group currentGroup)
	{
		if(currentGroup == null)
		{
			this.tempGroupMemberList = null;
			return;
		}

		String uid = currentGroup.getUid();
		if(uid == null || uid.equals(""))
		{
			this.tempGroupMemberList = null;
			return;
		}
		// Looks up each pipe-separated number in the contact proxy's map. A number with no
		// contact, or whose contact has a blank phone number, gets a new placeholder named by the
		// number, and that placeholder is not added to the map.
		String temp[] = uid.split("\\|");
		
		Map<String, RBTContact> allContact = MyRBTContactProxy.getInstance().getAllContactMap();
		List<RBTContact> groupMemberList = new ArrayList<RBTContact>();
		
		for(int j=0; j < temp.length; j++)
		{
			// 获取电话号码对应的联系人
			RBTContact contact = allContact.get(temp[j]);
			// 如果没有获取到联系人
			if(contact == null || StringUtils.isBlank(contact.getPhoneNumber()))
			{
				LogX.getInstance().warn(LOG_TAG, "server number not match local:" + temp[j]);
				contact = new RBTContact();
				// 如果没有号码所对应的人名
				contact.setName(temp[j]);
				contact.setPhoneNumber(temp[j]);
			}
			groupMemberList.add(contact);
		}
		// Sorted with ContactNameComparator, the same comparator the contact proxy uses for its
		// full list.
		Collections.sort(groupMemberList, new ContactNameComparator());
		this.tempGroupMemberList = groupMemberList;
	}

    @Override
    public Cursor getCursor()
    {
        // Groups provide no cursor; this always returns null.
        return null;
    }
}
