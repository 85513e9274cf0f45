/*
 * Describes one tone setting, stored as a row of the myrbt_setting table and read from a settone
 * XML element: tone code, set type, caller number, time window, tone box and duration. The nested
 * DefaultToneSettingCache is one shared, lock-guarded object that holds a default tone code and
 * two pending sets, codes being added and codes being removed. It joins these into one
 * bar-separated string of codes. Each of its public methods synchronizes on the single instance.
 */
package com.norrifen.ranan.model;

import android.util.Log;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.RootElement;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Table(name = "myrbt_setting")
@RootElement(name = "settone")
//维护配置彩铃集合，包含默认，加入和移除彩铃的几种形式
public class ToneSetting implements Serializable {
	/**
	 * 用户个人专属彩铃
	 */
	public static final int SETTYPE_PERSONSAL = 4;
	/**
	 * 集团彩铃
	 */
	public static final int SETTYPE_GROUP = 3;
	/**
	 * 系统默认彩铃
	 */
	public static final int SETTYPE_DEFAULT = 2;
	/**
	 * 场景彩铃
	 */
	public static final int SETTYPE_SCENE = 6;
	
	public static final int FLAG_OVERRIDE = 1;
	public static final int FLAG_ADD = 2;

	@Column()
	private String callernumber;
	@Column()
	private String desc;
	@Column()
	private String endtime;
	@Column()
	private String language;
	/**
	 * setid is the table's primary key, so two settings with the same setid map to the same row.
	 */
	@PrimaryKey()
	private String setid;
	@Column()
	private Integer settype;
	@Column()
	private String starttime;
	@Column()
	private Integer timetype;
	@Column()
	private String tonecode;
	@Column()
	private Long ts;
	@Column
	private String toneboxid;
	@Column
	private Integer duration;
	
	//不在数据库中,缓存信息
	private int flag = FLAG_OVERRIDE;
	
	/**
	 * Holds at most one default code plus the adding and removing sets; getTempSize and
	 * concatToneCodes combine all three.
	 */
	public static class DefaultToneSettingCache{
		private String defaultToneCode;
		private Set<String> addingToneCodes = new HashSet<String>();
		private Set<String> removingToneCodes = new HashSet<String>();
		
		/**
		 * Created eagerly when the class loads, and the private constructor stops any second
		 * instance, so getCache always returns this object.
		 */
		private static DefaultToneSettingCache cache = new DefaultToneSettingCache();
		
		private DefaultToneSettingCache(){}
		
		public static synchronized DefaultToneSettingCache getCache(){
			return cache;
		}
		
		/**
		 * Counts only the default code, giving 0 or 1; the adding and removing sets do not affect
		 * it.
		 */
		public synchronized int size() {
			return defaultToneCode == null ? 0 : 1; 
		}
		public synchronized String getDefaultToneCode() {
			return defaultToneCode;
		}
		public synchronized boolean removeDefaultToneCode() {
			defaultToneCode = null;
			return true;
		}
		/**
		 * Returns the set itself, not a copy, so changes a caller makes go straight into the
		 * cache.
		 */
		public synchronized Set<String> getAddingToneCodes() {
			return addingToneCodes;
		}
		/**
		 * Default present, two adding codes and one removing code gives 2 - 1 + 1 = 2; a code in
		 * both sets is still counted on each side.
		 */
		public synchronized int getTempSize(){
			if(defaultToneCode != null){
				return addingToneCodes.size() - removingToneCodes.size() + 1;
			}
			return addingToneCodes.size() - removingToneCodes.size();
		}
		public synchronized Set<String> getRemovingToneCodes() {
			return removingToneCodes;
		}
		/**
		 * A null code is refused with false and leaves any current default in place; any other
		 * code replaces the old default.
		 */
		public synchronized boolean addDefaultToneCode(String defaultToneCode) {
			if(defaultToneCode == null){
				return false;
			}
			this.defaultToneCode = defaultToneCode;
			return true;
		}
		public synchronized void removeAllDefaultToneCode(){
			defaultToneCode = null;
		}
		public synchronized boolean addAddingToneCode(String addingToneCode){
			return addingToneCodes.add(addingToneCode);
		}
		/**
		 * Returns false on a null or empty array; otherwise true only if at least one of the given
		 * codes was in the set.
		 */
		public synchronized boolean removeAddingToneCodes(String[] tonecodes){
			if(tonecodes == null || tonecodes.length == 0){
				return false;
			}
			return addingToneCodes.removeAll(Arrays.asList(tonecodes));
		}
		public synchronized boolean addRemovingToneCode(String removingToneCode){
			return removingToneCodes.add(removingToneCode);
		}
		public synchronized boolean removeRemovingToneCode(String[] tonecodes){
			if(tonecodes == null || tonecodes.length == 0){
				return false;
			}
			return removingToneCodes.removeAll(Arrays.asList(tonecodes));
		}
		/**
		 * Resets the default and empties both sets, while keeping the same set objects that
		 * earlier getters returned.
		 */
		public synchronized void clear(){
			if(defaultToneCode != null){
				defaultToneCode = null;
			}
			if(addingToneCodes != null){
				addingToneCodes.clear();
			}
			if(removingToneCodes != null){
				removingToneCodes.clear();
			}
		}
		private static final String DIVISION = "|";
		/**
		 * With default A, adding {A, B} and removing empty, the loop builds A|B| and the trim
		 * gives A|B; if A is in the removing set the result is B. The removing set is checked only
		 * against the default, and adding codes follow HashSet order.
		 */
		public synchronized String concatToneCodes(){
			StringBuffer sb = new StringBuffer();
			if(defaultToneCode != null && !removingToneCodes.contains(defaultToneCode)){
				sb.append(defaultToneCode + DIVISION);
			}
			for (String code : addingToneCodes) {
				if(!code.equals(defaultToneCode)){
					sb.append(code + DIVISION);
				}
			}
			// Drops the single trailing divider left by the loops; an empty buffer is left as it
			// is.
			if(sb.length() > 1){
				sb.replace(sb.length() - 1, sb.length(), "");
			}
			StringBuffer allToneCode = new StringBuffer();
			if(defaultToneCode != null){
				allToneCode.append(defaultToneCode + DIVISION);
			}
			// These three buffers only feed the log lines and do not change the returned string.
			Log.i("cyy", "all tone code:" + allToneCode);
			
			allToneCode = new StringBuffer();
			for (String code : addingToneCodes) {
				allToneCode.append(code + DIVISION);
			}
			Log.i("cyy", "all adding code:" + allToneCode);
			
			allToneCode = new StringBuffer();
			for (String code : removingToneCodes) {
				allToneCode.append(code + DIVISION);
			}
			Log.i("cyy", "all removing code:" + allToneCode);
			
			return sb.toString();
		}
	}
	
	public String getCallernumber() {
		return callernumber;
	}
	public String getDesc() {
		return desc;
	}
	public Integer getDuration() {
		return duration;
	}
	public String getEndtime() {
		return endtime;
	}
	public int getFlag() {
		return flag;
	}
	public String getLanguage() {
		return language;
	}
	public String getSetid() {
		return setid;
	}
	public Integer getSettype() {
		return settype;
	}
	public String getStarttime() {
		return starttime;
	}
	public Integer getTimetype() {
		return timetype;
	}
	public String getTonecode() {
		return tonecode;
	}
	public Long getTs() {
		return ts;
	}
	public void setCallernumber(String callernumber) {
		this.callernumber = callernumber;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setSetid(String setid) {
		this.setid = setid;
	}
	public void setSettype(Integer settype) {
		this.settype = settype;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setTimetype(Integer timetype) {
		this.timetype = timetype;
	}
	public void setTonecode(String tonecode) {
		this.tonecode = tonecode;
	}
	public void setTs(Long ts) {
		this.ts = ts;
	}

	/**
	 * Leaves out flag and duration.
	 */
	public String toString() {
		return "ToneSetting [callernumber=" + callernumber + ", desc=" + desc
				+ ", endtime=" + endtime + ", language=" + language
				+ ", setid=" + setid + ", settype=" + settype + ", starttime="
				+ starttime + ", timetype=" + timetype + ", tonecode="
				+ tonecode + ", toneboxid=" + toneboxid + ", ts = " + ts + "]";
	}
	public String getToneboxid() {
		return toneboxid;
	}

	public void setToneboxid(String toneboxid) {
		this.toneboxid = toneboxid;
	}

	

}
