/*
 * Keeps the app's contact and friend data in step across three places: the phone's address book,
 * read through the Android contacts provider; a remote service reached with BasePrcs.request; and
 * the local SQLite table cs_friend_info. syncContacts and batchSyncContacts drive the main flow:
 * read the device numbers, ask the server for each number's status with classifyFriends, fetch
 * sign details for status-1 numbers with getFriendSignInfo, then write the result with saveFriends
 * and remove stale or status-4 rows with deleteFriends. Every database method takes the inherited
 * lock, so reads and writes of cs_friend_info run one at a time. The cached list set by
 * getContacts is what the name-lookup helpers search. The parse methods turn server response maps
 * into LoginUserSession, SignInfo and Friend objects.
 */
package com.king.odp.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.Friend;
import com.king.odp.ui.entity.FriendSign;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.Sign;
import com.king.odp.ui.entity.SignInfo;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.entity.SignRecvRecd;
import com.king.odp.util.DateUtils;
import com.king.odp.util.Logger;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.PreferenceUtils;
import com.king.odp.util.StringCipher;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * ClassName: ContactPrcs</br>
 * Description: 联系人处理</br>
 * 
 */
public class ContactPrcs extends BasePrcs {
		/**
		 * Eager singleton, handed out by getInstants; the cached contact list below is therefore
		 * shared by every caller.
		 */
		private static ContactPrcs contPrcs = new ContactPrcs();
		/**
		 * Cache of device contacts, filled only by getContacts, which getContactInfo(Context) also
		 * calls; getContactName and the getContactNames/getContactInfos overloads that take a
		 * Context search it, and it stays null until the first refresh.
		 */
		private List<ContactInfo> listContactInfos;
	    private final static Uri legacyPhonesUri = Uri.parse("content://contacts/phones");
	    private final static Uri contactsAuthorityUri = Uri.parse("content://com.android.contacts");
	    private final static Uri contactsUri = Uri.withAppendedPath(contactsAuthorityUri, "contacts");
	  
	    private final static Uri contactDataPhonesUri = Uri.withAppendedPath(Uri.withAppendedPath(contactsAuthorityUri, "data"),
	            "phones");
	    /**
	     * Content URI that readContacts queries; it resolves to the same path that
	     * contactDataPhonesUri builds from its parts.
	     */
	    private final static Uri dataPhonesUri = Uri.parse("content://com.android.contacts/data/phones");
	    /**
	     * readContacts reads these columns by position (0 id, 1 name, 2 number, 3 sort key), so
	     * their order must match the getString indexes there.
	     */
	    private final static String[] contactProjection = new String[] { 
	            "_id", // 联系人id--0
	            "display_name", // 联系人名字--1
	            "data1", // 电话号码--2
	            "sort_key"//排序字段--3
	    };
	    private final static String[] legacyPhoneProjection = new String[] { "person", "number", "name", };
	    private final static String[] hasPhoneProjection = new String[] { 
	            "_id", 
	            "display_name",
	            "has_phone_number", };
	    private final static String[] dataProjection = new String[] { "data1", "contact_id", "data2" };
	    private final static String[] legacyPersonProjection = new String[] { "person", "data" };
	    // 每次批量处理的数量
	    private static final int BATCH_SEARCH_STATUS = 50;
	    private static int batchCounter = 0;
		public static ContactPrcs getInstants(){
			return contPrcs;
		}
		
		/**
		 * Reads the address book again and replaces the shared cache, so later name lookups see
		 * the new list.
		 */
		public List<ContactInfo> getContacts(Context context){
			listContactInfos = readContacts(context);
			return listContactInfos;
		}
		
		/**
		 * Returns the cached list as it stands, without reading the device; it is null if
		 * getContacts has never run.
		 */
		public List<ContactInfo> getList(){
			return this.listContactInfos;
		}
		
	    /**
	     * 
	     * <p>
	     * Description: 查询用户注册状态</br>
	     * 
	     * @param context
	     * @param phoneNumberList
	     */
	    public Map<String, Integer> searchServiceStatus(Context context, List<String> phoneNumberList, SyncFlag syncFlag)
	            throws ClientException {
	        // Maps each number the server reported to its integer status; numbers the server
	        // leaves out get no entry, so callers must not assume every input number is present.
	        Map<String, Integer> returnMap = new HashMap<String, Integer>();
	        int dataSize = phoneNumberList.size();
	        // Page count is the size divided by the batch size, rounded up: 120 numbers give 2.4,
	        // so 3 pages; an empty list gives 0 pages, and the check below returns before any
	        // request.
	        float currSize = dataSize / Float.valueOf(BATCH_SEARCH_STATUS);
	        int pageCount = (int) Math.ceil(currSize);
	        if (dataSize == 0){
	            Log.d("ContactPrcs|searchServiceStatus", "there is no user to be process");
	            return returnMap;
	        }
	
	        // One params map is reused for every page; both keys are overwritten on each pass, so
	        // no stale sublist carries over.
	        Map<String, Object> params = new HashMap<String, Object>();
	        int startIndex = 0;
	        int endIndex = 0;
	        for (int i = 0; i < pageCount; i++) {
	            // Middle pages advance the end index by 50, and the last page is clamped to the
	            // list size; for 120 numbers the sublists are [0,50), [50,100) and [100,120).
	            if (i == (pageCount - 1)) {
	                endIndex = dataSize;
	            }
	            else {
	                endIndex = endIndex + BATCH_SEARCH_STATUS;
	            }
	
	            params.put("actionType", "SearchServiceStatus");
	            // subList is a view of the caller's list, so the caller must not change that list
	            // while the request runs.
	            params.put("phoneList", phoneNumberList.subList(startIndex, endIndex));
	            Map<String, Object> responseParam = BasePrcs.request(params, context, false);
	            if (responseParam.containsKey("userList")) {
	                List<Map> userList = (List) responseParam.get("userList");
	                if (userList != null) {
	                    for (Map map : userList) {
	                        // Status arrives as a string and is parsed here; a non-numeric value
	                        // throws NumberFormatException out of the whole search.
	                        returnMap.put((String) map.get("user"), Integer.parseInt((String) map.get("status")));
	                    }
	                }
	            }
	            // The next page starts where this one ended, so pages neither overlap nor skip
	            // entries.
	            startIndex = endIndex;
	            
	        }
	
	        return returnMap;
	    }
	

    /**
     * Writes each friend as one cs_friend_info row inside a single transaction, so a failure part
     * way through rolls back the whole batch; a null list does nothing.
     */
    private static void saveFriends(DatabaseHelper dbHelper, List<Friend> friendList) throws Exception {
        if (friendList == null) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (Friend friend : friendList) {
                    // The twenty slots follow the column order of the insert below: 0-8 are the
                    // basic and package fields, 9-18 are fi_sign1..fi_sign10, and 19 is
                    // fi_sign_index; slots with no data stay null.
                    String[] value = new String[20];
                    SignInfo signInfo = friend.signInfo;
                    value[0] = friend.phoneNumber;
                    value[1] = friend.name;
                    value[2] = "" + friend.friendFlag;
                    value[3] = friend.signSetTime;
                    if (signInfo != null) {
                        value[4] = signInfo.nickName;
                        if (signInfo.commonSign != null) {
                            value[5] = signInfo.commonSign.signContent;
                        }
                        SignPkg commonPkg = signInfo.commonSignPkg;
                        if (commonPkg != null) {
                            value[6] = commonPkg.pkgId;
                            value[7] = commonPkg.pkgName;
                            value[8] = commonPkg.pkgDesc;
                            List<String> commonPkgList = commonPkg.signList;
                            if (commonPkgList != null && commonPkgList.size() > 0) {
                                // Package signs fill slots from 9 upward in list order, so a
                                // package with three signs fills fi_sign1..fi_sign3 and leaves the
                                // rest null.
                                for (int i = 0; i < commonPkgList.size(); i++) {
                                    value[9 + i] = commonPkgList.get(i);
                                }
                            }
                        }
                    }
                    // Set after the sign loop, so slot 19 always holds the sign index whatever the
                    // loop wrote before it.
                    value[19] = friend.singIndex;
                    // Deleting by phone number before inserting makes the save a replace: saving a
                    // friend twice leaves one row holding the latest values.
                    db.execSQL("delete from cs_friend_info where pk_fi_phonenum=?", new String[] { friend.phoneNumber });
                    db.execSQL("insert into cs_friend_info(pk_fi_phonenum, fi_name, fi_friendflag, "
                            + "fi_signsettime, fi_nickname,"
                            + "fi_sign, fi_signpkg_id, fi_signpkgname, fi_signpkgdesc, "
                            + "fi_sign1, fi_sign2, fi_sign3, fi_sign4, fi_sign5,"
                            + "fi_sign6, fi_sign7, fi_sign8, fi_sign9, fi_sign10,"
                            + "fi_sign_index) "
                            + "values(?, ?, ?, ?, ?, ?, ?, ?, ?,"
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                            		"?)",
                            value);
                }
                // Marks the work as committed; if any statement above throws, this line is skipped
                // and the transaction ends without the changes.
                db.setTransactionSuccessful();
            }
            finally{
            	endTransactionAndClose(db);
            }
        }
    }
    
    /**
     * Removes the cs_friend_info rows for the given numbers in one transaction; a null or empty
     * list returns before the database is opened.
     */
    private static void deleteFriends(DatabaseHelper dbHelper, List<String> friendPhoneList) throws Exception {
        if (friendPhoneList == null || friendPhoneList.size() == 0) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (String phoneNumber : friendPhoneList) {
                    db.execSQL("delete from cs_friend_info where pk_fi_phonenum=?", new String[] { phoneNumber });
                }
                db.setTransactionSuccessful();
                // The logged size is the number of requested deletes, not the number of rows
                // actually removed; numbers with no row are skipped without error.
                Log.d("ContactPrcs|delFriends", "delete friends from db: friendListSize=" + friendPhoneList.size());
            }
            finally{
            	endTransactionAndClose(db);
            }
        }
    }
	
	/**
	 * <p>
	 * 根据号码取姓名
	 * 
	 * @param context
	 * @param number
	 *            手机号
	 * @return 联系人姓名 默认为原来的手机号
	 */
	public String getContactName(Context context, String number) {
		// A blank number comes back unchanged, so a null input returns null.
		if (StringUtils.isBlank(number)) {
			return number;
		}
		Logger.d("number:" + number);
		synchronized (lock) {
			// Searches only the cached device list; before getContacts has run nothing matches,
			// and the input number is returned.
			if (listContactInfos != null) {
				int readingSize = listContactInfos.size();
				for (int index = 0; index < readingSize; index++) {
					ContactInfo contactInfo = listContactInfos.get(index);
					Logger.d("number:" + contactInfo.getNumber() + "|name:" + contactInfo.getName());
					// An exact match is tried first; the length rules below only apply to a
					// contact whose number is not equal to the input.
					if (number.equals(contactInfo.getNumber())) {
						return contactInfo.getName();
					}
					// 匹配无国家码的情况
					else if (number.length() == 9 || number.length() == 13) {
						if (("0" + number).equals(contactInfo.getNumber())) {
							return contactInfo.getName();
						}
					}else if(number.length()==11 || number.length()==15){
						if(number.startsWith("0")&& number.substring(1).equals(contactInfo.getNumber())){
							return contactInfo.getName();
						}
					}
				}
			}
		}
		// With no match in the cache the number itself is returned, so callers can always show
		// something.
		return number;
	}
	
	/**
	 * <p>
	 * 根据号码字符串获得姓名字符串
	 * 
	 * @param context
	 *            上下文
	 * @param phoneString
	 *            号码字符串
	 * @return 姓名字符串
	 */
	public String getContactNames(Context context, String phoneString) {
		// Same as the three-argument form, searching the shared cache.
		return getContactNames(context, phoneString, null);
	}
	
	/**
	 * <p>
	 * 根据电话号码串获得联系人姓名
	 * 
	 * @param context
	 *            上下文
	 * @param phoneString
	 *            电话串
	 * @return 姓名串
	 */
	public String getContactNames(Context context, String phoneString, List<ContactInfo> contactInfos) {
		// Splits the comma-separated input and replaces each number with the first matching
		// contact name, keeping the number where none matches, and joins the result with commas in
		// input order.
		if (StringUtils.isBlank(phoneString)) {
			return phoneString;
		}
		StringBuffer buffer = new StringBuffer();
		String[] phoneArray = phoneString.split(",");
		synchronized (lock) {
			// A null list falls back to the shared cache; if that is also null the buffer stays
			// empty and the input string is returned unchanged.
			if (contactInfos == null) {
				contactInfos = getList();
			}
			if (contactInfos != null) {
				int readingSize = contactInfos.size();
				int phoneSize = phoneArray.length;
				boolean isFound;
				// Numbers are matched with the same three rules as getContactName: exact, then a
				// 9/13-character number with a "0" added, then an 11/15-character number with its
				// leading "0" removed.
				for (int inIndex = 0; inIndex < phoneSize; inIndex++) {
					isFound = false;
					for (int index = 0; index < readingSize; index++) {
						ContactInfo contactInfo = contactInfos.get(index);
						if (phoneArray[inIndex].equals(contactInfo.getNumber())) {
							buffer.append(contactInfo.getName());
							buffer.append(",");
							isFound = true;
							// Only the first matching contact is used for each number, so
							// duplicate entries in the list do not repeat names.
							break;
						}
						// 匹配无国家码的情况
						else if (phoneArray[inIndex].length() == 9 || phoneArray[inIndex].length() == 13) {
							if (("0" + phoneArray[inIndex]).equals(contactInfo.getNumber())) {
								buffer.append(contactInfo.getName());
								buffer.append(",");
								isFound = true;
								break;
							}
						}else if(phoneArray[inIndex].length()==11||phoneArray[inIndex].length()==15){
							if(phoneArray[inIndex].startsWith("0")&& phoneArray[inIndex].substring(1).equals(contactInfo.getNumber())){
								buffer.append(contactInfo.getName());
								buffer.append(",");
								isFound = true;
								break;
							}
						}
					}
					// Unmatched numbers keep their place: "111,222" with only 222 known gives
					// "111,Bob".
					if (!isFound) {
						buffer.append(phoneArray[inIndex]);
						buffer.append(",");
					}
				}
			}
		}
		// Drops the trailing comma added after the last item.
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
			return buffer.toString();
		}
		return phoneString;
	}
	
	/**
	 * Same as the three-argument form, searching the shared cache.
	 */
	public List<ContactInfo> getContactInfos(Context context, String phoneString) {
		return getContactInfos(context, phoneString, null);
	}
	
	/**
	 * <p>
	 * 根据电话号码串获得对应的联系人对象列表。如未找到，返回的联系人对象name属性为空
	 * 
	 * @param context
	 * @param phoneString
	 *            号码串
	 * @param contactInfos
	 *            联系人对象列表，如为null，则会自己查找的
	 * @return 联系人对象列表
	 */
	public List<ContactInfo> getContactInfos(Context context, String phoneString, List<ContactInfo> contactInfos) {
		if (StringUtils.isBlank(phoneString)) {
			return null;
		}
		String[] phoneArray = phoneString.split(",");
		// One output entry is produced for each contact that matches, plus one placeholder for
		// each number with no match.
		List<ContactInfo> returnList = new ArrayList<ContactInfo>();
		synchronized (lock) {
			if (contactInfos == null) {
				contactInfos = getList();
			}
			if (contactInfos != null) {
				int phoneSize = phoneArray.length;
				int readingSize = contactInfos.size();
				boolean isFound;
				for (int inIndex = 0; inIndex < phoneSize; inIndex++) {
					isFound = false;
					for (int index = 0; index < readingSize; index++) {
						ContactInfo contactInfo = contactInfos.get(index);
						// Unlike getContactNames there is no break, so a number stored on two
						// contacts adds both, and the output can be longer than the input.
						if (phoneArray[inIndex].equals(contactInfo.getNumber())) {
							returnList.add(contactInfo);
							isFound = true;
						}
						// 匹配无国家码的情况
						else if (phoneArray[inIndex].length() == 9 || phoneArray[inIndex].length() == 13) {
							if (("0" + phoneArray[inIndex]).equals(contactInfo.getNumber())) {
								returnList.add(contactInfo);
								isFound = true;
							}
						}else if(phoneArray[inIndex].length()==11||phoneArray[inIndex].length()==15){
							if(phoneArray[inIndex].startsWith("0")&& phoneArray[inIndex].substring(1).equals(contactInfo.getNumber())){
								returnList.add(contactInfo);
								isFound = true;
							}
						}
					}
					// The placeholder carries only the number; its name stays unset, which callers
					// can use to tell unknown numbers apart.
					if (!isFound) {
						ContactInfo contactInfo = new ContactInfo();
						contactInfo.number = phoneArray[inIndex];
						returnList.add(contactInfo);
					}
				}
			} else {
				// With no list available at all, every number becomes a name-less placeholder, in
				// input order.
				for (int i = 0; i < phoneArray.length; i++) {
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.number = phoneArray[i];
					returnList.add(contactInfo);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * <p>
	 * Description: 批量获取联系人姓名</br>
	 * 
	 * @param dbHelper
	 * @param numbers
	 * @return
	 * @throws Exception
	 *             Map<String,String>
	 */
	public Map<String, String> getContactNames(DatabaseHelper dbHelper, Map<String, String> numbers) throws Exception {
		// Fills the given map in place with names from cs_friend_info and also returns it; keys
		// are numbers, and a key with no row keeps the value it came in with.
		if(numbers == null) {
			Log.d("ContactPrcs|getContactNames", "there is no user to be process");
			return numbers;
		}
		StringBuffer numberBuffer = new StringBuffer();
		Set<String> numberSet = numbers.keySet();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		synchronized (lock) {
			try {
				db = dbHelper.getReadableDatabase();
				int dataSize = 0;
		        int counter = 0;
		        List<String> args = new ArrayList<String>();
				// Numbers are collected into groups of up to 50 "?" placeholders; the second
				// condition flushes the last partial group, so 120 keys run three queries of 50,
				// 50 and 20.
				for(String number : numberSet) {
					numberBuffer.append("?,");
					args.add(number);
					dataSize++;
					counter++;
					if(dataSize == BATCH_SEARCH_STATUS || counter == numberSet.size()) {
						String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where pk_fi_phonenum in ([0]) order by fi_name asc";
						// The placeholder list is spliced into the SQL text only as "?" markers,
						// with the numbers bound as arguments; deleteCharAt removes the trailing
						// comma first, so 3 numbers give "in (?,?,?)".
						sql = sql.replace("[0]", numberBuffer.deleteCharAt(numberBuffer.length() - 1));
						cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
						while (cursor.moveToNext()) {
							ContactInfo contactInfo = new ContactInfo();
							contactInfo.name = cursor.getString(cursor.getColumnIndex("fi_name"));
							contactInfo.number = cursor.getString(cursor.getColumnIndex("pk_fi_phonenum"));
							// A row with a blank name maps the number to itself, so the value is
							// never left blank for numbers found in the table.
							if(StringUtils.isNotBlank(contactInfo.name)) {
								// Putting an existing key only replaces its value, so the key set
								// being iterated does not change shape during the loop.
								numbers.put(contactInfo.number, contactInfo.name);
							} else {
								numbers.put(contactInfo.number, contactInfo.number);
							}
						}
						// Each group's cursor is closed before the next query replaces it; the
						// finally block closes whichever cursor was assigned last.
						cursor.close();
						
						// Resets the group state; counter keeps running so that the final-group
						// check above stays correct.
						numberBuffer = new StringBuffer();
						args.clear();
						dataSize = 0;
					}
				}
			}
			finally{
	    		closeQuietly(cursor,db);
			}
      }
    return numbers;
  }
  
  /**
   * Returns the stored name for one number, or the number itself when no row exists or the name is
   * blank; only a null input returns null.
   */
  public String getContactNameByNum(DatabaseHelper dbHelper, String number) throws Exception {
    if(number == null) {
      Log.d("ContactPrcs|getContactNameByNum", "userNumber is empty");
      return null;
    }
    Cursor cursor = null;
    SQLiteDatabase db = null;
    synchronized (lock) {
    	try{
	        db = dbHelper.getReadableDatabase();
	        // Only the first row is read, so if several rows shared a number, the one first in
	        // name order would win.
	        String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where pk_fi_phonenum in (?) order by fi_name asc";
	        cursor = db.rawQuery(sql, new String[] { number });
	        String contactName = null;
	        if (cursor.moveToNext()) {
	            contactName = cursor.getString(cursor.getColumnIndex("fi_name"));
	        }
	        if(!StringUtils.isBlank(contactName)) {
	          return contactName;
	        } else {
	          return number;
	        }
    	}
    	finally{
    		closeQuietly(cursor, db);
    	}
    }
  }
	
	
    /**
     * <p>
     * Description: 根据好友标识获取联系人列表</br>
     * 
     * @param dbHelper
     * @param isFromZero
     *            为true时获取全部联系人
     * @param lover
     *            好友标识
     * @return
     * @throws Exception
     *             List<ContactInfo>
     */
    public List<ContactInfo> getContactInfos(DatabaseHelper dbHelper, boolean isFromZero, int lover)
            throws Exception {
        // Returns number/name pairs from cs_friend_info, either every row or only rows whose flag
        // equals lover.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (lock) {
        	try{
	        	db = dbHelper.getReadableDatabase();
	        	// The unfiltered query has no ORDER BY, so its row order is whatever SQLite
	        	// returns, unlike the filtered query below.
	        	if (isFromZero) {
	        		String sql = "select pk_fi_phonenum, fi_name from cs_friend_info";
	        		cursor = db.rawQuery(sql, null);
	        	} else {
        		// 表达式中的参数list，从1开始向表达式中的占位符匹配
        		String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where fi_friendflag=? order by fi_name asc";  		
      		
        		cursor = db.rawQuery(sql, new String[] { "" + lover });
	        	}
	        	return readContactInfos(cursor);
        	}
        	finally{
        		closeQuietly(cursor, db);
        	}
        }
    }
    
    /**
     * <p>
     * Description: 获取所有可分享的联系人列表</br>
     * 
     * @param dbHelper
     * @return
     * @throws Exception
     *             List<ContactInfo>
     */
    public List<ContactInfo> getContactInfosForShare(DatabaseHelper dbHelper) throws Exception {
        // Lists number/name pairs for rows flagged 1 or 2, in name order; the cursor is read by
        // readContactInfos and closed in finally.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (lock) {
        	try{
        		db = dbHelper.getReadableDatabase();
        		String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where fi_friendflag=1 or fi_friendflag=2 order by fi_name asc";  		
        		cursor = db.rawQuery(sql, null);
	        	return readContactInfos(cursor);
        	}
        	finally{
        		closeQuietly(cursor,db);
        	}
        }
    }
    
    
    /**
     * <p>Description: 根据好友标识列表获取符合的联系人列表</br>
     * 
     * @param flagList 好友标识列表
     * @return List<ContactInfo>
     */
    public List<ContactInfo> getContactInfos(DatabaseHelper dbHelper, List<Integer> flagList) throws Exception {
        // Returns null, not an empty list, for a null or empty flag list, before any database
        // work.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if(flagList == null || flagList.size() == 0) {
          return null;
        }
        synchronized (lock) {
        	try{
	        	db = dbHelper.getReadableDatabase();
	        	StringBuffer flagBuffer = new StringBuffer();
	        	// Integer values are written straight into the IN list: flags [1, 2] give
	        	// "in(1,2)" after the trailing comma is removed.
	        	for(Integer flag : flagList) {
	        	  flagBuffer.append(flag);
	        	  flagBuffer.append(",");
	        	}
	        	flagBuffer.deleteCharAt(flagBuffer.length() - 1);
	    		String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where fi_friendflag in([0]) order by fi_name asc";
	    		sql = sql.replace("[0]", flagBuffer.toString()); 		
	    		cursor = db.rawQuery(sql, null);
	        	return readContactInfos(cursor);
        	}
        	finally{
        		closeQuietly(cursor,db);
        	}
        }
    }
    
    /**
     * <p>
     * Description: 获取符合过滤条件的联系人列表</br>
     * 
     * @param dbHelper
     * @param isFromZero
     *            为true时不按好友标识过滤
     * @param isWaibao
     *            为true时匹配好友标识为1的联系人，否则为0
     * @param keyWords
     *            号码或联系人名字的关键字
     * @return
     * @throws Exception
     *             List<ContactInfo>
     */
    public List<ContactInfo> getContactInfosMatch(DatabaseHelper dbHelper, boolean isFromZero,
            boolean isWaibao, String keyWords) throws Exception {
        // Matches the keyword anywhere in the number, name or nickname, optionally restricted to
        // one friend flag.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String keyMatch;
        // 避免数据库的模糊匹配的转义字符混淆，要手动加入转义字符
        if (StringUtils.isNotBlank(keyWords)) {
            // Backslash-free escaping for LIKE with '!' as the escape character: "!" is doubled
            // first, then "%" is prefixed; the reverse order would double the escape just added.
            // "5%" becomes "%5!%%".
            keyMatch = "%" + keyWords.replace("!", "!!").replace("%", "!%") + "%";
        }
        else {
            // A blank keyword skips escaping and is wrapped as it is.
            keyMatch = "%" + keyWords + "%";
        }
        synchronized (lock) {
        	try{
        		db = dbHelper.getReadableDatabase();
        		if (isFromZero) {
        			String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where ((pk_fi_phonenum like ? ESCAPE '!') or (fi_name like ? ESCAPE '!') or (fi_nickname like ? ESCAPE '!')) order by fi_name asc";
        			cursor = db.rawQuery(sql, new String[] { keyMatch, keyMatch, keyMatch });
        		} else {
        			String sql = "select pk_fi_phonenum, fi_name from cs_friend_info where fi_friendflag=? and ((pk_fi_phonenum like ? ESCAPE '!') or (fi_name like ? ESCAPE '!') or (fi_nickname like ? ESCAPE '!')) order by fi_name asc";
        			// The flag filter is "1" when isWaibao is true and "0" otherwise, so rows with
        			// any other flag never match this branch.
        			cursor = db.rawQuery(sql, new String[] { isWaibao ? "1" : "0", keyMatch, keyMatch, keyMatch });
        		}
        		return readContactInfos(cursor);
        	}
        	finally{
        		closeQuietly(cursor,db);
        	}
        }
    }
    
    /**
     * Turns each remaining cursor row into a ContactInfo holding name and number only; it reads
     * columns by name, so every query fed here must select fi_name and pk_fi_phonenum, and the
     * caller still owns and closes the cursor.
     */
    private static List<ContactInfo> readContactInfos(Cursor cursor) {
        List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
        while (cursor.moveToNext()) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.name = cursor.getString(cursor.getColumnIndex("fi_name"));
            contactInfo.number = cursor.getString(cursor.getColumnIndex("pk_fi_phonenum"));
            contactInfoList.add(contactInfo);
        }
        Log.d("ContactPrcs|getContactInfos", "get all contactInfo from database: contactInfoListSize="
                + contactInfoList.size());
        return contactInfoList;
    }
    
    /**
     * <p>
     * Description: 获取所有的联系人的好友信息</br>
     * 
     * @param dbHelper
     * @return
     * @throws Exception
     *             List<Friend>
     */
    public List<Friend> getFriendList(DatabaseHelper dbHelper) throws Exception {
        // Loads every stored row with all sign columns, in name order, and builds full Friend
        // objects through readFriends; syncContacts uses this to find rows whose number is no
        // longer on the device.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        synchronized (lock) {
        	try{
        		db = dbHelper.getReadableDatabase();
        		String sql = "select pk_fi_phonenum, fi_name, fi_friendflag, fi_signsettime, fi_nickname,"
        				+ "fi_sign,fi_sign_index, fi_signpkg_id, fi_signpkgname, fi_signpkgdesc, fi_sign1, fi_sign2, fi_sign3, fi_sign4, fi_sign5,"
        				+ "fi_sign6, fi_sign7, fi_sign8, fi_sign9, fi_sign10 from cs_friend_info order by fi_name asc";
        		cursor = db.rawQuery(sql, null);
        		return readFriends(cursor);
        	}
        	finally{
        		closeQuietly(cursor, db);
        	}
        }
    }
    
    /**
     * <p>
     * Description: 获取非分享友/分享友的联系人的好友信息</br>
     * 
     * @param dbHelper
     * @param isShare
     * @return
     * @throws Exception
     *             List<Friend>
     */
    public List<Friend> getFriendList(DatabaseHelper dbHelper, boolean isShare) throws Exception {
    	// Same column list as getFriendList, limited to rows with flag "1" when isShare is true
    	// and "0" otherwise.
    	synchronized (lock) {
    		Cursor cursor = null;
    		SQLiteDatabase db = null;
    		try{
    	    	db = dbHelper.getReadableDatabase();
    	    	String sql = "select pk_fi_phonenum, fi_name, fi_friendflag, fi_signsettime, fi_nickname,"
    	    			+ "fi_sign,fi_sign_index, fi_signpkg_id, fi_signpkgname, fi_signpkgdesc, fi_sign1, fi_sign2, fi_sign3, fi_sign4, fi_sign5,"
    	    			+ "fi_sign6, fi_sign7, fi_sign8, fi_sign9, fi_sign10 from cs_friend_info where fi_friendflag=? order by fi_name asc";
    	    	cursor = db.rawQuery(sql, new String[] { isShare ? "1" : "0" });
    	    	return readFriends(cursor);
    		}
    		finally{
    			closeQuietly(cursor, db);
    		}
        }
    }

    /**
     * <p>
     * Description: 获取所有满足关键字条件的联系人</br>
     * 
     * @param dbHelper
     * @param key
     * @return
     * @throws Exception
     *             List<Friend>
     */
    public List<Friend> getFriendListMatch(DatabaseHelper dbHelper, String key)
            throws Exception {
    	// Escapes the key as in getContactInfosMatch, then also searches the stored common sign
    	// text in addition to number, name and nickname.
    	String keyMatch;
        // 避免数据库的模糊匹配的转义字符混淆，要手动加入转义字符
        if (StringUtils.isNotBlank(key)) {
            keyMatch = "%" + key.replace("!", "!!").replace("%", "!%") + "%";
        }
        else {
            keyMatch = "%" + key + "%";
        }
        synchronized (lock) {
        	Cursor cursor = null;
        	SQLiteDatabase db = null;
        	try{
		    	db = dbHelper.getReadableDatabase();
		    	String sql = "select pk_fi_phonenum, fi_name, fi_friendflag, fi_signsettime, fi_nickname,"
		    			+ "fi_sign,fi_sign_index, fi_signpkg_id, fi_signpkgname, fi_signpkgdesc, fi_sign1, fi_sign2, fi_sign3, fi_sign4, fi_sign5,"
		    			+ "fi_sign6, fi_sign7, fi_sign8, fi_sign9, fi_sign10 from cs_friend_info where ((pk_fi_phonenum like ? ESCAPE '!')"
		    			+ " or (fi_name like ? ESCAPE '!') or (fi_nickname like ? ESCAPE '!')"
		    			+ " or (fi_sign like ? ESCAPE '!')) order by fi_name asc";
		    	cursor = db.rawQuery(sql, new String[] { keyMatch, keyMatch, keyMatch, keyMatch });
		    	return readFriends(cursor);
        	}
        	finally{
        		closeQuietly(cursor, db);
        	}
        }
    }
    
    /**
     * <p>
     * Description: 获取存在于分享友/非分享友中的符合关键字条件的联系人</br>
     * 
     * @param dbHelper
     * @param isShare
     * @param key
     * @return
     * @throws Exception
     *             List<Friend>
     */
    public List<Friend> getFriendListMatch(DatabaseHelper dbHelper, boolean isShare, String key)
            throws Exception {
    	
    	// Combines the flag filter of getFriendList(dbHelper, isShare) with the four-column
    	// keyword search above; the flag is the first bound argument, so argument order must
    	// follow the placeholders.
    	String keyMatch;
        // 避免数据库的模糊匹配的转义字符混淆，要手动加入转义字符
        if (StringUtils.isNotBlank(key)) {
            keyMatch = "%" + key.replace("!", "!!").replace("%", "!%") + "%";
        }
        else {
            keyMatch = "%" + key + "%";
        }
        synchronized (lock) {
        	Cursor cursor = null;
        	SQLiteDatabase db = null;
        	try{
		    	db = dbHelper.getReadableDatabase();
		    	String sql = "select pk_fi_phonenum, fi_name, fi_friendflag, fi_signsettime, fi_nickname,"
		    			+ "fi_sign,fi_sign_index, fi_signpkg_id, fi_signpkgname, fi_signpkgdesc, fi_sign1, fi_sign2, fi_sign3, fi_sign4, fi_sign5,"
		    			+ "fi_sign6, fi_sign7, fi_sign8, fi_sign9, fi_sign10 from cs_friend_info where fi_friendflag=? and ((pk_fi_phonenum like ? ESCAPE '!')"
		    			+ " or (fi_name like ? ESCAPE '!') or (fi_nickname like ? ESCAPE '!')"
		    			+ " or (fi_sign like ? ESCAPE '!')) order by fi_name asc";
		    	cursor = db.rawQuery(sql, new String[] { isShare ? "1" : "0", keyMatch, keyMatch, keyMatch,
		    			keyMatch });
		    	return readFriends(cursor);
		}
    	finally{
    		closeQuietly(cursor, db);
    	}
    }
}
    
    /**
     * Rebuilds Friend objects from cs_friend_info rows; every query passed here must select all
     * twenty columns read below.
     */
    private static List<Friend> readFriends(Cursor cursor) {
        List<Friend> friendList = new ArrayList<Friend>();
        while (cursor.moveToNext()) {
            Friend friend = new Friend();
            friend.phoneNumber = cursor.getString(cursor.getColumnIndex("pk_fi_phonenum"));
            friend.name = cursor.getString(cursor.getColumnIndex("fi_name"));
            friend.friendFlag = cursor.getInt(cursor.getColumnIndex("fi_friendflag"));
            friend.signSetTime = cursor.getString(cursor.getColumnIndex("fi_signsettime"));
            // Flag 1 is taken as a service user, and only those friends get a SignInfo; rows with
            // any other flag come back with signInfo left null.
            friend.isCsUser = friend.friendFlag == 1;
            friend.setSingIndex(cursor.getString(cursor.getColumnIndex("fi_sign_index")));
            if (friend.isCsUser) {
                SignInfo signInfo = new SignInfo();
                signInfo.nickName = cursor.getString(cursor.getColumnIndex("fi_nickname"));
                String commonSignContent = cursor.getString(cursor.getColumnIndex("fi_sign"));
                // A null fi_sign column means no common sign, and the common-sign type stays
                // unset.
                if (commonSignContent != null) {
                	Sign commonSign = new Sign();
                	commonSign.signContent = cursor.getString(cursor.getColumnIndex("fi_sign"));
                	signInfo.commonSign = commonSign;
                    signInfo.isCommonSignType = true;
                }
                
                String commonPkgId = cursor.getString(cursor.getColumnIndex("fi_signpkg_id"));
                // The package is rebuilt only when a package id was stored; its signs are the
                // non-blank values of fi_sign1..fi_sign10 in column order, so gaps are closed up:
                // values in columns 1, 3 and 4 give a three-item list.
                if (commonPkgId != null) {
                    SignPkg commonPkg = new SignPkg();
                    commonPkg.pkgName = cursor.getString(cursor.getColumnIndex("fi_signpkgname"));
                    commonPkg.pkgId = cursor.getString(cursor.getColumnIndex("fi_signpkg_id"));
                    commonPkg.pkgDesc = cursor.getString(cursor.getColumnIndex("fi_signpkgdesc"));
                    List<String> signs = new ArrayList<String>();
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign1")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign1")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign2")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign2")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign3")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign3")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign4")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign4")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign5")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign5")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign6")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign6")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign7")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign7")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign8")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign8")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign9")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign9")));
                    }
                    if(StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("fi_sign10")))) {
                      signs.add(cursor.getString(cursor.getColumnIndex("fi_sign10")));
                    }
                    commonPkg.signList = signs;
                    signInfo.commonSignPkg = commonPkg;
                    signInfo.isCommonSignPkgType = true;
                }
                
                friend.signInfo = signInfo;
            }
            friendList.add(friend);
        }
        Log.d("ContactPrcs|getfriendList", "get friendList from database: friendListSize=" + friendList.size());
        return friendList;
    }
    
    public List<Friend> searchFriendSignList(Context context, List<String> signList, SyncFlag syncFlag) throws ClientException{
        // Same paging as searchServiceStatus: 50 numbers per FriendSignList request, with the last
        // page clamped to the list size; each returned map becomes one Friend.
        List<Friend> friendList = new ArrayList<Friend>();
        int dataSize = signList.size();
        float currSize = dataSize / Float.valueOf(BATCH_SEARCH_STATUS);
        int pageCount = (int) Math.ceil(currSize);
        if (dataSize == 0){
            Log.d("ContactPrcs|searchFriendSignList", "there is no user to be process");
            return friendList;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        int startIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            if (i == (pageCount - 1)) {
                endIndex = dataSize;
            }
            else {
                endIndex = endIndex + BATCH_SEARCH_STATUS;
            }

            params.put("actionType", "FriendSignList");
            params.put("phoneList", signList.subList(startIndex, endIndex));
            Map<String, Object> responseParam = BasePrcs.request(params, context, false);
            if (responseParam.containsKey("signList")) {
                List<Map> signList2 = (List) responseParam.get("signList");
                if (signList2 != null) {
                    for (Map map : signList2) {
                        Friend friend = new Friend();
                        friend.signSetTime =(String) map.get("signSetTime");
                        friend.phoneNumber = (String) map.get("user");
                        // The flag arrives as a string; anything other than "true", ignoring case,
                        // gives false.
                        friend.isCsUser = Boolean.parseBoolean((String) map.get("isServiceUser"));
                        // Map is never null here, so parseSignInfo always returns a SignInfo and
                        // the package code below can write into it.
                        friend.signInfo = parseSignInfo(context, map, null);
                        if(map.containsKey("list")){
                        	List<Map> signList3 = (List<Map>)map.get("list");
                        	if(signList3!=null && signList3.size()>0){
                        		
                        		List<FriendSign> friendSigns = new ArrayList<FriendSign>();
                        		FriendSign tempFs;
                        		// Each item needs index, sign and updateTime; a missing one throws
                        		// on toString, and a non-numeric index throws in Integer.valueOf,
                        		// ending the whole search.
                        		for(Map mappp:signList3){
                        			tempFs = new FriendSign();
                        			tempFs.setIndex(Integer.valueOf(mappp.get("index").toString()));
                        			tempFs.setSign(mappp.get("sign").toString());
                        			tempFs.setUpdateTime(mappp.get("updateTime").toString());
                        			Log.d("ContactPrcs", tempFs.toString());
                        			friendSigns.add(tempFs);
                        		}
                        		friend.setSignList(friendSigns);
                        		
                        		//set sign here
                        		if(friendSigns.size()>0){
                        			FriendSign tempSign = friendSigns.get(0);
                        			if(StringUtils.isNotBlank(tempSign.getUpdateTime())){
                        				friend.signSetTime = tempSign.getUpdateTime();
                        				friend.setSingIndex(String.valueOf(tempSign.getIndex()));
                        			}
                        		}
                        	}
                        }
                        
                        // This package replaces any package parseSignInfo set from the same map,
                        // and it is marked as the common package type.
                        if (map.containsKey("signPackage")) {
                            Map<String, Object> signPackage = (Map<String, Object>) map.get("signPackage");
                            
                                SignPkg commonSignPkg = new SignPkg();
                                commonSignPkg.pkgId = (String) signPackage.get("id");
                                commonSignPkg.pkgName = (String) signPackage.get("name");
                                if(signPackage.containsKey("desc")) {
                                	commonSignPkg.pkgDesc = (String)signPackage.get("desc");
                                }
                                if(signPackage.containsKey("groupName")) {
                                	commonSignPkg.categoryName = (String)signPackage.get("groupName");
                                }

                                if(signPackage.containsKey("signList")) {
                                	commonSignPkg.setSignList((List<String>)signPackage.get("signList"));
                                }
                                friend.signInfo.commonSignPkg = commonSignPkg;
                                friend.signInfo.isCommonSignPkgType = true;
                        }
                        friendList.add(friend);
                    }
                }
            }
            // The next page begins where this one ended.
            startIndex = endIndex;
        }

        return friendList;
    }
    
    /**
     * Fetches the logged-in user's details from the server and turns the response into a session
     * through parseUserSession.
     */
    public LoginUserSession searchServiceUserInfo(Context context) throws ClientException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("actionType", "SearchServiceUserInfo");
        Map<String, Object> responseParam = BasePrcs.request(params, context);
        return parseUserSession(context, responseParam);
    }
    
    /**
     * Copies the known response keys onto a new LoginUserSession; most are optional, and integer
     * fields are parsed from strings, so a non-numeric value throws NumberFormatException.
     */
    public LoginUserSession parseUserSession(Context context, Map<String, Object> map) {
        LoginUserSession session = new LoginUserSession();
        // 获取最后接收的SC签名
        if (map.containsKey("latestSenderCard") && map.get("latestReceiveTime") != null) {
            SignRecvRecd recvRecd = new SignRecvRecd();
            String receiveTime = (String) map.get("latestReceiveTime");
            receiveTime = DateUtils.formatDate(receiveTime, "yyyyMMddHHmmss", "yyyy年MM月dd日 HH:mm:ss");
            recvRecd.recvTime = receiveTime;
            recvRecd.senderPhoneNum = (String) map.get("latestSenderId");
            recvRecd.senderNickName = (String) map.get("latestSenderNick");
            recvRecd.signContent = (String) map.get("latestSenderCard");
            session.recvSignRecd = recvRecd;
        }
        if (map.containsKey("specialFlag")) {
            session.userFlag = Integer.parseInt((String) map.get("specialFlag"));
        }
        if (map.containsKey("loverNumber")) {
            // 交友号码
            session.loverNum = (String) map.get("loverNumber");
        }
        if (map.containsKey("sendSignFlag")) {
            session.sendStatus = Integer.parseInt((String) map.get("sendSignFlag"));
        }
        if (map.containsKey("token")) {
            session.token = (String) map.get("token");
        }
        if (map.containsKey("sign")) {
            session.signContent = (String) map.get("sign");
        }
        
        // Parsing errors in this block are caught and dropped, so a bad package leaves
        // session.signInfo unset while the rest of the session still fills in.
        if(map.containsKey("signPackage")){
        	try{
        		SignInfo signInfo = new SignInfo();
        		Map<String, Object> signPackage = (Map<String, Object>) map.get("signPackage");
        		SignPkg commonSignPkg = new SignPkg();
        		commonSignPkg.pkgId = (String) signPackage.get("id");
        		commonSignPkg.pkgName = (String) signPackage.get("name");
        		if(signPackage.containsKey("groupId")) {
        			// Group id may arrive as a number or a string, so it is converted through
        			// toString before parsing.
        			commonSignPkg.categoryid = Integer.parseInt(signPackage.get("groupId").toString());
        		}
        		if(signPackage.containsKey("groupName")) {
        			commonSignPkg.categoryName = (String)signPackage.get("groupName");
        		}
        		if(signPackage.containsKey("signList")) {
        			commonSignPkg.setSignList((List<String>)signPackage.get("signList"));
        		}
        		signInfo.commonSignPkg = commonSignPkg;
        		session.signInfo = signInfo;
        	}catch(Exception ex){
        		
        	}
        }
        if (map.containsKey("sessionId")) {
            session.sessionId = (String) map.get("sessionId");
        }
        if (map.containsKey("areaNo")) {
            session.areaNo = (String) map.get("areaNo");
        }
        String userId = (String)map.get("userId");
        if(StringUtils.isNotBlank(userId)) {
            // The user id is decrypted with StringCipher before it is stored; a blank id only logs
            // a warning and userNum stays unset.
            session.userNum = StringCipher.decrypt(userId, true);
        }else {
            Log.w("ContactPrcs|parseUserSession", "get param userId from server Failed: userId="+userId);
        }
        // A missing serviceUser key gives false, since Boolean.parseBoolean treats null as false.
        session.isServiceUser = Boolean.parseBoolean(((String)map.get("serviceUser")));
        if(map.containsKey("labels")) {
            String labels = (String)map.get("labels");
            // One trailing comma is removed: "a,b," is stored as "a,b"; an empty string is kept as
            // it is.
            if(labels.length() > 0 && labels.charAt(labels.length() - 1) == ',') {
                labels = labels.substring(0, labels.length() - 1);
            }
            session.labels = labels;
        }
        if(map.containsKey("email")) {
            session.email = (String)map.get("email");
        }
        if(map.containsKey("signSendType")) {
            session.signSendType = Integer.valueOf((String)map.get("signSendType"));
        }
        if(map.containsKey("signRecvType")) {
            session.signRecvType = Integer.valueOf((String)map.get("signRecvType"));
        }
        // Keeps the package parsed above before parseSignInfo replaces signInfo; the earlier parse
        // reads groupId but not desc, while parseSignInfo reads desc, so the two are merged below.
        SignInfo pkgInfo = session.signInfo;
        session.signInfo = parseSignInfo(context, map, session);
        if (pkgInfo != null && pkgInfo.commonSignPkg != null) {
            // The kept package wins, but it takes the description from the newly parsed one when
            // there is one; for example, the group id from the first parse and the desc from the
            // second end up together.
            if (session.signInfo.commonSignPkg != null) {
                pkgInfo.commonSignPkg.pkgDesc = session.signInfo.commonSignPkg.pkgDesc;
            }
            session.signInfo.commonSignPkg = pkgInfo.commonSignPkg;
        }
        return session;
    }
    
   
    /**
     * Asks the server for the user's own sign data and parses it; a null response gives null
     * instead of an empty SignInfo.
     */
    public SignInfo searchMySign(Context context) throws ClientException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("actionType", "SeachCommonSign");
        Map<String, Object> responseParam = BasePrcs.request(params, context);
        if(responseParam == null) {
          return null;
        }else {
          return parseSignInfo(context, responseParam, null);
        }
    }
    
    /**
     * Builds a SignInfo from a response map; "sign" and "signPackage" are alternatives for the
     * common entry, and "tmpSign" and "tmpPackage" are alternatives for the temporary one, with
     * the plain sign taking priority in each pair.
     */
    private static SignInfo parseSignInfo(Context context, Map<String, Object> map, LoginUserSession session) {
        if(map == null) {
          return null;
        }
        SignInfo signInfo = new SignInfo();
        if (map.containsKey("nickName")) {
            signInfo.nickName = (String) map.get("nickName");
        }
        if (map.containsKey("sign")) {
            Sign commonSign = new Sign();
            commonSign.signContent = (String) map.get("sign");
            signInfo.commonSign = commonSign;
            signInfo.isCommonSignType = true;
            
            // When a sign history is present, the common sign may be replaced by one of its
            // entries; entries whose content is blank after trimming are dropped first, and every
            // index must parse as an integer.
            if(map.containsKey("signList")){
            	List<Map> signList = (List<Map>)map.get("signList");
            	List<Sign> sginList1 = new ArrayList<Sign>();
            	Sign tempSign;
            	
            	for(Map map1:signList){
            		tempSign = new Sign();
            		tempSign.signContent = (String)map1.get("sign");
            		tempSign.setTime = (String)map1.get("updateTime");
            		tempSign.index = Integer.parseInt((String)map1.get("index"));
            		if(tempSign.signContent != null && tempSign.signContent.trim().length()>0)
            			sginList1.add(tempSign);
            	}
            	// Entries with an update time go to list and those without go to list1, so timed
            	// entries are preferred when picking the common sign.
            	if(sginList1.size()!=0){
            		List<Sign> list = new ArrayList<Sign>();
            		List<Sign> list1 = new ArrayList<Sign>();
            		for(Sign eachTime:sginList1){
            			if(eachTime.setTime!=null && !eachTime.setTime.equals("")){
            				list.add(eachTime);
            			}
            			else {
            				list1.add(eachTime);
            			}
            		}
            		//对list按时间排序
            		for(int i=0;i<list.size()-1;i++){
            			// Selection sort in descending order by setTime read as a long: times 3,
            			// 9, 5 become 9, 5, 3 after two passes, so list.get(0) is the newest; a
            			// non-numeric time throws NumberFormatException.
            			long max = Long.valueOf(list.get(i).setTime);
            			for(int j=i+1;j<list.size();j++){
            				if(max < Long.valueOf(list.get(j).setTime))
            				{
            					Sign temp = list.get(i);
            					list.set(i, list.get(j));
            					list.set(j, temp);
            					max = Long.valueOf(list.get(i).setTime);
            				}
            			}
            		}
            		// The first entry of the reordered timed list, or of the untimed list when no
            		// entry has a time, replaces the plain "sign" content set above.
            		signInfo.commonSign = list.isEmpty() ? list1.get(0) : list.get(0);
            		// Only when a session is passed in is the chosen index copied to it and saved
            		// under the "key_sign_index" preference; friend parsing passes null and so
            		// leaves both alone.
            		if(session != null && signInfo.commonSign != null) {
                      session.signIndex = signInfo.commonSign.index;
                      PreferenceUtils.setValue(context, "key_sign_index", String.valueOf(signInfo.commonSign.index));
                    }
            		Log.d("ordy by time to list", sginList1.toString());
            	}
            }
            
        }
        // set CS_SIGNPACKAGE
        else if (map.containsKey("signPackage")) {
            // The package is marked as the common package type only when the map has no "sign"; a
            // desc or group name is copied only when present.
            Map<String, Object> signPackage = (Map<String, Object>) map.get("signPackage");
            
                SignPkg commonSignPkg = new SignPkg();
                commonSignPkg.pkgId = (String) signPackage.get("id");
                commonSignPkg.pkgName = (String) signPackage.get("name");
                if(signPackage.containsKey("desc")) {
                	commonSignPkg.pkgDesc = (String)signPackage.get("desc");
                }
                if(signPackage.containsKey("groupName")) {
                	commonSignPkg.categoryName = (String)signPackage.get("groupName");
                }
                if(signPackage.containsKey("signList")) {
                	commonSignPkg.setSignList((List<String>)signPackage.get("signList"));
                }
                signInfo.commonSignPkg = commonSignPkg;
                signInfo.isCommonSignPkgType = true;
        }
        // set CS_TEMPSIGN
        if (map.containsKey("tmpSign")) {
            Sign tempSign = new Sign();
            tempSign.signContent = (String) map.get("tmpSign");
            signInfo.tempSign = tempSign;
            signInfo.isTempSignType = true;
        }
        // set CS_TEMPSIGNPACKAGE
        else if (map.containsKey("tmpPackage")) {
            Map<String, Object> signPackage = (Map<String, Object>) map.get("tmpPackage");
            SignPkg tempSignPkg = new SignPkg();
            tempSignPkg.pkgId = (String) signPackage.get("id");
            tempSignPkg.pkgName = (String) signPackage.get("name");
            if(signPackage.containsKey("desc")) {
            	tempSignPkg.pkgDesc = (String)signPackage.get("desc");
            }
            if(signPackage.containsKey("tempPkgGpName")) {
            	tempSignPkg.categoryName = (String)signPackage.get("tempPkgGpName");
            }
            if(signPackage.containsKey("signList")) {
            	tempSignPkg.setSignList((List<String>)signPackage.get("signList"));
            }
            signInfo.tempSignPkg = tempSignPkg;
            signInfo.isTempSignPkgType = true;
        }
        
        return signInfo;
    }
    
    /**
     * 
     * <p>
     * Description: 获取sdk手机联系人信息</br>
     * 
     * @param context
     * @param phones 以号码为key存放读取到的联系人信息
     */
    public void getContactInfo(Context context, Map<String, ContactInfo> phones) {
        // Reads the address book directly, without updating the shared cache, and adds each
        // contact to the caller's map keyed by number; a later contact with the same number
        // overwrites an earlier one.
        List<ContactInfo> infos = readContacts(context);
        
        if (infos == null || infos.size()<=0) {
          return;
        }

        for (int i = 0; i < infos.size(); i++) {
            String key = infos.get(i).number;
            if(key != null) {
            	phones.put(key, infos.get(i));
            }
        }
    }
    
    /**
     * Runs one full sync and reports success through the flag; a ClientException is rethrown after
     * marking failure, while any other error is logged and ends as a false return.
     */
    public boolean syncContacts(Context context, DatabaseHelper dbHelper) throws Throwable {
        Map<String, ContactInfo> phones = new HashMap<String, ContactInfo>();
        Map<String, ContactInfo> serviceUsers = new HashMap<String, ContactInfo>();
        SyncFlag syncFlag = new SyncFlag();
        List<String> deleteList = new ArrayList<String>();
        try {
            Log.d("ContactPrcs|syncContacts", "start to sync contacts");
            
            // The device contacts are collected first, so database rows whose numbers are missing
            // from the phone can be queued for deletion.
            getContactInfo(context, serviceUsers);

            try {
              // The database is reached here through the application's helper, not the dbHelper
              // argument; a failure to read it only logs, and the sync goes on with an empty
              // delete list.
              List<Friend> allFriendList = getFriendList(((CSApplication)(context.getApplicationContext())).getDbHelper());
              for(Friend friend : allFriendList) {
                if(!serviceUsers.containsKey(friend.phoneNumber)) {
                  deleteList.add(friend.phoneNumber);
                }
              }
            } catch(Throwable e) {
              Log.w("ContactPrcs|syncContacts", "get friendList from db failed", e);
            }
            // classifyFriends moves status-1 numbers into phones, drops status-4 numbers into
            // deleteList, and leaves the rest in serviceUsers; it returns false only when the
            // device had no numbers.
            boolean isNeedGetSign = classifyFriends(context, serviceUsers , phones, syncFlag, deleteList);

            // Sign details are fetched and saved only when there was something to classify and the
            // flag still reports success.
            if (isNeedGetSign && syncFlag.success) {
                List<Friend> friendSignList = getFriendSignInfo(context,  serviceUsers, phones, syncFlag);
                saveFriends(dbHelper, friendSignList);
                Log.d("ContactPrcs|syncContacts", "sync friendSignInfo success");
            }
            else {
                Log.d("ContactPrcs|syncContacts", "no need to sync friendSignInfo: isNeedGetSign=" + isNeedGetSign);
            }
        } catch (ClientException e) {
            syncFlag.success = false;
            Log.w("ContactPrcs|syncContacts", "catch ClientException, sync contacts failed", e);
            throw e;
        } catch (Throwable e) {
            syncFlag.success = false;
            Log.w("ContactPrcs|syncContacts", "sync contacts failed", e);
        } finally {
            // Cleanup runs on every path; queued deletions are tried even after a failed sync, and
            // a failure to delete is only logged, so it cannot replace the original error.
            serviceUsers.clear();
            phones.clear();
            if(deleteList.size() > 0) {
              try {
                deleteFriends(((CSApplication)(context.getApplicationContext())).getDbHelper(), deleteList);
              } catch(Throwable e) {
                Log.w("ContactPrcs|syncContacts", "delete contacts from db failed", e);
              }
              deleteList.clear();
            }
        }
        return syncFlag.success;
    }

    /**
     * Queries the data/phones provider for rows with a non-null number, sorted by the localized
     * sort key, and builds one ContactInfo for each number that passes the length rule.
     */
    private static List<ContactInfo> readContacts(Context context) {
        List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
        Cursor cursor = context.getContentResolver().query(dataPhonesUri, contactProjection,
                 "data1 is not null", null, "sort_key COLLATE LOCALIZED ASC");
        while (cursor.moveToNext()) {
            String personId = cursor.getString(0);
            String displayName = cursor.getString(1);
            String number = cursor.getString(2);
            
            // 只保留格式化后长度为10或14的号码
            int length = StringUtils.length(PhoneInfoUtils.formatNumber(number));
            if (length != 10 && length != 14) {
                continue;
            }
            
            ContactInfo contactInfo = new ContactInfo();
            // The id column is parsed as an int; a value that does not fit throws and ends the
            // read.
            contactInfo.personId = Integer.parseInt(personId);
            contactInfo.name = displayName;
            contactInfo.number = number;
            contactInfo.sortKey = PhoneInfoUtils.formatAlpha(cursor.getString(3));
            System.out.println(contactInfo.toString());
            // Duplicates are skipped using ContactInfo's equals, with a linear contains check for
            // each row.
            if (!contactInfoList.contains(contactInfo)) {
            	contactInfoList.add(contactInfo);
            }
        }
        // The cursor is closed only after the loop finishes; an exception inside the loop leaves
        // it to be released elsewhere.
        cursor.close();
        Log.d("ContactPrcs|getContactInfos21", "contactInfoListSize=" + contactInfoList.size());
        return contactInfoList;
    }
    
    /**
     * 按服务状态对联系人分类，联系人为空时返回false；
     * @param context
     * @param serviceUsers
     * @param friendList
     * @param syncFlag
     * @return
     * @throws ClientException
     */
    private boolean classifyFriends(Context context,  Map<String, ContactInfo> serviceUsers, Map<String, ContactInfo> friendList,
            SyncFlag syncFlag, List<String> deleteList) throws ClientException {
        // An empty input returns false before any request, which tells the callers to skip the
        // sign step.
        if (serviceUsers.isEmpty())
            return false;
        List<String> phoneList = new ArrayList<String>();
        // The output map is cleared first, so it only ever holds status-1 contacts from this call.
        friendList.clear();
        phoneList.addAll(serviceUsers.keySet());
        Map<String, Integer> statusMap = searchServiceStatus(context, phoneList, syncFlag);
        Iterator<Entry<String, Integer>> iterator = statusMap.entrySet().iterator();
        int forbiddenId = 0;
        while (iterator.hasNext()) {
            Entry<String, Integer> entry = iterator.next();
            // 禁号
            if (4 == entry.getValue()) {
                serviceUsers.remove(entry.getKey());
                deleteList.add(entry.getKey());
                forbiddenId++;
            } 
            // 分享友
            else if (1 == entry.getValue()) {
                // Status 1 moves the contact out of serviceUsers into the output map with flag 1,
                // so getFriendSignInfo fetches its signs.
                if (serviceUsers.containsKey(entry.getKey())) {
                    // 保存分享友的通讯录数据
                    ContactInfo contactInfo = serviceUsers.remove(entry.getKey());
                    contactInfo.friendFlag = 1;
                    friendList.put(entry.getKey(), contactInfo);
                }
            } 
            else {
                // Any other status becomes the contact's friend flag and the contact stays in
                // serviceUsers; the lookup expects every status key to be in serviceUsers.
                serviceUsers.get(entry.getKey()).friendFlag = entry.getValue();
            }
        }
        Log.d("ContactPrcs|checkServiceStatus", "signFriendMapSize=" + friendList.size() + ", commonFriendMapSize="
                + serviceUsers.size() + ", forbiddenUserCount=" + forbiddenId);
        return true;
    }

    /**
     * Builds the list of friends to save: status-1 contacts with server sign data, then status-1
     * contacts the server did not return, then the remaining contacts with their status as flag;
     * both input maps are emptied before returning.
     */
    private List<Friend> getFriendSignInfo(Context context,Map<String, ContactInfo> serviceUsers, Map<String, ContactInfo> signFriendMap,
            SyncFlag isSuccess) throws ClientException {
        List<Friend> friendList = null;
        try {
            if (!signFriendMap.isEmpty()) {
                List<String> friendPhones = new ArrayList<String>();
                friendPhones.addAll(signFriendMap.keySet());
                friendList = searchFriendSignList(context, friendPhones, isSuccess);
                Log.d("ContactPrcs|getFriendSignInfo", "query friendSignList from server success: friendListSize="
                        + friendList.size());
                for (Friend friend : friendList) {
                    // Removing each matched contact leaves only the contacts the server did not
                    // answer for, which the next block adds as plain friends.
                    ContactInfo currContact = signFriendMap.remove(friend.phoneNumber);
                    if (currContact == null) {
                        // A returned number with no matching contact is logged and left in the
                        // list as received, without a name from the address book.
                        Log.d("ContactPrcs|getFriendSignInfo", "unknown friend from server: friend=" + friend);
                        continue;
                    }
                    friend.name = currContact.name;
                    friend.imgData = currContact.imgData;
                    // Server-confirmed service users get flag 1 and the others get flag 2.
                    if (friend.isCsUser) {
                        friend.friendFlag = 1;
                    }
                    else {
                        friend.friendFlag = 2;
                    }
                }
            }

            // The list is non-null here whenever this map is non-empty, since a non-empty map
            // means the search above ran and returned a list.
            if (!signFriendMap.isEmpty()) {
                for (ContactInfo contact : signFriendMap.values()) {
                    Friend friend = new Friend();
                    friend.phoneNumber = contact.number;
                    friend.name = contact.name;
                    friend.imgData = contact.imgData;
                    friend.isCsUser = false;
                    friend.friendFlag = 2;
                    friendList.add(friend);
                }
            }
            // When there were no status-1 contacts the search was skipped, so an empty list is
            // created before the remaining contacts are added.
            if(friendList == null) {
              friendList = new ArrayList<Friend>();
            }
            for (ContactInfo contact : serviceUsers.values()) {
              Friend friend = new Friend();
              friend.phoneNumber = contact.number;
              friend.name = contact.name;
              friend.imgData = contact.imgData;
              friend.isCsUser = false;
              friend.friendFlag = contact.friendFlag;
              friendList.add(friend);
            }
            // Clearing the caller's maps is part of the contract: batchSyncContacts reuses them
            // for the next group.
            signFriendMap.clear();
            serviceUsers.clear();
        } catch (ClientException e) {
            // Server failures mark the shared flag as failed and are rethrown for the caller to
            // handle.
            isSuccess.success = false;
            Log.w("ContactPrcs|getFriendSignInfo", "query friendSignList from server failed", e);

            throw e;
        }
        return friendList;

    }
    
    /**
     * Mutable success flag passed through one sync run; it starts true and is set false on
     * failure.
     */
    private final class SyncFlag {
        public boolean success;
        
        private SyncFlag(){
            success = true;
        }
    }
    
    /**
     * <p>
     * Description: </br>
     * 分批同步联系人，每批处理后保存到数据库并发送同步完成广播。
     * @param context
     * @param dbHelper
     * @return
     * @throws Throwable boolean
     */
    public boolean batchSyncContacts(Context context, DatabaseHelper dbHelper) throws Throwable {
      // Processes the device contacts in groups of 50: each group is classified, has its signs
      // fetched and saved, and is announced with a broadcast, so 120 contacts send three
      // broadcasts; any error is rethrown.
      Map<String, ContactInfo> friendList = new HashMap<String, ContactInfo>();
      Map<String, ContactInfo> serviceUsers = new HashMap<String, ContactInfo>();
      Map<String, ContactInfo> serviceUsers1 = new HashMap<String, ContactInfo>();
      SyncFlag syncFlag = new SyncFlag();
      List<String> deleteList = new ArrayList<String>();
      try {
          Log.d("ContactPrcs|batchSyncContacts", "start to batch sync contacts");
          getContactInfo(context, serviceUsers1);
          try {
              // As in syncContacts, rows whose numbers are no longer on the device are queued, and
              // a read failure only logs.
              List<Friend> allFriendList = getFriendList(((CSApplication)(context.getApplicationContext())).getDbHelper());
              for(Friend friend : allFriendList) {
                if(!serviceUsers1.containsKey(friend.phoneNumber)) {
                  deleteList.add(friend.phoneNumber);
                }
              }
          } catch(Throwable e) {
            Log.w("ContactPrcs|batchSyncContacts", "get friendList from db failed", e);
          }
          // serviceUsers1 holds the whole device set while serviceUsers holds only the current
          // group, because classifyFriends and getFriendSignInfo remove and clear entries in the
          // map they are given.
          Set<Entry<String, ContactInfo>> set = serviceUsers1.entrySet();
          int size = set.size();
          Iterator<Entry<String, ContactInfo>> iterator = set.iterator();
          int readingSize = 0, totalSize = 0;
          readingSize  = 0;
          totalSize = 0;
          while(iterator.hasNext()){
        	  Entry<String, ContactInfo> eachSet = iterator.next();
        	  serviceUsers.put(eachSet.getKey(), eachSet.getValue());
        	  readingSize++;
        	  totalSize++;
        	  // Flushes a group when it reaches 50 entries or when the last entry has been read,
        	  // so the final partial group is processed too.
        	  if(readingSize == BATCH_SEARCH_STATUS || totalSize == size){
        		  try {
		          // Unlike syncContacts, signs are fetched whenever the group is non-empty,
		          // without checking the success flag first.
		          boolean isNeedGetSign = classifyFriends(context, serviceUsers, friendList, syncFlag, deleteList);
		          if (isNeedGetSign) {
		              List<Friend> friendSignList = getFriendSignInfo(context, serviceUsers, friendList, syncFlag );
		              saveFriends(dbHelper, friendSignList);
		          }
		          Intent intent = new Intent();
	              // A SYNC_FINISH broadcast is sent after each group, not once at the end, so
	              // listeners can refresh as the groups are saved.
	              intent.setAction("com.common.cs.SYNC_FINISH");
	              context.sendBroadcast(intent);
        		  }finally{
	        	  // The group maps are cleared even when a group fails, so no entries carry over
	        	  // into the next group or the outer cleanup.
	        	  serviceUsers.clear();
	        	  friendList.clear();
        		  }
	              readingSize = 0;
	          }
          }
      } catch (Throwable e) {
          syncFlag.success = false;
          Log.w("ContactPrcs|batchSyncContacts", "batch sync contacts failed", e);
          throw e;
      } finally {
    	  // Deletions collected from all groups, both stale rows and status-4 numbers, run once
    	  // here, after every group or after a failure.
    	  serviceUsers1.clear();
          friendList.clear();
          if(deleteList.size() > 0) {
            try {
				deleteFriends(((CSApplication)(context.getApplicationContext())).getDbHelper(), deleteList);
			} catch (Throwable e) {
				Log.w("ContactPrcs|batchSyncContacts", "delete contacts from db failed", e);
			}
            deleteList.clear();
          }
      }
      return syncFlag.success;
    }
    
    /**
     * Read contacts into a map keyed by number.
     * The contact list is cached without changing the DB.
     * @param context
     * @return Map<String, ContactInfo>
     * 
     */
    public Map<String, ContactInfo> getContactInfo(Context context) {
      // Goes through getContacts, so unlike the two-argument overload this refreshes the shared
      // cache used by the name lookups.
      List<ContactInfo> contactInfolList   = getContacts(context);
      Map<String, ContactInfo> infoMaps = new HashMap<String, ContactInfo>();
      if(contactInfolList == null || contactInfolList.size() <=0 ) {
    	  return infoMaps;
      }
      int size = contactInfolList.size();
      ContactInfo contactInfo;
      for(int i =0; i < size ; i++) {
    	  contactInfo = contactInfolList.get(i);
    	  // Any exception from a single put is dropped so that one bad entry does not stop the
    	  // rest; later duplicates overwrite earlier ones.
    	  try {
    		  infoMaps.put(contactInfo.number, contactInfo);
    	  }catch (Exception e) {
		}
      }
      return infoMaps;
    }
}
