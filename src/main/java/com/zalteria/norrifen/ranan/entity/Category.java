package com.zalteria.norrifen.ranan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A karaoke category from Categories.php; a category with sub categories leads to them, one
 * without leads to its tracks.
 */
public class Category {
	@SerializedName("cid")
	private int categoryId;
	@SerializedName("cname_en")
	private String categoryTitleEn;
	@SerializedName("cname_ar")
	private String categoryTitleAr;
	@SerializedName("subcategories")
	private ArrayList<Category> subCategories;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryTitleEn() {
		return categoryTitleEn;
	}

	public String getCategoryTitleAr() {
		return categoryTitleAr;
	}

	public ArrayList<Category> getSubCategories() {
		return subCategories;
	}
}
