package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * Config文件的模型类
 * 
 *
 */
@RootElement(name = "config")
public class Config {
         
	/**
	 * 此字段不能更改
	 */
	public static final int  SETTONE_MAX_TONE_NUMBER   =10;
	
	/**
	 * 可下载最大彩铃数
	 */
	private int maxdowntone = 15;
	
	/**
	 * 可设置最大彩铃数
	 */
	private int maxsettone  = 12;
	
	/**
	 * 最大群组成员数
	 */
	private int maxgroupmember  = 10;
	
	/**
	 * 最大群组数
	 */
	private int maxgroup  = 10;

	/**
	 * @return the maxdowntone
	 */
	public int getMaxdowntone() {
		// Stays 15 when no value is set. Every field keeps its initializer until a setter runs.
		return maxdowntone;
	}

	/**
	 * @param maxdowntone the maxdowntone to set
	 */
	public void setMaxdowntone(int maxdowntone) {
		// No range check: zero or negative values are stored as given.
		this.maxdowntone = maxdowntone;
	}

	/**
	 * @return the maxsettone
	 */
	public int getMaxsettone() {
		// Stays 12 when no value is set.
		return maxsettone;
	}

	/**
	 * @param maxsettone the maxsettone to set
	 */
	public void setMaxsettone(int maxsettone) {
		this.maxsettone = maxsettone;
	}

	/**
	 * @return the maxgroupmember
	 */
	public int getMaxgroupmember() {
		// Stays 10 when no value is set.
		return maxgroupmember;
	}

	/**
	 * @param maxgroupmember the maxgroupmember to set
	 */
	public void setMaxgroupmember(int maxgroupmember) {
		this.maxgroupmember = maxgroupmember;
	}

	/**
	 * @return the maxgroup
	 */
	public int getMaxgroup() {
		// Stays 10 when no value is set.
		return maxgroup;
	}

	/**
	 * @param maxgroup the maxgroup to set
	 */
	public void setMaxgroup(int maxgroup) {
		this.maxgroup = maxgroup;
	}
	
	
}
