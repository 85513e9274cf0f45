/*
 * Reads the current account's draft audio folders, one under a phone directory from the system
 * config and one under external storage, and turns each plain file in them into a MyRBTContent
 * entry; it can also delete a file by path. The two roots are fixed when the class loads, but the
 * account name is read again on every listing call. One shared instance is created lazily.
 */
package com.norrifen.ranan.ui.myrbt;

import android.os.Environment;
import android.util.Log;

import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.MyRBTContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DraftDiyManager {

	/**
	 * app客户端自定义彩铃audio文件保存到手机的根目录
	 */
	private static final String AUDIO_SAVE_PHONE_DIR;

	static {
		AUDIO_SAVE_PHONE_DIR = RBTApplication.getInstance().getSystemConfig()
				.getDiyRbtPhoneSaveDir()
				+ RBTApplication.getInstance().getSystemConfig()
						.getDiyRbtPhoneSaveFolder();

	}

	/**
	 * app客户端自定义彩铃audio文件文件保存到SD卡的根目录
	 */
	private static final String AUDIO_SAVE_SD_CARD_DIR = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ RBTApplication.getInstance().getSystemConfig()
					.getDiyRbtSDCardSaveDir();

	/** 录音文件后缀 */
	private static final String WAV_FILE_SUFFIX = ".wav";

	/** 草稿文件夹 */
	private static final String DRAFT_FOLDER = "draft";
	
	private static DraftDiyManager manager;
	
	private static Object lock;
	
	static {
		lock = new Object();
	}
	private  DraftDiyManager() {

	}
	
	public static DraftDiyManager getintence()
	{
		// Taking the lock means two threads calling this for the first time at once still get the
		// same instance.
		synchronized (lock) {
			if(manager==null){
				manager = new DraftDiyManager();
			}
		}
		
		return manager;
	}
	
	
	
	public boolean deleteFile(String filepath)
	{
		boolean result = false;
		File f = new File(filepath);
		// Returns false without deleting anything when the path is missing or names a directory.
		if(f.isFile()&&f.exists())
		{
			result = f.delete();
		}
		return result;
	}

	public List<MyRBTContent> getPhoneData() {
		List<MyRBTContent> contentlist = new ArrayList<MyRBTContent>();
		// The path is phone root + "/" + account name + "/draft", where the phone root is the
		// config's save dir and save folder joined with no separator.
		StringBuilder PhoneDataPath = new StringBuilder()
				.append(AUDIO_SAVE_PHONE_DIR).append("/")
				.append(RBTApplication.getInstance().getUserCookies().getAccountName())
				.append("/").append(DRAFT_FOLDER);
		Log.i("hs", "PhoneDataPath = " + PhoneDataPath);
	File[] contents	 = new File(PhoneDataPath.toString()).listFiles();	
	// listFiles gives null when the folder doesn't exist or can't be read, and then the list comes
	// back empty.
	if(contents!=null)
	for( int i= 0;i<contents.length;i++)
	{
		if(!contents[i].isDirectory())
		{
			String url = contents[i].getAbsolutePath();
			String name = contents[i].getName();
			// Only the last extension is cut, so "a.b.wav" becomes "a.b".
			name = name.substring(0, name.lastIndexOf("."));
			final MyRBTContent myrbtcontent = new MyRBTContent();
					// Each entry gets the fixed values type 3, diystatus 4 and iSettyptye -1, the
					// same ones getSdcardData uses.
					myrbtcontent.setType(3);
					myrbtcontent.setDiystatus(4);
					myrbtcontent.setPreurl(url);
					myrbtcontent.setName(name);
					myrbtcontent.setiSettyptye(-1);
					contentlist.add(myrbtcontent);
		}
		
	}
		return contentlist;
	}
	
	
	/**
	 * Works like getPhoneData, but the root is the external storage directory plus "/" and the
	 * config's SD card dir.
	 */
	public List<MyRBTContent> getSdcardData() {
		List<MyRBTContent> contentlist = new ArrayList<MyRBTContent>();
		StringBuilder sdcardDataPath = new StringBuilder()
				.append(AUDIO_SAVE_SD_CARD_DIR).append("/")
				.append(RBTApplication.getInstance().getUserCookies().getAccountName())
				.append("/").append(DRAFT_FOLDER);
	File[] contents	 = new File(sdcardDataPath.toString()).listFiles();	
	if(contents!=null)
	for( int i= 0;i<contents.length;i++)
	{
		if(!contents[i].isDirectory())
		{
			String url = contents[i].getAbsolutePath();
			String name = contents[i].getName();
			name = name.substring(0, name.lastIndexOf("."));
			final MyRBTContent myrbtcontent = new MyRBTContent();
					myrbtcontent.setType(3);
					myrbtcontent.setDiystatus(4);
					myrbtcontent.setPreurl(url);
					myrbtcontent.setName(name);
					myrbtcontent.setiSettyptye(-1);
					contentlist.add(myrbtcontent);
		}
		
	}
		return contentlist;
	}
	
}
