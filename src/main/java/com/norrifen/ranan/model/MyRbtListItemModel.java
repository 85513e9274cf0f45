/*
 * Wraps one row of a mixed list: a title with a count, a single MyRBTContent tone, or a
 * MyRBTToneBoxContent tone box. Each constructor fixes itemType, and the item getters check that
 * type, so each row returns only the payload of its own kind.
 */
package com.norrifen.ranan.model;

/**
 * 我的RBT列表项数据模型
 */
public class MyRbtListItemModel {

	/**
	 * getItemType returns one of these three values. Adding a new kind of row needs both a new
	 * constant and a matching constructor.
	 */
	public static final int TONE_LIST_ITEM_TYPE_TONE_BOX = 1; // 私人/群组合并后的铃音盒
	public static final int TONE_LIST_ITEM_TYPE_TONE = 2;// 单个铃音
	public static final int TONE_LIST_ITEM_TYPE_TITLE = 3;// 铃音大小标题栏

	private String titleText;
	private int titleCount;
	private MyRBTContent toneItem;
	private MyRBTToneBoxContent toneBoxItem;

	private int itemType;
	/**
	 * Both flags start false for every kind of row and change only through their setters, since no
	 * constructor sets them.
	 */
	private boolean isSetPersonal;
	private boolean isSetGroup;

	/**
	 * 标题
	 * 
	 * @param titleText
	 */
	public MyRbtListItemModel(String titleText, int count) {
		this.itemType = TONE_LIST_ITEM_TYPE_TITLE;
		this.titleCount = count;
		this.titleText = titleText;
	}
	
	/**
	 * 单个铃音
	 * @param toneItem
	 */
	public MyRbtListItemModel(MyRBTContent toneItem){
		this.itemType = TONE_LIST_ITEM_TYPE_TONE;
		this.toneItem = toneItem;
	}
	
	public MyRbtListItemModel(MyRBTToneBoxContent toneBoxItem){
		this.itemType = TONE_LIST_ITEM_TYPE_TONE_BOX;
		this.toneBoxItem = toneBoxItem;
	}
	
	/**
	 * 铃音盒
	 * @return
	 */
	public MyRBTToneBoxContent getToneBoxItem() {
		// A title or single-tone row returns null here, so callers must check getItemType or test
		// for null before using the result.
		if (itemType != TONE_LIST_ITEM_TYPE_TONE_BOX) {
			return null;
		}
		return toneBoxItem;
	}
	

	public boolean isSetPersonal() {
		return isSetPersonal;
	}

	public void setSetPersonal(boolean isSetPersonal) {
		this.isSetPersonal = isSetPersonal;
	}

	public boolean isSetGroup() {
		return isSetGroup;
	}

	public void setSetGroup(boolean isSetGroup) {
		this.isSetGroup = isSetGroup;
	}

	public int getItemType() {
		return itemType;
	}

	public MyRBTContent getToneItem() {
		if (itemType != TONE_LIST_ITEM_TYPE_TONE) {
			return null;
		}
		return toneItem;
	}

	public String getTitleText() {
		return titleText;
	}

	/**
	 * Only the title constructor sets the count, so tone and tone box rows read 0 here and null
	 * from getTitleText.
	 */
	public int getTitleCount() {
		return titleCount;
	}
}
