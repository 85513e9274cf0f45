/*
 * Outcome of a batch operation whose failures are kept in one of two shapes, chosen by paramKey.
 * When paramKey is blank, failures are plain numbers in failedNumList. Otherwise each failure is a
 * map in failedList, and paramKey names the entry to show. getFailedString, getFailedSum and
 * getFailedKeys all branch on that same blank test, so paramKey must match whichever list is
 * filled. maxSum and curUseCount start at -1 until set.
 */
package com.king.odp.ui.entity;

import com.king.odp.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量操作结果
 * 
 */
public class BenchResult implements Serializable {

	public String paramKey;// null如果是number,userNum如果是具体参数
	public String resultCode;
	public String resultDesc;
	public boolean isSuccess;
	public int maxSum = -1;// 最大次数
	public int curUseCount = -1;// 当前已使用次数
	public List<String> failedNumList;
	public List<Map<String, Object>> failedList;

	public BenchResult(String paramKey) {
		this.paramKey = paramKey;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("maxSum=").append(maxSum);
		buffer.append(" |curUseCount=").append(curUseCount);
		buffer.append(" |paramKey=").append(paramKey);
		buffer.append(" |resultDesc=").append(resultDesc);
		buffer.append(" |failedListSize=")
				.append(failedList == null ? 0 : failedList.size());
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * @param maxSize
	 *            最大显示数量
	 * @param isWithResultDesc
	 *            是否显示desc
	 */
	public String getFailedString(int maxSize, boolean isWithResultDesc) {
		int index = 0;
		// Output is one entry per line. After maxSize entries the loop stops and appends "..."
		// only if more remain: maxSize 2 over [a,b,c] gives "a\nb\n...". A maxSize of 0 or less
		// never equals index, so every entry is listed.
		if (StringUtils.isBlank(paramKey)) {
			if (failedNumList == null) {
				return "";
			}
			// 号码列表
			StringBuffer buffer = new StringBuffer();
			for (String num : failedNumList) {
				index++;
				buffer.append(num);
				buffer.append("\n");

				if (index == maxSize) {
					if (failedNumList.size() > maxSize) {
						buffer.append("...");
					}
					break;
				}
			}

			return buffer.toString();
		} else {
			// 参数map列表
			if (failedList == null) {
				return "";
			}
			StringBuffer buffer = new StringBuffer();
			for (Map<String, Object> map : failedList) {
				index++;
				// A map without paramKey appends "null". With isWithResultDesc, the map's
				// resultDesc follows in angle brackets, e.g. "k1<busy>".
				buffer.append(map.get(paramKey));
				if (isWithResultDesc) {
					buffer.append("<").append(map.get("resultDesc"))
							.append(">");
				}
				buffer.append("\n");

				if (index == maxSize) {
					if (failedList.size() > maxSize) {
						buffer.append("...");
					}
					break;
				}
			}

			return buffer.toString();
		}
	}
	
	/**
	 * 获取通讯录上对应的value
	 */
	public String getFailedString(int maxSize, boolean isWithResultDesc, List<ContactInfo> list) {
		int index = 0;
		if (StringUtils.isBlank(paramKey)) {
			if (failedNumList == null) {
				return "";
			}
			
			// Keys are the formatted numbers from getNumber, and a later contact with the same
			// number overwrites an earlier one. list must be non-null in this branch.
			Map<String, String> namesMap = new HashMap<String, String>();
			for(ContactInfo contact :list) {
				if(StringUtils.isNotBlank(contact.name))
					namesMap.put(contact.getNumber(), contact.name);
			}
			
			// 号码列表
			StringBuffer buffer = new StringBuffer();
			for (String num : failedNumList) {
				index++;
				// Failed numbers are looked up as given, so they match only when equal to the
				// formatted form. A hit renders as name<number>.
				if(namesMap.containsKey(num)){
					buffer.append(namesMap.get(num));
					buffer.append("<");
					buffer.append(num);
					buffer.append(">");
				}else
					buffer.append(num);
				
				buffer.append("\n");

				if (index == maxSize) {
					if (failedNumList.size() > maxSize) {
						buffer.append("...");
					}
					break;
				}
			}

			return buffer.toString();
		} else {
			// 参数map列表
			if (failedList == null) {
				return "";
			}
			StringBuffer buffer = new StringBuffer();
			for (Map<String, Object> map : failedList) {
				index++;
				buffer.append(map.get(paramKey));
				if (isWithResultDesc) {
					buffer.append("<").append(map.get("resultDesc"))
							.append(">");
				}
				buffer.append("\n");

				if (index == maxSize) {
					if (failedList.size() > maxSize) {
						buffer.append("...");
					}
					break;
				}
			}

			return buffer.toString();
		}
	}

	public int getFailedSum() {
		// Counts whichever list paramKey selects, 0 when that list is null.
		if (StringUtils.isBlank(paramKey)) {
			if (failedNumList == null) {
				return 0;
			}

			return failedNumList.size();

		} else {
			if (failedList == null) {
				return 0;
			}

			return failedList.size();
		}
	}

	/** 串成一个list,包括失败的号码或者userNum */
	public List<String> getFailedKeys() {
		// The blank case returns failedNumList itself, possibly null. Otherwise a new list is
		// built from each map's paramKey value, and a non-String value throws ClassCastException.
		if (StringUtils.isBlank(paramKey)) {
			return failedNumList;
		} else {
			if (failedList == null) {
				return null;
			}

			List<String> list = new ArrayList<String>();
			for (Map<String, Object> map : failedList) {
				list.add((String) map.get(paramKey));
			}

			return list;
		}

	}

}
