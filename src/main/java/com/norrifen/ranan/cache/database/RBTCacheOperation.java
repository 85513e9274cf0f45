/*
 * Keeps a local SQLite cache of catalogue data reached through RBTCacheHelper: category headers,
 * subcategory trees, tone lists, tone-box lists, ad slots, per-page update timestamps and
 * prayer-time entries. Each public read or write takes a database handle from the helper into the
 * shared mDb field, works on it, and then closes it through closeDB in a finally block, so mDb
 * only holds a usable handle during one call. Writers replace data as a whole inside a
 * transaction: they write the header row, delete the old child rows for the key, insert the new
 * ones, and then set the header's isupdate flag to 1. setAllCanUpdate resets every flag to 0 so
 * that callers know to refresh. The category, tone and tone-box reads and the transactional
 * writers serialize on the static MWRITELOCK, which every instance shares.
 */
package com.norrifen.ranan.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.CategoryInfo;
import com.norrifen.ranan.model.GetAdCatalog;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.prayer.PrayerTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBTCacheOperation {
	private RBTCacheHelper mHelper;
	/**
	 * Shared handle that each public method reassigns from the helper at its start and closes at
	 * its end; the private helpers and the del* methods use it as it stands, so a caller must have
	 * opened it first.
	 */
	private SQLiteDatabase mDb;
	// 一些特殊字符
	private static final String SINGLE_QUOTES = "'";
    /**
     * 添加数据锁
     * */
    private static final byte [] MWRITELOCK = new byte[0];

    /**
     * Intent action broadcast by clearCacheOperation once the cache tables have been emptied.
     */
    public static final String CLEAR_CACHE_BROADCAST_ACTION = "clear_cache_broadcast_action";
	public RBTCacheOperation(Context context) {
		setmHelper(new RBTCacheHelper(context));
	}

	/**
	 * 根据categoryid查询本地自有个性化铃音分类缓存数据
	 * categoryid       分类子集ID
	 * */
	public CategoryInfo getNativeCategoryInfo(String categoryid,String language){
		synchronized(MWRITELOCK) {
			Log.i("hs", "从数据库中获得" + categoryid + "分类信息");
			CategoryInfo categoryInfo = null;
			Cursor cs = null;
			try {
				// The writable handle is fetched even for this read, and the finally block closes
				// it again, so every call works on a freshly obtained database.
				setmDb(getmHelper().getWritableDatabase());
				String sql = "select * from categoryinfo_tab where categoryid=? and language=?";

				// String.valueOf on a null String argument resolves to the Object overload and
				// yields the text "null", so a null id or language looks for that literal instead
				// of failing.
				cs = getmDb().rawQuery(sql, new String[] { String.valueOf(categoryid), String.valueOf(language) });
				if (cs != null && cs.getCount() > 0) {
					// Only the first matching row is mapped, and categoryname is not read here;
					// with no match the method returns null.
					cs.moveToFirst();
					
					categoryInfo = new CategoryInfo();
					categoryInfo.setAllcount(cs.getInt(cs
							.getColumnIndex("allcount")));
					categoryInfo.setCategoryid(cs.getString(cs
							.getColumnIndex("categoryid")));
					categoryInfo.setIsupdate(cs.getInt(cs
							.getColumnIndex("isupdate")));
					categoryInfo.setLanguage(cs.getString(cs
									.getColumnIndex("language")));
					
					Log.i("hs",categoryInfo.toString());
				}

			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
				Log.i("hs", "从数据库中获得" + categoryid + "分类信息出错");
				// An error also gives null, so callers cannot tell a failed query from a category
				// that is not cached.
				return null;
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				closeDB();
			}
			return categoryInfo;
		}
	}
	/**
	 * 获得该分类的铃音缓存数据
	 * categoryid     铃音所属分类子集ID
	 * */
	public List<ToneContent> getRBTData(String categoryid,String language) {
		synchronized (MWRITELOCK) {
			
			setmDb(getmHelper().getWritableDatabase());

			StringBuffer sb = new StringBuffer("select * from ").append("rbtinfo_tab").append(" where ").append("categoryid")
							.append("=?")
							.append(" and ").append("language").append("=?");

			Cursor cs = null;
			// The returned list is empty, never null, when nothing matches or the query fails,
			// because the catch block only logs.
			List<ToneContent> list = Collections.synchronizedList(new ArrayList<ToneContent>());
			try {
				cs = getmDb().rawQuery(sb.toString(), new String[] { String.valueOf(categoryid), String.valueOf(language) });

				if (cs != null && cs.getCount() > 0) {
					while (cs.moveToNext()) {
						ToneContent rbtBean = new ToneContent();

						rbtBean.setCategoryid(cs.getString(cs
								.getColumnIndex("categoryid")));
						// Column names differ from the bean fields: rbtcoding holds the code, url
						// holds the preview URL, tbtprice the price, songer the singer and cpmane
						// the SP name. These names must match the ones that addRBTdata writes.
						rbtBean.setCcode(cs.getString(cs
								.getColumnIndex("rbtcoding")));
						rbtBean.setUsertonecode(cs.getString(cs.getColumnIndex("usertonecode")));
						rbtBean.setDtimes(cs.getInt(cs
								.getColumnIndex("downtimes")));
						rbtBean.setLanguage(cs.getString(
								cs.getColumnIndex("language")));
						rbtBean.setName(cs.getString(cs
								.getColumnIndex("rbtname")));
						rbtBean.setPreurl(cs.getString(cs
								.getColumnIndex("url")));
						rbtBean.setPrice(cs.getString(cs
								.getColumnIndex("tbtprice")));

						rbtBean.setSinger(cs.getString(cs
								.getColumnIndex("songer")));

						rbtBean.setSpname(cs.getString(cs
								.getColumnIndex("cpmane")));

						rbtBean.setImg(cs.getString(cs
								.getColumnIndex("img")));
						rbtBean.setPreimg(cs.getString(cs
								.getColumnIndex("preimg")));

						// Rows whose categoryid column is NULL are skipped; the table's other
						// columns, such as absdeaddate, cpcode and reldeaddate, are not read back.
						if (rbtBean.getCategoryid() != null) {
							list.add(rbtBean);
						}
					}

				}

			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				closeDB();
			}

			return list;
		}
	}
	/**
	 * 获得该分类的酷铃盒缓存数据
	 * categoryid     铃音所属分类子集ID
	 * */
	public List<ToneBox> getRBTToneBoxData(String categoryid,String language) {
		synchronized (MWRITELOCK) {
			
			setmDb(getmHelper().getWritableDatabase());
			
			StringBuffer sb = new StringBuffer("select * from ").append("rbttoneboxinfo_tab").append(" where ").append("categoryid")
					.append("=?")
					.append(" and ").append("language").append("=?");
			
			Cursor cs = null;
			// As with getRBTData, failures and empty results both give an empty list.
			List<ToneBox> list = Collections.synchronizedList(new ArrayList<ToneBox>());
			try {
				cs = getmDb().rawQuery(sb.toString(), new String[] { String.valueOf(categoryid), String.valueOf(language) });
				
				if (cs != null && cs.getCount() > 0) {
					while (cs.moveToNext()) {
						ToneBox tonebox = new ToneBox();
						
						tonebox.setCategoryid(cs.getString(cs
								.getColumnIndex("categoryid")));
						tonebox.setLanguage(cs.getString(
								cs.getColumnIndex("language")));
						tonebox.setToneboxid(cs.getString(cs.getColumnIndex("toneboxid")));
						tonebox.setToneboxcode(cs.getString(cs.getColumnIndex("toneboxcode")));
						tonebox.setName(cs.getString(cs.getColumnIndex("name")));
						tonebox.setOwnertype(cs.getString(cs.getColumnIndex("ownertype")));
						tonebox.setOwnerid(cs.getString(cs.getColumnIndex("ownerid")));
						tonebox.setPrice(cs.getString(cs.getColumnIndex("price")));
						tonebox.setSettime(cs.getString(cs.getColumnIndex("settime")));
						tonebox.setValid(cs.getString(cs.getColumnIndex("valid")));
						tonebox.setDtimes(cs.getInt(cs.getColumnIndex("dtimes")));
						tonebox.setFeetype(cs.getInt(cs.getColumnIndex("feetype")));
						tonebox.setCansplit(cs.getInt(cs.getColumnIndex("cansplit")));
						tonebox.setCanupdate(cs.getInt(cs.getColumnIndex("canupdate")));
						// desc is read by name like the other columns; the column order does not
						// matter because every value is looked up with getColumnIndex.
						tonebox.setDesc(cs.getString(cs.getColumnIndex("desc")));
						tonebox.setPersontoneboxid(cs.getString(cs.getColumnIndex("persontoneboxid")));
						tonebox.setSpcode(cs.getString(cs.getColumnIndex("spcode")));
						tonebox.setSpname(cs.getString(cs.getColumnIndex("spname")));
						tonebox.setPeriod(cs.getLong(cs.getColumnIndex("period")));
						tonebox.setReordermode(cs.getInt(cs.getColumnIndex("reordermode")));
						tonebox.setImg(cs.getString(cs
								.getColumnIndex("img")));
						tonebox.setPreimg(cs.getString(cs
								.getColumnIndex("preimg")));
						
						if (tonebox.getCategoryid() != null) {
							list.add(tonebox);
						}
					}
					
				}
				
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				closeDB();
			}
			
			return list;
		}
	}
	/**
	 * 根据subcategoryid查询本地缓存数据
	 * 可以用于查询栏目信息也可以查询子分类信息从而实现层级分类显示。
	 * subcategoryid       分类子集ID
	 * */
	public CategoryInfo getSubCategoryInfo(String subCategoryid,String language){
		synchronized(MWRITELOCK) {
			Log.i("hs", "从表2中获得" + subCategoryid + "分类信息");
			CategoryInfo categoryInfo = null;
			Cursor cs = null;
			try {
				setmDb(getmHelper().getWritableDatabase());
				String sql = "select * from subcategoryinfo_tab where subcategoryid=? and language=?";
				
				// This looks up a row by its own subcategoryid, unlike getSubCategoryList, which
				// matches the parent categoryid column.
				cs = getmDb().rawQuery(sql, new String[] { String.valueOf(subCategoryid), String.valueOf(language) });
				if (cs != null && cs.getCount() > 0) {
					cs.moveToFirst();
					
					categoryInfo = new CategoryInfo();
					categoryInfo.setAllcount(cs.getInt(cs
							.getColumnIndex("allcount")));
					categoryInfo.setCategoryid(cs.getString(cs
							.getColumnIndex("subcategoryid")));
					categoryInfo.setIsupdate(cs.getInt(cs
							.getColumnIndex("isupdate")));
					categoryInfo.setLanguage(cs.getString(cs
							.getColumnIndex("language")));
					categoryInfo.setCategoryname(cs.getString(cs
							.getColumnIndex("categoryname")));
					
					Log.i("hs",categoryInfo.toString());
				}
				
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
				Log.i("hs", "从数据库中获得" + subCategoryid + "分类信息出错");
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				closeDB();
			}
			// The result is null both when no row matches and when an error is logged.
			return categoryInfo;
		}
	}
	
	
	/**
	 * 根据categoryid查询本地缓存数据 获得该栏目的子目录信息
	 * 可以用于查询栏目信息
	 * categoryid       分类子集ID，对于app栏目，该值一直为 subcategoryid
	 * */
	public List<CategoryInfo> getSubCategoryList(String categoryid,String language){
		synchronized(MWRITELOCK) {
			Log.i("hs", "从数据库中获得" + categoryid + "栏目分类信息");

			setmDb(getmHelper().getWritableDatabase());
			String sql = "select * from subcategoryinfo_tab where categoryid=? and language=?";
			// The query runs before the try block, so only failures while reading rows reach the
			// catch. Subcategory rows are stored under the fixed parent key "subcategoryid", so
			// callers pass that value to list them.
			Cursor cs = getmDb().rawQuery(sql, new String[] { String.valueOf(categoryid), String.valueOf(language) });
			
			List<CategoryInfo> list = Collections.synchronizedList(new ArrayList<CategoryInfo>());
			try {
				if (cs != null && cs.getCount() > 0) {
					while (cs.moveToNext()) {
						CategoryInfo categoryInfo = new CategoryInfo();
						
						categoryInfo.setAllcount(cs.getInt(cs
								.getColumnIndex("allcount")));
						categoryInfo.setCategoryid(cs.getString(cs
								.getColumnIndex("subcategoryid")));
						categoryInfo.setIsupdate(cs.getInt(cs
								.getColumnIndex("isupdate")));
						categoryInfo.setLanguage(cs.getString(cs
								.getColumnIndex("language")));
						categoryInfo.setCategoryname(cs.getString(cs
								.getColumnIndex("categoryname")));
						categoryInfo.setCategorydesc(cs.getString(cs
								.getColumnIndex("categorydesc")));
						categoryInfo.setIsleaf(cs.getInt(cs
								.getColumnIndex("isleaf")));
						// The image URL lives in the generic data1 column, which addCategoryList
						// fills from getImageUrl.
						categoryInfo.setImageUrl(cs.getString(cs
								.getColumnIndex("data1")));
						Log.i("hs",categoryInfo.toString());
						list.add(categoryInfo);
					}
				}

			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
				Log.i("hs", "从数据库中获得" + categoryid + "分类信息出错");
			} finally {
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				closeDB();
			}
			return list;
		}
	}

	
	/**
	 * 更新单独自有栏目数据,增加添加栏目或修改栏目的功能(更新栏目后，栏目下原有子分类全部清空)
	 * 
	 * clist      子分类数据
	 * status     栏目信息
	 * update     是否更新
	 * */
	public boolean addOrupdateSubCategory(List<CategoryInfo> clist,CategoryInfo status,Boolean update) {
		synchronized(MWRITELOCK) {
			boolean result = false;
			try {
				setmDb(getmHelper().getWritableDatabase());
				getmDb().beginTransaction();
				
				// When update is true, the existing header must be found (updateNativeCategoryInfo
				// returns the number of rows changed). When it is false, a new header is inserted.
				// Either failure returns false before setTransactionSuccessful, so the finally
				// block rolls back. Example: update=true for an uncached categoryid changes 0 rows
				// and nothing is written.
				if(update && updateNativeCategoryInfo(status) == 0  || !update && !addNativeCategoryInfo(status) ){
					return false;
				}
				
				// 删除所有子分类数据
				dellSubCategory(status.getLanguage());
				// 增加所有子分类数据
				addCategoryList(clist);
				
				// The flag is set last, on categoryinfo_tab (true selects that table), so it only
				// reads 1 once the child rows are in place within the same transaction.
				setIsUpdate(status.getCategoryid(),status.getLanguage(),true);
				getmDb().setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; an early
				// return or an exception from any step undoes the header change, the delete and
				// the inserts together.
				getmDb().endTransaction();
				closeDB();
			}
			return result;
		}
	}
	
	/**
	 * 更新单独自有分类树最后一层分类目录，该目录下存有铃音信息
	 * 
	 * contents   铃音数据
	 * status     分类信息
	 * */
	public boolean updateSubCategoryData(List<ToneContent> contents,CategoryInfo status) {
		synchronized(MWRITELOCK) {
			boolean result = false;
			try {
				setmDb(getmHelper().getWritableDatabase());
				getmDb().beginTransaction();
				
				// This path has no insert branch, so the subcategory row must already exist,
				// usually from addOrupdateSubCategory. A row count of 0, or a logged update error,
				// aborts the whole transaction.
				if(updateSubCategoryInfo(status) == 0) {
					return false;
				}

				dellRBTData(status.getCategoryid(),status.getLanguage());
				addRBTdata(status.getCategoryid(), contents,status.getLanguage());
				
				// Passing false marks the row in subcategoryinfo_tab, keyed by subcategoryid,
				// rather than the category header table.
				setIsUpdate(status.getCategoryid(),status.getLanguage(),false);
				getmDb().setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				getmDb().endTransaction();
				closeDB();
			}
			return result;
		}
	}
	
	/**
	 * 更新单独自有栏目的铃音数据,增加添加栏目或修改栏目的功能(更新栏目后，栏目下原有铃音全部清空)
	 * 
	 * contents   铃音数据
	 * status     栏目信息
	 * update     是否更新
	 * */
	public boolean addOrupdateNativeCategoryData(List<ToneContent> contents,CategoryInfo status,Boolean update) {
		synchronized(MWRITELOCK) {
			boolean result = false;
			try {
				setmDb(getmHelper().getWritableDatabase());
				getmDb().beginTransaction();
				
				if(update && updateNativeCategoryInfo(status) == 0  || !update && !addNativeCategoryInfo(status) ){
					return false;
				}
				
				// The old tones for this id and language are removed before the new list is
				// inserted. For example, a cache of 20 tones refreshed with 15 ends with exactly
				// 15 rows. An insert error rolls the delete back, so the old 20 remain.
				dellRBTData(status.getCategoryid(),status.getLanguage());
				addRBTdata(status.getCategoryid(), contents,status.getLanguage());
				
				setIsUpdate(status.getCategoryid(),status.getLanguage(),true);
				getmDb().setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				getmDb().endTransaction();
				closeDB();
			}
			return result;
		}
	}
	
	/**
	 * 更新单独自有酷铃盒栏目数据,增加添加栏目或修改栏目的功能(更新栏目后，栏目下原有酷铃盒全部清空)
	 * 
	 * contents       酷铃盒数据
	 * categoryInfo   栏目信息
	 * update         是否更新
	 * */
	public boolean addOrupdateNativeAlbumsCategoryData(List<ToneBox> contents,CategoryInfo categoryInfo,Boolean update) {
		synchronized(MWRITELOCK) {
			boolean result = false;
			try {
				setmDb(getmHelper().getWritableDatabase());
				getmDb().beginTransaction();
				
				if(update && updateNativeCategoryInfo(categoryInfo) == 0  || !update && !addNativeCategoryInfo(categoryInfo) ){
					return false;
				}
				
				// This works like addOrupdateNativeCategoryData, but the children go to
				// rbttoneboxinfo_tab.
				dellRBTToneBoxData(categoryInfo.getCategoryid(),categoryInfo.getLanguage());
				addRBTToneBoxdata(categoryInfo.getCategoryid(), contents,categoryInfo.getLanguage());
				
				setIsUpdate(categoryInfo.getCategoryid(),categoryInfo.getLanguage(),true);
				getmDb().setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				getmDb().endTransaction();
				closeDB();
			}
			return result;
		}
	}

	/**
	 * 更新广告位
	 * */
	public void addADDatas(String adtype, List<GetAdCatalog> datas,String language) {
		synchronized (MWRITELOCK) {
			
			setmDb(getmHelper().getWritableDatabase());
			// The transaction starts outside the try block; the delete and every insert below
			// commit together or not at all.
			getmDb().beginTransaction();
			try {
				// The rows for this ad type and language are cleared first, so the list passed in
				// replaces the slot completely.
				delADDatas(adtype,language);
				Log.i("hs", "增加广告位数据");
				for (int i = 0;i < datas.size(); i++) {
					ToneContent toneContent = datas.get(i).getContent();
					String tmpUrl = datas.get(i).getAdimgurl();
					// The file-name part is only used for logging, and the full URL is what gets
					// stored. For example, "a/b/c.png" logs "c.png", and a URL without "/" gives
					// lastIndexOf -1, so substring(0) logs the whole URL. A null URL or a null
					// content throws, and the catch leaves the transaction uncommitted.
					String adimgurl = tmpUrl.substring(tmpUrl.lastIndexOf("/")+1);
					
					Log.v("hs","give me A url:"+adimgurl);
					String sqlc = "INSERT INTO adcaches(adtypes,adurl,rbtcoding,rbtname,songer,tbtprice,downtimes,absdeaddate,url,cpcode,cpmane,reldeaddate,img,preimg,language)"
							+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// With a null adtype the loop inserts nothing, but the delete above has
					// already run inside the same transaction.
					if (adtype != null) {
						getmDb().execSQL(sqlc,
								new Object[] { adtype.trim(),datas.get(i).getAdimgurl(),toneContent.getCcode(),toneContent.getName(),
										toneContent.getSinger(), toneContent.getPrice(), toneContent.getDtimes(), 
										toneContent.getValid(), toneContent.getPreurl(), toneContent.getSpcode(),
										toneContent.getSpname(), toneContent.getPeriod(), toneContent.getImg(),
										toneContent.getPreimg(),language});
	
					}	
					Log.d("hs","sql："+sqlc);
					Log.d("hs", "插入广告type: "+adtype + " url："+ adimgurl);
				}

				// Only reached when every row was inserted; any exception skips it and
				// endTransaction rolls back.
				getmDb().setTransactionSuccessful();
			} catch(Exception e) {
				Log.v("hs", "广告位数据报错:"+e.toString());
			} finally {
				if (getmDb() != null) {
					getmDb().endTransaction();
				}
				closeDB();
			}
			
		}
	}
	
	/**
	 * 根据时间添加刷新flag
	 * pagename : 页面名称
	 * 
	 * */
	public void addUpdateflag(String pageName,String updateTime) {
		synchronized (MWRITELOCK) {
			
			setmDb(getmHelper().getWritableDatabase());
			getmDb().beginTransaction();
			try {
				// Each page keeps a single timestamp row, because the old one is deleted before
				// the new one is inserted.
				delUpdateFlag(pageName);
				Log.i("hs", "增加时间戳");
				// A null time is stored as an empty string, so getTimeUpFlags returns "" both for
				// this case and for a page with no row.
				if(updateTime == null) {
					
					String sqlc = "INSERT INTO updateFlags(pageName,updateTime) VALUES(?, ?)";
					
				
				  getmDb().execSQL(sqlc,new Object[] { pageName.trim(), ""});
				  
				  Log.v("hs","时间戳为空");
				  
				}else {
					String sqlc = "INSERT INTO updateFlags(pageName,updateTime) VALUES(?, ?)";
					
					
					getmDb().execSQL(sqlc, new Object[] { pageName.trim(), updateTime.trim()});
				}

				Log.d("hs","sql："+ "INSERT INTO updateFlags(pageName,updateTime) VALUES(?, ?)");
				Log.d("hs", "插入时间戳: "+pageName + " 时间："+ updateTime);

				getmDb().setTransactionSuccessful();
			} catch(Exception e) {
				Log.v("hs", "广告位数据报错");
			} finally {
				getmDb().endTransaction();
				closeDB();
			}
			
		}
	}
/********************************************前缀为delete的为删除数据的方法区域**************************************/	
	/**
	 * 关闭数据库连接
	 * */
	public void closeDB(){
		// Closing also invalidates mDb for later del* or private helper calls until the next
		// public method fetches a new handle.
		if (getmDb() != null && getmDb().isOpen()) {
			getmDb().close();
		}
	}
	
	/**
	 * 删除某一个分类下的数据
	 * categoryid 分类id
	 * */
	private int dellRBTData(String categoryid,String language) {
		Log.i("hs", "删除" + categoryid + "彩铃数据");
		// The method returns the number of rows removed; 0 when the category had no cached tones.
		int row = getmDb().delete("rbtinfo_tab",
				"categoryid = ? and language = ?",
				new String[] { categoryid, language });
		Log.d("hs", "删除" + categoryid+"语言"+language + row + "条数据");
		return row;
	}
	
	/**
	 * 删除某一个栏目下的酷铃盒数据
	 * categoryid 栏目id
	 * 
	 * */
	private int dellRBTToneBoxData(String categoryid,String language) {
		int row = getmDb().delete("rbttoneboxinfo_tab",
				"categoryid = ? and language = ?",
				new String[] { categoryid, language });
		return row;
	}
	
	/**
	 * 删除一级分类下的所有树目录
	 * language 语言
	 * delete from subcategoryinfo_tab where categoryid = 'subcategoryid' and language = ?
	 * */
	private int dellSubCategory(String language) {
		Log.i("hs", "删除" + language + "栏目彩铃数据");
		// Every subcategory row is stored with the literal parent "subcategoryid", so this removes
		// the whole subcategory tree for the language, not just one branch.
		int row = getmDb().delete("subcategoryinfo_tab",
				"categoryid = ? and language = ?",
				new String[] { "subcategoryid", language });
		Log.d("hs", "删除语言:" + language + row + "条数据");
		return row;
	}
	/**
	 * 删除flag
	 * pageName :页面名称
	 * */
	public int delUpdateFlag(String pagename) {
		int ret = 0;
		try {
			// This uses whatever handle mDb holds without opening one; it is meant to run inside
			// addUpdateflag. Errors are logged and reported as 0 rows.
			ret = getmDb().delete("updateFlags",
					"pageName = ? ",
					new String[] { pagename });
			Log.d("hs", "删除" + pagename + "时间戳");
		} catch (Exception e) {
			Log.v("hs", e.toString());
		}
		return ret;
	}
	
	
    /**
     * 删除广告位数据
     * adtype: 广告位类型
     * language 语言
     * */
    public int delADDatas(String adtype,String language) {
    	int res = 0;
    	try {
			// Like delUpdateFlag, this depends on a caller having opened mDb, and it swallows
			// errors, so 0 can mean either "nothing to delete" or "failed".
			res = getmDb().delete("adcaches",
					"adtypes = ? and language = ? ",
					new String[] { adtype, language });
			
			Log.d("hs", "删除"+adtype+"广告位");
			
		} catch (Exception e) {
			Log.v("hs", e.toString());
		}
		
    	
    	return res;
    }
    
    /**
     * 删除祈祷彩铃数据
     * 
     * */
    public int delPrayerTimeData(String language) {
    	int res = 0;
    	try {
			// This is called from addPrayerTimeData inside its transaction; if it were called
			// alone after closeDB, the delete would fail and the method would return 0.
			res = getmDb().delete("prayerrananinfo_tab",
					"prayerlanguage = ? ",
					new String[] { language });
			
			Log.d("hs", "删除prayerlanguage = ? "+language);
			
		} catch (Exception e) {
			Log.v("hs", e.toString());
		}
		
    	Log.v("hs", "删除祈祷彩铃的行数："+res);
    	return res;
    }
    
/********************************************其他方法区域**************************************/	
	
	/**
	 * 将所有分类信息标记为可更新
	 * */
	public void setAllCanUpdate() {
		synchronized(MWRITELOCK) {
			Log.i("hs", "更新所有分类信息为可更新");
			try {
				setmDb(getmHelper().getWritableDatabase());
				ContentValues cv = new ContentValues();
				// isupdate 0 marks a row as needing a refresh; the writers set it back to 1 after
				// storing fresh data.
				cv.put("isupdate", 0);
				// A null where clause updates every row, across all categories and languages.
				int row = getmDb().update(
						"categoryinfo_tab",
						cv,
						null,
						null
						);
				
				// Subcategory rows get the same reset, so tone lists cached under
				// updateSubCategoryData are also treated as stale.
				int row1 = getmDb().update(
						"subcategoryinfo_tab",
						cv,
						null,
						null
						);
								
				Log.i("hs", "nativrow = "+row +"   row  = "+ row1);
			} catch (Exception e) {
				Log.e("hs", "更新所有分类信息为可更新出错");
				Log.e("RBTCacheOperation", e.getMessage(), e);
			} finally {
				closeDB();
			}
			
		}

	}

	/**
	 * 从数据库中获得时间戳 updateFlags
	 * 可以用于查询
	 * pageName    页面名称 
	 * */
	public String getTimeUpFlags(String pageName){
		// The default "" is returned when no row exists or the query fails; a row whose column is
		// NULL yields null from getString.
		String ans = "";
		Log.i("hs", "从数据库中获得时间戳" + pageName + "分类信息");
		Cursor cs = null;
		try {
			// This method does not take MWRITELOCK, but it still closes the shared handle in its
			// finally block.
			setmDb(getmHelper().getWritableDatabase());
			String sql = "select * from updateFlags where pageName=?";

			cs = getmDb().rawQuery(sql, new String[] { String.valueOf(pageName) });
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				ans = cs.getString(cs.getColumnIndex("updateTime"));
			 
				
			}

		} catch (Exception e) {
			Log.v("hs", "查询时间戳数据报错");
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			closeDB();
		}
		return ans;
	}
	
/********************************************private修饰的为私有方法**************************************/
	
	/**
	 * 更新子栏目数据信息（子栏目中有树目录分类）
	 * 根据子分类ID 更新子分类信息 allcount 和 categoryname , categorydesc
	 * */
	private int updateSubCategoryInfo(CategoryInfo categoryinfo){
		Log.i("hs", "更新"+categoryinfo.getCategoryid()+"分类信息数据");
		int row = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("allcount", categoryinfo.getAllcount());
			cv.put("categoryname", categoryinfo.getCategoryname());
			cv.put("categorydesc",categoryinfo.getCategorydesc());
			// Only allcount, categoryname and categorydesc change here; isupdate is set separately
			// by setIsUpdate after the tones are stored.
			row = getmDb().update(
					"subcategoryinfo_tab",
							cv,
							"subcategoryid = ? and language = ?",
							new String[] { categoryinfo.getCategoryid(),categoryinfo.getLanguage()}
			);
		} catch (Exception e) {
			// On error row stays 0, which updateSubCategoryData treats the same as "no such
			// subcategory".
			Log.e("hs", "从数据库中更新"+categoryinfo.getCategoryid()+"分类信息出错");
			Log.e("RBTCacheOperation", e.getMessage(), e);
		}
		return row;
	}
	
	/**
	 * 更新自有最后一层分类目录的信息
	 * */
	private int updateNativeCategoryInfo(CategoryInfo categoryinfo){
		Log.i("hs", "更新"+categoryinfo.getCategoryid()+"分类信息数据");
		int row = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("allcount", categoryinfo.getAllcount());
			// The caller's isupdate value is written here, but the add-or-update methods overwrite
			// it with 1 by calling setIsUpdate later in the same transaction.
			cv.put("isupdate", categoryinfo.getIsupdate());
			row = getmDb().update(
					"categoryinfo_tab",
							cv,
							"categoryid = ? and language = ?",
							new String[] { categoryinfo.getCategoryid(),categoryinfo.getLanguage()}
			);
		} catch (Exception e) {
			Log.e("hs", "从数据库中更新"+categoryinfo.getCategoryid()+"分类信息出错");
			Log.e("RBTCacheOperation", e.getMessage(), e);
		}
		return row;
	}
	
	/**
	 * 将isupdate字段设为1
	 * name: 栏目或子分类id
	 * language : 语言
	 * ischange : true 更新分类表 false 更新子分类表
	 * 数据更新后 将isupdate标志设为1 不进行分类数据更新
	 * */
	private void  setIsUpdate(String name,String language,Boolean ischange) {
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("isupdate", 1);
			// true selects categoryinfo_tab keyed by categoryid; false selects subcategoryinfo_tab
			// keyed by subcategoryid. Matching no row is silent.
			if(ischange) {
				getmDb().update(
						"categoryinfo_tab",
								cv,
								"categoryid = ? and language = ?",
								new String[] { name,language}
				);
			}else {
				getmDb().update(
						"subcategoryinfo_tab",
								cv,
								"subcategoryid = ? and language = ?",
								new String[] { name,language}
				);
			}
		} catch (Exception e) {
			Log.e("RBTCacheOperation", e.getMessage(), e);
		}
	}
	
	/**
	 * 增加分类树内的目录栏目(子栏目)
	 * clist  分类信息
	 * */
	private void addCategoryList(List<CategoryInfo> clist) {
		Log.i("hs", "增加栏目分类信息");
		String sqlc = "INSERT INTO subcategoryinfo_tab(categoryid,subcategoryid,categoryname,categorydesc,language,allcount,isleaf,data1)"
				+ " VALUES(?, ?, ?, ?, ?, ?, ?,?)";
		Log.d("hs", "sql："+sqlc);
		// An empty list inserts nothing. An execSQL failure is not caught here, so it reaches the
		// caller's catch block and the transaction is rolled back.
		for (CategoryInfo item : clist) {
			getmDb().execSQL(sqlc,
					new Object[] { "subcategoryid", item.getCategoryid(),// 所有子栏目都以固定值 subcategoryid 作为 categoryid
							item.getCategoryname(),
							item.getCategorydesc(), item.getLanguage(),
							item.getAllcount(),item.getIsleaf(),item.getImageUrl()
					});
		}

		Log.d("hs", "插入栏目分类信息表" + clist.size() + "条数据");
	}
	
	/**
	 * 增加分类到缓存数据库
	 * */
	private boolean addNativeCategoryInfo(CategoryInfo categoryinfo) {
		Log.i("hs", "从数据库中增加" + categoryinfo.getCategoryid() + "分类信息");

		boolean result = false;

		try {
			String sqlc = "INSERT INTO categoryinfo_tab(categoryid,allcount,language,isupdate)"
					+ " VALUES(?, ?, ?, ?)";
			
			Log.d("hs", "sql："+sqlc);
			// New headers start with isupdate 0; the calling method flips it to 1 only after the
			// child rows have been written.
			getmDb().execSQL(
					sqlc,
					new Object[] { categoryinfo.getCategoryid(),
							categoryinfo.getAllcount(),
							categoryinfo.getLanguage(),
							0
							});

			// This is only set when execSQL did not throw, for example on a constraint failure, so
			// false tells the caller to abort.
			result = true;
		} catch (Exception e) {
			Log.e("hs", "从数据库中增加" + categoryinfo.getCategoryid()
					+ "分类信息出错");
			Log.e("RBTCacheOperation", e.getMessage(), e);
		}

		return result;
	}
	
	/**
	 * 增加彩铃数据
	 * */
	private void addRBTdata(String categoryid ,List<ToneContent> contents,String language) {
		
		Log.i("hs", "增加" + categoryid + "分类彩铃数据");
		String sqlc = "INSERT INTO rbtinfo_tab(categoryid,rbtcoding,usertonecode,rbtname,songer,language,tbtprice,downtimes,absdeaddate,url,cpcode,cpmane,reldeaddate,img,preimg)"
				+ " VALUES(?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		Log.d("hs", "sql："+sqlc);
		// The bind order must match the column list above. For example, getValid fills
		// absdeaddate, getSpcode fills cpcode and getPeriod fills reldeaddate. Failures propagate
		// to the caller's transaction.
		for (ToneContent item : contents) {
			getmDb().execSQL(sqlc,
					new Object[] { categoryid, item.getCcode(),item.getUsertonecode(),item.getName(),
							item.getSinger(), language, item.getPrice(), item.getDtimes(), item.getValid(),
							item.getPreurl(), item.getSpcode(), item.getSpname(), item.getPeriod(), item.getImg(),
							item.getPreimg()
					});
		}

		Log.d("hs", "插入分类数据表" + contents.size() + "条数据");
	}
	
	/**
	 * 增加酷铃盒数据
	 * */
	private void addRBTToneBoxdata(String categoryid ,List<ToneBox> contents,String language) {
		
		String sqlc = "INSERT INTO rbttoneboxinfo_tab(categoryid,language,toneboxid,toneboxcode,name,ownertype,ownerid,price,settime,valid,dtimes,feetype,cansplit,canupdate,desc,persontoneboxid,spcode,spname,period,reordermode,img,preimg)"
				+ " VALUES(?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?)";
		
		Log.d("hs", "sql："+sqlc);
		for (ToneBox item : contents) {
			// There are 22 placeholders for 22 columns, bound in list order. categoryid and
			// language come from the arguments rather than from each ToneBox.
			getmDb().execSQL(sqlc,
					new Object[] { categoryid, language, item.getToneboxid(),item.getToneboxcode(),
							item.getName(), item.getOwnertype(), item.getOwnerid(),
							item.getPrice(), item.getSettime(), item.getValid(), item.getDtimes(),
							item.getFeetype(), item.getCansplit(), item.getCanupdate(), item.getDesc(),
							item.getPersontoneboxid(), item.getSpcode(), item.getSpname(),item.getPeriod(),
							item.getReordermode(), item.getImg(), item.getPreimg()
					});
		}
		
		Log.d("hs", "插入分类数据表" + contents.size() + "条数据");
	}

	/******************************************属性方法*****************************************/
	public SQLiteDatabase getmDb() {
		return mDb;
	}

	public void setmDb(SQLiteDatabase mDb) {
		this.mDb = mDb;
	}

	public RBTCacheHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(RBTCacheHelper mHelper) {
		this.mHelper = mHelper;
	}
	
	/**
	 * 获取广告位数据
	 * adtype 广告位类别
	 * */
	public List<GetAdCatalog> getADDatas(String adtype,String language) {
		Log.i("hs", "从数据库中获得"+adtype+"分类信息");
		// This method does not take MWRITELOCK, unlike addADDatas, which writes the same table.
		List<GetAdCatalog> getADList = new ArrayList<GetAdCatalog>();
		Cursor cs = null;
		try {
			setmDb(getmHelper().getWritableDatabase());
			String sql = "select * from adcaches where adtypes=? and language=?";
			cs = getmDb().rawQuery(sql, new String[] { String.valueOf(adtype), String.valueOf(language) });
			// This logs the query with the values inlined, for reading only; the actual query
			// above binds them as parameters.
			Log.v("ssy","查询推荐位:select * from adcaches where adtypes='" + adtype + "' and language='" + language + "'");
			if (cs != null && cs.getCount() > 0) {
				while(cs.moveToNext()){
					GetAdCatalog getADContent = new GetAdCatalog();
					ToneContent toneContent = new ToneContent();
						
					// The stored full URL is returned, not the file name that addADDatas logs.
					getADContent.setAdimgurl(cs.getString(cs.getColumnIndex("adurl")));
					toneContent.setCcode(cs.getString(cs
							.getColumnIndex("rbtcoding")));
					toneContent.setDtimes(cs.getInt(cs
							.getColumnIndex("downtimes")));
					toneContent.setName(cs.getString(cs
									.getColumnIndex("rbtname")));
					toneContent.setPreurl(cs.getString(cs
							.getColumnIndex("url")));
					toneContent.setPrice(cs.getString(cs
							.getColumnIndex("tbtprice")));
					toneContent.setSinger(cs.getString(cs
							.getColumnIndex("songer")));
					toneContent.setSpname(cs.getString(cs
							.getColumnIndex("cpmane")));
					toneContent.setImg(cs.getString(cs
							.getColumnIndex("img")));
					toneContent.setPreimg(cs.getString(cs
							.getColumnIndex("preimg")));
					toneContent.setLanguage(cs.getString(cs.getColumnIndex("language")));
					getADContent.setContent(toneContent);
					getADList.add(getADContent);
					
				}
			}

		} catch (Exception e) {
			Log.v("hs", "查询广告位失败："+e.toString());
			// This method returns null on error and an empty list on no match, so callers must
			// handle both.
			return null;
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			closeDB();
		}
		return getADList;
	}
    
    /**
     * 查询祈祷彩铃根据当前语言
     * */
    public List<PrayerTime> getPrayerTimeData(String language) {
		List<PrayerTime> nodeslist = new ArrayList<PrayerTime>();
		Cursor cs = null;
		
		try{
			// This uses a readable handle, unlike the other reads, and still closes it through
			// closeDB.
			setmDb(getmHelper().getReadableDatabase());
			String sql = "select * from prayerrananinfo_tab where prayerlanguage=?";
			cs = getmDb().rawQuery(sql, new String[] { String.valueOf(language) });
			if (cs != null && cs.getCount() > 0) {
				while(cs.moveToNext()) {
					PrayerTime pTime = new PrayerTime();
					pTime.setName(cs.getString(cs
							.getColumnIndex("prayername")));
					pTime.setTime(cs.getString(cs
							.getColumnIndex("prayertime")));
					pTime.setPreurl(cs.getString(cs
							.getColumnIndex("prayerurl")));
					Log.v("hs","查询祈祷彩铃："+ cs.getString(cs
							.getColumnIndex("prayername")));
					nodeslist.add(pTime);
				}
				
			}
			// The count includes 0 when the language has no cached prayer entries.
			Log.v("hs","查询祈祷彩铃size："+nodeslist.size());
			
		}catch (Exception e) {
			Log.v("hs","查询祈祷彩铃失败："+e.toString());
		}finally {
			if(cs != null && !cs.isClosed()) {
				cs.close();
			}
			
			closeDB();
		}
		
		
		return nodeslist;
	}
    /**
     * 更新祈祷彩铃数据
     * */
    public void addPrayerTimeData(List<PrayerTime> muapData,String language) {
    	synchronized (MWRITELOCK) {
			
			setmDb(getmHelper().getWritableDatabase());
			// As in addADDatas, the delete and all inserts share one transaction, so a failed
			// insert keeps the previous entries.
			getmDb().beginTransaction();
			try {
				
				// Entries for the language are replaced as a whole; other languages are left
				// untouched.
				delPrayerTimeData(language);
				
				for(int i = 0; i < muapData.size(); i++) {
				
					PrayerTime pTime = muapData.get(i);
					
					String sqlc = "INSERT INTO prayerrananinfo_tab(prayerlanguage,prayername,prayertime,prayerurl)"
							+" VALUES(?,?,?,?)";
					// The language argument, not a field of PrayerTime, fills prayerlanguage,
					// which is what getPrayerTimeData filters on.
					getmDb().execSQL(sqlc, new Object[] {language, pTime.getName(),pTime.getTime(),pTime.getPreurl()});
					
					Log.d("hs","sql："+sqlc);
				}
				getmDb().setTransactionSuccessful();
			} catch (Exception e) {
				Log.v("hs", "祈祷彩铃数据报错:"+e.toString());
				
			}finally {
				if (getmDb() != null) {
					getmDb().endTransaction();
				}
				closeDB();
			}
		}
		
	}
    
    /**
     * 清空所有缓存，删除缓存数据表中的所有数据
     * */
    public void clearCacheOperation() {
		// An already open handle is reused; otherwise a writable one is fetched. The method
		// neither takes MWRITELOCK nor closes the handle afterwards.
		if(mDb == null || !mDb.isOpen()) {
			setmDb(getmHelper().getWritableDatabase());
		}
		// Six tables are emptied without a transaction; prayerrananinfo_tab is not among them.
		getmDb().delete("categoryinfo_tab",null,null);
		getmDb().delete("rbtinfo_tab",null,null);
		getmDb().delete("rbttoneboxinfo_tab",null,null);
		getmDb().delete("subcategoryinfo_tab",null,null);
		getmDb().delete("updateFlags",null,null);
		getmDb().delete("adcaches",null,null);
		// The broadcast is sent through the application instance after the deletes, so listeners
		// can reload from an empty cache.
		RBTApplication.getInstance().sendBroadcast(new Intent(CLEAR_CACHE_BROADCAST_ACTION));
	}
}
