/*
 * Holds one contact entry, extending the shared Contact with a display name, membership and
 * selection flags, a list position and a list of tone names. Sorting goes by friName through
 * compareTo, while equals uses the phone number and name from Contact, so ordering and equality
 * rest on different fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.Contact;

import java.util.List;

public class RBTContact extends Contact implements Comparable<RBTContact> {
	private static final long serialVersionUID = 7461576777588902773L;

	private String friName;
	private boolean isMemberBol;
	private int listIndex;
	private int operateTypeFlag;
	/**
	 * showRBTList, isSelected and isPersonal start false; isMemberBol, listIndex and
	 * operateTypeFlag start at their Java defaults.
	 */
	private boolean showRBTList = false;
	private List<String> rbtNameList;
	private String groupCode;
	private boolean isSelected = false;
	private boolean isPersonal = false;

	public RBTContact() {
	}

	public String getFriName() {
		return friName;
	}

	public void setFriName(String friName) {
		this.friName = friName;
	}

	/**
	 * Compares friName ignoring case, so "anna" and "Anna" give 0; both contacts need friName set
	 * before sorting.
	 */
	@Override
	public int compareTo(RBTContact another) {
		return this.friName.compareToIgnoreCase(another.friName);
	}

	public String getGroupCode() {
		return groupCode;
	}

	public int getOperateTypeFlag() {
		return operateTypeFlag;
	}

	public List<String> getRbtNameList() {
		return rbtNameList;
	}

	public boolean isMember() {
		return isMemberBol;
	}

	public boolean isShowRBTList() {
		return showRBTList;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setMember(boolean isMem) {
		this.isMemberBol = isMem;
	}

	public void setOperateTypeFlag(int operateTypeFlag) {
		this.operateTypeFlag = operateTypeFlag;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getRbtNameList.
	 */
	public void setRbtNameList(List<String> rbtNameList) {
		this.rbtNameList = rbtNameList;
	}

	public void setShowRBTList(boolean showRBTList) {
		this.showRBTList = showRBTList;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIndex(int index) {
		this.listIndex = index;
	}

	public int getIndex() {
		return this.listIndex;
	}

	public boolean isPersonal() {
		return isPersonal;
	}

	public void setPersonal(boolean isPersonal) {
		this.isPersonal = isPersonal;
	}

	/**
	 * Returns false whenever this contact's phone number or name is null; otherwise both must
	 * equal the other contact's.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RBTContact) {
			RBTContact contact = (RBTContact) o;
			return this.getPhoneNumber() != null
					&& this.getPhoneNumber().equals(contact.getPhoneNumber())
					&& this.getName() != null
					&& this.getName().equals(contact.getName());
		}
		return false;
	}

}
