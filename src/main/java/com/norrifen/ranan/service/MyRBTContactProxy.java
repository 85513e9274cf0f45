/*
 * Loads the device's contacts once into a number-keyed map and a list, either on the calling
 * thread or on a new background thread that sends message 1 to a handler when done. Later it tags
 * those contacts with ringtone names and group codes taken from the stored groups. All access goes
 * through one lazily created instance, whose fields are the state shared by both loading paths.
 * initContactListToneNames only acts after a load has finished: it clears earlier tone data, drops
 * placeholders added by its previous run, then adds placeholders for group numbers missing from
 * the address book. clearContactList empties everything and starts a fresh background load.
 */
package com.norrifen.ranan.service;

import android.os.Handler;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.model.ContactNameComparator;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.ContactBuilder;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.RBTContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * RBT联系人业务类
 * 
 */

public final class MyRBTContactProxy extends Proxy<RBTContact>
{
    public static final int PHONE_CONTACT = 1;

    private static final String LOG_TAG = "--MyRBTContactProxy--";

    public static final String CCODE_SEPERATOR = "|";

    // 带实例 -----------------------------------
    private static MyRBTContactProxy instance;

    private MyRBTContactProxy()
    {
    }

    /**
     * Drops the shared instance, so the next getInstance call creates a new object with an empty
     * map, no list and all flags false.
     */
    public static void clearInstance()
    {
        instance = null;
    }

    /**
     * Creates the instance on first use without locking; every caller then shares this one object
     * and its cached contacts.
     */
    public static MyRBTContactProxy getInstance()
    {
        if (null == instance)
        {
            instance = new MyRBTContactProxy();
        }
        return instance;
    }

    // 带实例 -----------------------------------

    // 带数据 -----------------------------------

    /**
     * 所有联系人集合,key为联系人号码
     */
    private Map<String, RBTContact> allContactMap = Collections.emptyMap();

    /**
     * 所有联系人列表
     */
    private List<RBTContact> allContactList;

    /**
     * 所有联系人列表是否初始化完成标志位
     */
    private boolean allContactsInited = false;

    /**
     * 所有联系人列表是否正在初始化
     */
    private boolean allContactsIniting = false;

    /**
     * 联系人列表是否发生变化
     */
    private boolean contactListChanged = false;

    /**
     * 带铃音名的联系人列表是否已经初始化
     */
    private boolean contactListToneNamesInited = false;

    /**
     * demo模拟联系人
     */
    private static final Map<String, String> UNKNOWN_CONTACTS = new HashMap<String, String>();
    /**
     * Demo names keyed by phone number. In local demo mode, disposeNumbers uses them to name
     * placeholders for group numbers that have no contact.
     */
    static
    {
        UNKNOWN_CONTACTS.put("4008000001", "Abigial");
        UNKNOWN_CONTACTS.put("0565488928", "Jack");
        UNKNOWN_CONTACTS.put("0565479928", "Bart");
        UNKNOWN_CONTACTS.put("0565469928", "Bella");
        UNKNOWN_CONTACTS.put("0565483928", "Candice");
        UNKNOWN_CONTACTS.put("0565481928", "Karen");
        UNKNOWN_CONTACTS.put("0565489908", "Hardy");
        UNKNOWN_CONTACTS.put("0565419928", "Basil");
        UNKNOWN_CONTACTS.put("0565423928", "Lesley");
        UNKNOWN_CONTACTS.put("0565431928", "Maggie");
        UNKNOWN_CONTACTS.put("0565449908", "Benson");
        UNKNOWN_CONTACTS.put("0565001928", "Penny");
        UNKNOWN_CONTACTS.put("0565019908", "Edgar");
        UNKNOWN_CONTACTS.put("0565489900", "Fabian");
        UNKNOWN_CONTACTS.put("123456780", "Sophia");
        UNKNOWN_CONTACTS.put("123456781", "Dominic");
        UNKNOWN_CONTACTS.put("123456782", "Vicky");
        UNKNOWN_CONTACTS.put("223456789", "Tracy");
        UNKNOWN_CONTACTS.put("0565489928", "Jeremy");
        UNKNOWN_CONTACTS.put("923456789", "Lambert");
    }

    /**
     * Contact set with the rbt numbers
     */
    private Set<String> inexistentContacts = null;

    // 带数据 -----------------------------------

    @Override
    public List<RBTContact> getListData(RBTContact data)
    {
        // Loads on the calling thread on the first call and returns the cached list after that.
        // The result can be null if another thread's load has set the in-progress flag but not yet
        // stored the list.
        initContactList();
        return allContactList;
    }

    /**
     * Returns the live map held in the field, so a caller's changes affect the lookups done here.
     */
    public Map<String, RBTContact> getAllContactMap()
    {
        return allContactMap;
    }

    @Override
    public RBTContact getSingleData(RBTContact data)
    {
        LogX.getInstance().info(LOG_TAG, "getSingleData:" + data.toString());
        // Single lookups are not supported here; this logs the argument and returns null.
        return null;
    }

    /**
     * 初始化获得联系人列表
     */
    public void initContactList()
    {
        Logger.d(LOG_TAG, "initContactList, allContactsInited = " + allContactsInited + ", allContactsIniting = "
                + allContactsIniting);
        // The check and the set happen under one lock, so only one thread starts a load, while the
        // slow build below runs outside the lock. Neither flag is reset after a load, so later
        // calls return here unless clearContactList clears both flags.
        synchronized (this)
        {
            if (allContactsIniting || allContactsInited)
            {
                return;
            }

            /*
             * 先设置正在初始化的标识，防止线程同时运行
             */
            allContactsIniting = true;
        }

        ContactBuilder builder = new ContactBuilder();
        ContactUtils.buildAllContactList(RBTApplication.getInstance(), builder);
        builder.sort();
        allContactMap = builder.getContactMap();
        allContactList = builder.getContactList();
        if (allContactList != null)
        {
            LogX.getInstance().debug(LOG_TAG, "allContactList size :" + allContactList.size());
        }
        else
        {
            LogX.getInstance().debug(LOG_TAG, "allContactList size : 0");
        }

        // contactListChanged becomes true and stays true until a caller resets it with
        // setContactListChanged. inexistentContacts is dropped along with the old map, because the
        // new map holds no placeholders for the next tone pass to remove.
        setSyncedInApplicationLifeCycle(true);

        contactListChanged = true;

        // 联系人列表更新时，情况铃音的存在性
        this.inexistentContacts = null;

        /*
         * 无论如何，确认联系人列表已经获取过一遍了，后面不再获取
         */
        allContactsInited = true;
    }

    /**
     * Handler notified when a background load ends. Each initContactList(handler) call replaces
     * it, and removeHandler clears it.
     */
    private Handler mHandler;

    public void initContactList(Handler handler)
    {
        Logger.d(LOG_TAG, "initContactList(handler), allContactsInited = " + allContactsInited + ", allContactsIniting = "
                + allContactsIniting);
        mHandler = handler;
        // The check, build and notify steps all run on a new thread, so this method returns at
        // once. A thread is started even when a load is already done; it then exits at the flag
        // check without notifying.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (MyRBTContactProxy.this)
                {
                    if (allContactsIniting || allContactsInited)
                    {
                        return;
                    }

                    /*
                     * 先设置正在初始化的标识，防止线程同时运行
                     */
                    allContactsIniting = true;
                }

                long start = System.currentTimeMillis();
                LogX.getInstance().debug(LOG_TAG, "initContactList, start:" + System.currentTimeMillis());
                ContactBuilder builder = new ContactBuilder();
                ContactUtils.buildAllContactList(RBTApplication.getInstance(), builder);
                builder.sort();
                allContactMap = builder.getContactMap();
                allContactList = builder.getContactList();
                if (allContactList != null)
                {
                    LogX.getInstance().debug(LOG_TAG, "allContactList size :" + allContactList.size());
                }
                else
                {
                    LogX.getInstance().debug(LOG_TAG, "allContactList size : 0");
                }

                setSyncedInApplicationLifeCycle(true);

                contactListChanged = true;

                // 联系人列表更新时，情况铃音的存在性
                inexistentContacts = null;

                /*
                 * 无论如何，确认联系人列表已经获取过一遍了，后面不再获取
                 */
                allContactsInited = true;

                long end = System.currentTimeMillis();
                LogX.getInstance().debug(LOG_TAG, "initContactList, end:" + (end - start));
                // The message goes to whichever handler is set when the build ends, so calling
                // removeHandler before that point suppresses it.
                if (mHandler != null)
                    mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 
     * 初始化带铃音名的联系人列表信息
     * 
     */
    public void initContactListToneNames()
    {

        // Groups come from the group proxy's database query with a null condition. Tone data is
        // cleared before the null check, so a null group list still wipes earlier tone names.
        List<Group> currentGroupList = MyRBTGroupProxy.getInstance().getListData(null);

        /*
         * 将已存在的铃音名收集信息进行置空
         */
        clearContactListToneNames();
        if (null == currentGroupList)
        {
            return;
        }
        // If no contact load has finished, the contacts stay cleared and the tone-names flag is
        // not set.
        if (allContactsInited)
        {
            // 是否本地Demo模式
            boolean localDemo = RBTApplication.getInstance().getSystemConfig().isLocalDemo();

            // Outside demo mode, placeholders from the previous pass are removed from the map and
            // the list is rebuilt from the map's values. That loses the list order until the sort
            // below; in demo mode the placeholders are kept.
            if (inexistentContacts != null && !localDemo)
            {
                for (String inexistentContact : inexistentContacts)
                {
                    allContactMap.remove(inexistentContact);
                }
                allContactList = new ArrayList<RBTContact>(this.allContactMap.values());
            }

            // A fresh set collects this pass's placeholders so that the next pass can remove them.
            inexistentContacts = new HashSet<String>();

            disposeGroupList(currentGroupList, localDemo);

            // Re-sorts by name because disposeNumbers appends placeholders at the end of the list.
            Collections.sort(allContactList, new ContactNameComparator());

            /**
             * 置带铃音名的联系人列表已性标志位
             */
            setContactListToneNamesInited(true);
        }

    }

    /**
     * For each group, fetches the tone code string stored for its group code and converts it to
     * tone names. Groups that have names and a non-empty uid go on to disposeNumbers; a blank code
     * string, an empty name list or an empty uid skips the group.
     */
    private void disposeGroupList(List<Group> currentGroupList, boolean localDemo)
    {
        for (Group group : currentGroupList)
        {
            String groupCode = group.getGroupcode();

            String toneBoxCodeList = MyRBTSettingProxy.getInstance().getToneCodesByGroupCode(groupCode);

            if (toneBoxCodeList == null || toneBoxCodeList.trim().equals(""))
            {
                continue;
            }

            // A blank tone code in the group's tone setting means the stored codes are looked up
            // as tone box codes; otherwise they are looked up as tone codes.
            List<String> currentToneList = null;

            // 判断是单铃音还是多铃音
            boolean isSingleTone = StringUtils.isBlank(MyRBTSettingProxy.getInstance().getToneSetting(groupCode)
                    .getTonecode());
            // 如果是单铃音的情况
            if (isSingleTone)
            {
                // 根据toneBoxCode获得对应铃音名
                currentToneList = MyRBTProxy.getInstance().getToneNamesByToneBoxCodes(toneBoxCodeList);
            }
            else
            {
                // 根据toneCode获得铃音名
                currentToneList = MyRBTProxy.getInstance().getToneNamesByToneCodes(toneBoxCodeList);
            }

            if (currentToneList == null || currentToneList.isEmpty())
            {
                continue;
            }

            String uid = group.getUid();

            if (uid.equals(""))
            {
                continue;
            }
            disposeNumbers(group, localDemo, currentToneList);
        }
    }

    /**
     * Gives one group's tone names and group code to each number in its pipe-separated uid, so
     * "111|222" yields two ids. A number without a contact gets a placeholder, which is added to
     * the map, the list and inexistentContacts. Its name is the number itself, or in demo mode a
     * demo name, when one exists and the id's index is below the demo map's size. A contact that
     * appears in several groups keeps the values of the last group processed.
     */
    private void disposeNumbers(Group group, boolean localDemo, List<String> currentToneList)
    {

        String ids[] = group.getUid().split("\\|");

        if (ids != null)
        {
            for (int i = 0; i < ids.length; i++)
            {
                String currentPhoneId = ids[i];

                RBTContact contact = this.allContactMap.get(currentPhoneId);

                if (contact == null)
                {
                    contact = new RBTContact();
                    if (localDemo && i < UNKNOWN_CONTACTS.size() && UNKNOWN_CONTACTS.get(currentPhoneId) != null)
                    {
                        contact.setName(UNKNOWN_CONTACTS.get(currentPhoneId));
                        // Only demo-named placeholders get a sort key; a placeholder named by its
                        // number has none.
                        contact.setSortKey(contact.getName());
                    }
                    else
                    {

                        contact.setName(currentPhoneId);
                        // No sortkey
                    }
                    contact.setPhoneNumber(currentPhoneId);
                    this.allContactMap.put(currentPhoneId, contact);
                    this.allContactList.add(contact);
                    this.inexistentContacts.add(currentPhoneId);
                }

                // 为同一个联系人赠加百宝箱中一个的铃音
                contact.setRbtNameList(currentToneList);
                // 为同一个联系人设置GroupCode
                contact.setGroupCode(group.getGroupcode());
            }
        }
    }

    public boolean isAllContactsInited()
    {
        return allContactsInited;
    }

    public boolean isContactListChanged()
    {
        return contactListChanged;
    }

    public boolean isContactListToneNamesInited()
    {
        return contactListToneNamesInited;
    }

    /**
     * Replaces only the map; allContactList is not rebuilt here.
     */
    public void setAllContactMap(Map<String, RBTContact> allContactMap)
    {
        this.allContactMap = allContactMap;
    }

    public void setAllContactsInited(boolean allContactsInited)
    {
        this.allContactsInited = allContactsInited;
    }

    public void setContactListChanged(boolean contactListChanged)
    {
        this.contactListChanged = contactListChanged;
    }

    /**
     * @param contactListToneNamesInited the contactListToneNamesInited to set
     */
    public void setContactListToneNamesInited(boolean contactListToneNamesInited)
    {
        this.contactListToneNamesInited = contactListToneNamesInited;
    }

    @Override
    protected String getName()
    {
        return "myrbt_contact";
    }

    @Override
    protected void clearLocalCache()
    {

    }

    @Override
    protected void updateSingleData(RBTContact data)
    {
        LogX.getInstance().info(LOG_TAG, "updateSingleData:" + data.toString());
        // Writes the contact through the database facade with a null condition.
        RBTDatabaseFacade.getInstance().update(data, null);
    }

    @Override
    protected void updateListData(Object respObj)
    {
    }

    @Override
    protected int deleteSingleData(Object respObj)
    {
        // Reports zero deleted rows; this proxy deletes nothing.
        return 0;
    }

    /**
     * 
     * 将已存在的铃音名收集信息进行置空
     * 
     */
    private void clearContactListToneNames()
    {
        if (null == this.allContactList)
        {
            return;
        }
        // Resets the tone names, the member flag and the group code on every listed contact,
        // including placeholders from an earlier pass.
        for (RBTContact contact : this.allContactList)
        {
            contact.setRbtNameList(null);
            contact.setMember(false);
            contact.setGroupCode(null);
        }
    }

    @Override
    protected String getPKName()
    {
        return null;
    }

    @Override
    protected String getPKValue(RBTContact data)
    {
        return null;
    }

    @Override
    public List<RBTContact> getListData(RBTContact data, Handler handler)
    {
        Logger.d(LOG_TAG, "getListData(RBTContact data, Handler handler)");
        // Starts the background load and returns the current list at once, which can be null or
        // the previous contents. The loaded list is available once handler message 1 arrives.
        initContactList(handler);
        return allContactList;
    }

    public void removeHandler()
    {
        mHandler = null;
    }

    /**
     * Empties the current list and map in place, resets both load flags and marks the list
     * changed. It then starts a background load with no handler, so no message is sent when that
     * load finishes.
     */
    public void clearContactList()
    {
        if (this.allContactList != null)
        {
            this.allContactList.clear();
        }
        if (this.allContactMap != null)
        {
            this.allContactMap.clear();
        }

        allContactsIniting = false;
        allContactsInited = false;
        setContactListChanged(true);

        initContactList(null);
    }

}
