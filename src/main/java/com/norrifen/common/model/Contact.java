/*
 * Serializable contact record whose getters repair empty values on read: a blank name falls back
 * to the phone number, and a blank or digit/plus-led sort key becomes "#".
 */
package com.norrifen.common.model;

import com.norrifen.common.util.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * contact model
 * 
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 2395080448836097646L;
	private String name;
	private String phoneNumber;
	private String sortKey;
	private Long id;

	static String regCharset = "[0-9]|[+]";
	static Pattern pattern = Pattern.compile(regCharset);

	public String getName() {
		// The fallback is written back into the field, so later calls return the stored value
		// directly.
		if (StringUtils.isBlank(name)) {
			if (!StringUtils.isBlank(phoneNumber)) {
				name = phoneNumber;
			} else {
				name = "";
			}
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSortKey() {
		if (StringUtils.isBlank(sortKey)) {
			sortKey = "#";
		} else {
			// Only keys longer than one character are checked, so "+86" or "7abc" become "#" while
			// a lone "7" is returned unchanged.
			if (sortKey.length() > 1) {
				CharSequence inputStr = sortKey.subSequence(0, 1);
				Matcher matcher = pattern.matcher(inputStr);
				if (matcher.find()) {
					sortKey = "#";
				}
			}
		}
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
