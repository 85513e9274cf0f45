package com.norrifen.common.global;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.BaseAdapter;

/** 
 * This class is global variable which store active Activity,database activity.Is's static.
 */

public final class GlobalVariable
{
    public static final String RANK_LIST_ACTION = "week_action";
    
    /** Active Activity. */
    public static Activity currentActivity = null;
    
    /** Whether is touch. */
    public static boolean touchFlag = true;
    
    /**
     * One shared player for the process. Replacing it without calling release on the old one
     * leaves that player's resources held.
     */
    public static MediaPlayer mMediaPlayer = null;
    
    /** The flag used to indicate the phone in the database */
    public static boolean isDatabase = false;
    
    /** The OnKeyListener to avoid the back and search buttons */
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
    {
        // Returning true consumes the key, so Back and Search never reach a dialog that uses this
        // listener. Every other key passes through.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    };
    /** Count of category */
    public static int categoryCount = 0;

    /** App category layout adapter */
    public static BaseAdapter adapter = null;

    /** Browse of the number of pages per page. */
    public static int pageSize = 10;

    /** Screen height. */
    public static int screenHeight = 800;

    /** Screen width. */
    public static int screenWidth = 480;

    /** Screen size mode. */
    public static String screenSize = "480*800";

    /** Product path */
    private static String appIconPathData = "/data/data/com.norrifen.ranan/files/AppMarket/appIcon/";

    /** This param is used for network error */
    public static boolean networkErrorForPull = false;

    /** This param is used for switch activity */
    public static int switchActivityCount = 0;

    /** RBT menu's list tag */
    private static String rbtCategoryMenuTag = "";

    /** Phone ISIM number */
    public static String isimNumber = "";

    public static boolean isSearchRespBack = true;

    public static int tabHeight = 100;

    /**
     * Starting values only. They stay as set here until setVersionCode and setVersionName run;
     * nothing here reads them from the package.
     */
    private static int versionCode = 1;

    private static String versionName = "2.0.3";

    /** The RBT should be changed or not after click the icon int the recent list */
    public static boolean isRBTHomeLayoutChange = false;

    /** For writing log files */
    public static boolean isAllowWriteLogFile = true;

    /**
     * Only static members; no instance is ever created.
     */
    private GlobalVariable()
    {
    }

    /** App icon path data */
    public static String getAppIconPathData()
    {
        return appIconPathData;
    }

    /** App category count */
    public static int getCategoryCount()
    {
        return categoryCount;
    }

    /**
     * Starts as an empty string, not null.
     */
    public static String getRbtCategoryMenuTag()
    {
        return rbtCategoryMenuTag;
    }

    public static int getVersionCode()
    {
        return versionCode;
    }

    public static String getVersionName()
    {
        return versionName;
    }

    /** App icon path data */
    public static void setAppIconPathData(String appIconPathData)
    {
        GlobalVariable.appIconPathData = appIconPathData;
    }

    /** App category count */
    public static void setCategoryCount(int categoryCount)
    {
        GlobalVariable.categoryCount = categoryCount;
    }

    public static void setRbtCategoryMenuTag(String rbtCategoryMenuTag)
    {
        GlobalVariable.rbtCategoryMenuTag = rbtCategoryMenuTag;
    }

    public static void setVersionCode(int versionCode)
    {
        GlobalVariable.versionCode = versionCode;
    }

    public static void setVersionName(String versionName)
    {
        GlobalVariable.versionName = versionName;
    }
}
