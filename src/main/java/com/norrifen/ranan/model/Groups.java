package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

import java.util.List;

/**
 * The groups element of the querygroup reply, holding one group element per caller group.
 */
@RootElement(name = "groups")
public class Groups {
	@Element(name = "group")
	private List<Group> groupList;

	public List<Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

}
