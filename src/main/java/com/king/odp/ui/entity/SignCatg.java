/*
 * Serializable signature category linked to its parent through parentId. It carries sync
 * timestamps plus the category's system signatures and signature packages.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 签名标签实体类（下拉列表）
 * 
 */
public class SignCatg implements Serializable {

	private static final long serialVersionUID = -1695978209482946333L;
	/**
	 * 标签id
	 */
	public int id;
	/**
	 * 标签名称
	 */
	public String name;
	/**
	 * parent标签id
	 */
	public int parentId;
	/**
	 * 排序---降序排序
	 */
	public int index;
	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 跟之前的同步（同步签名）时间的区别（标签的推荐签名区别）
	 */
	public String lastSignSyncTime;
	/**
	 * 同步签名包的时间（标签的签名包区别）
	 */
	public String lastSignPkgSyncTime;

	/**
	 * 签名
	 */
	public List<SysSign> sysSignList;

	/**
	 * 签名包
	 */
	public List<SignPkg> signPkgList;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("id=").append(id);
		buffer.append(" |name=").append(name);
		buffer.append(" |parentId=").append(parentId);
		buffer.append(" |index=").append(index);
		buffer.append(" |desc=").append(desc);
		buffer.append(" |lastSignSyncTime=").append(lastSignSyncTime);
		buffer.append(" |lastSignPkgSyncTime=").append(lastSignPkgSyncTime);
		// Both lists print only as sizes, 0 when null, so the contents never appear in the output.
		buffer.append(" |sysSignListSize=").append(
				sysSignList == null ? 0 : sysSignList.size());
		buffer.append(" |signPkgListSize=").append(
				signPkgList == null ? 0 : signPkgList.size());
		buffer.append("]");
		return buffer.toString();
	}
}
