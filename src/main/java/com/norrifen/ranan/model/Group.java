/*
 * Group record stored in the myrbt_group table, with groupcode as primary key, and mapped from a
 * "group" XML element. Its members live in the single uid column as strings joined by "|".
 * getUIDArray splits that string into a set, and getUID rebuilds the string from the set. The
 * static concatUID joins any set the same way, so a set from getUIDArray can be changed and
 * written back through concatUID and setUid.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.RootElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Table(name="myrbt_group")
@RootElement(name = "group")
public class Group{


	/**
	 * 分割符
	 */
	private static final String DIVISION = "|";

	/**
	 * 组名称
	 */
	@Column
	private String groupname;

	@PrimaryKey
	private String groupcode;

	@Column
	private String uid;
	
	private String setid;
	
	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	@Override
	public String toString() {
		// setid is left out of the text.
		StringBuffer sb = new StringBuffer();		
		sb.append("Group [").append("groupcode=").append(groupcode).append(",")
		.append("groupname=").append(groupname).append(",")
		.append("uid=").append(uid)
		.append("]");		
		return sb.toString();
	}
	
	
	/**
	 * 得到组中的条文用Set集合展示
	 * 
	 * @return
	 */
	public Set<String> getUIDArray() {

		Set<String> set = new HashSet<String>();
		if(uid == null){
			return set;
		}
		// split takes a regular expression, in which a bare | matches the empty string, hence the
		// escape. Duplicates collapse in the set, and trailing empty parts are dropped, so "a|b|"
		// gives {a, b}. An empty uid gives a set holding one empty string.
		String[] subArray = uid.split("\\" + Group.DIVISION);
		set.addAll(Arrays.asList(subArray));

		return set;
	}

	public String getUID() {
		StringBuffer sb = new StringBuffer();
		Set<String> s = getUIDArray();
		if(s == null){
			return sb.toString();
		}
		// Order follows the HashSet, not the stored string: "a|b|a" comes back as "a|b" or "b|a".
		Iterator<String> it = s.iterator();
		while (it.hasNext()) {
			String tempString = it.next();
			sb.append(tempString).append(Group.DIVISION);
		}
		// Drops the separator added after the last element; an empty set leaves nothing to drop.
		if(sb.length() >= 1){
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * 连接集合中的UID 转成String
	 * 
	 * @param uidpool 集合
	 * @return
	 */
	public static String concatUID(Set<String> uidpool){
		
		StringBuffer sb = new StringBuffer();
		
		if(uidpool == null){
			return sb.toString();
		}
		
		for(String uid : uidpool){
			
			sb.append(uid);
			
			sb.append(Group.DIVISION);
			
		}
		
		// Removes the trailing separator, so {"x", "y"} becomes "x|y" in set order, and a null or
		// empty set gives an empty string.
		if(sb.length() >= 1){
			
			sb.deleteCharAt(sb.length() - 1);
			
		}
		
		return sb.toString();
	}
	

	
}
