package com.norrifen.common.global;

import android.os.Environment;

/**
 * Shared constants. Codes repeat across groups: SHOWTRADEPROGRESS and CREATETRADESUCCESS are both
 * 1, and SERVERS_SUCESSED, GETURLSUCCESS and REQUEST_RETURN_SUCCESS are all 0. Compare a code only
 * with others from the same group. CONTACTS_UPLOAD_TIME_INTAVAL is in milliseconds: 7 * 24 * 3600
 * * 1000 = 604800000, which is seven days. String codes such as "1" are shared too, by
 * PAYBYCALLFEE, PAY_TYPE_OF_LOYALTY, USERTYPE_PHONE_NO and others, so compare them with equals,
 * not ==.
 */
public class GlobalConstant
{
    /** No sort */
    public static final int NOFLAG = -1;
    
    /** Ascending */
    public static final int ASCENDING = 1;
    
    /** Descending */
    public static final int DESCENDING = 2;
    
    /** Fealtured id */
    public static final String FEALTURED_ID = "101";
    
    /** length of arrayList */
    public static final int ITEM_COUNT = 1001;

    /** Itendent to AliPay */
    public static final int INTENTTOALIPAY = 3;
    
    /** Pay aborted */
    public static final int PAYABORTED = -5;

    /** RBT 16-byte AES key */
    public static final byte[] AES_KEY = { 'R', 'E', 'P', 'L', 'A', 'C', 'E',
        '_', 'W', 'I', 'T', 'H', '_', 'K', 'E', 'Y' };

    // Message of handler
    /** PullXML get error */
    public static final int PULLXMLERROR = -13;
    
    /** Error dialog */
    public static final int SHOWERRORDIALOG = -12;
    
    /** Trade failed */
    public static final int CREATETRADEFAILED = -1;
    
    /** Trade success */
    public static final int CREATETRADESUCCESS = 1;
    
    /** Get sign failed */
    public static final int GETSIGNFAILED = -2;
    
    /** Get sign success */
    public static final int GETSIGNSUCCESS = 2;
    
    /** Show trade progress dialog */
    public static final int SHOWTRADEPROGRESS = 1;
    /** Close trade progress dialog */
    public static final int CLOSETRADEPROGRESS = -1;
    
    /** Get Url from RBT system success */
    public static final int GETURLSUCCESS = 0;
    /** Get Url unLogin */
    public static final int GETULRUNLOGIN = 2201;
  /** Pay success */
    public static final int PAYSUCCESS = 9000;
    
    /** Bind Alipay Failed */
    public static final int BINDALIPAYFAILED = -4;
    
    /** Pay finished */
    public static final int PAYFINISHED = 4;
    
    /** Open application detect version progress dialog */
    public static final int SHOWDETECTPROGRESS = 2;
    
    /**close detect version progress dialog */
    public static final int CLOSEDETECTPROGRESS = -2; 
    /** Show alipay progress dialog */
    public static final int SHOWPAYPROGRESS = 3;
     
    // Result code defined in portal
    // "0" — successful
    /** Result code that represent the successful pay id */
    public static final int SERVERS_SUCESSED = 0;
    /** Total counts of friends. */
    public static final int THE_MAX_COUNTS_OF_FRIENDS = 5;
    /** Uninstall sucessed code */
    public static final int APPS_UNINSTALL_SUCESS = 1;

    /** Result code that represent the sucessed install. */
    public static final int INSTALL_SUCESS = 0;
    
    /** Cookie expired */
    public static final int SESSION_NOT_EXIST = 1008;
    
    /** Full screen number of page numbers */
    public static final int FULL_SCREEN_NUM = 10;
    
    /** Full screen number of RBT page numbers */
    public static final int RBT_FULL_SCREEN_NUM = 50;
    
    /** Pay by call fee */
    public static final String PAYBYCALLFEE = "1";
    /** Pay by third party */
    public static final String PAYBYTHIRDPART = "2";

    /** 低内存 */
    public static final int LOW_MEMORY = 1014;
    /** MQ已经停用或URL非法 */
    public static final int URL_ILLAGELE = 1015;
    /** 内存太低 */
    public static final int MEMORY_IS_LOW = 1234;
    /** 超时 */
    public static final int IOEXCEPTION = 1196866;
    
    // Pay mode

    /** Pay by cash */
    public static final int PAYBYCASH = 0;
    /** Pay by Alipay */
    public static final int PAYBYALIPAY = 13;
    /** No login. */
    public static final int LOGIN_MODE_UNLOGIN = 0;
    
    /** Implicit login. */
    public static final int LOGIN_MODE_IMPLICIT = 1;
    
    /** Indicate login. */
    public static final int LOGIN_MODE_INDICATE = 2;
    
    /** Both support. */
    public static final int LOGIN_MODE_BOTH = 3;

    /** Reset phone password request code. */
    public static final int RESET_PASSWORD_SUCCESS = 7;
    
    /** Reset phone password request code. */
    public static final int RESET_PASSWORD_FAIL = 8;
  
    /** Result code that represent the success operation. */
    public static final int REQUEST_RETURN_SUCCESS = 0;

    /** Verify code to be sent successfully. */
    public static final int SEND_VERIFYCODE_SUCCESS = 4;

    /** Verify code to be sent failed. */
    public static final int SEND_VERIFYCODE_FAIL = 5;
    
    /** Paytype of charge with mobile account */
    public static final String PAY_TYPE_OF_MOBILE_ACCOUNT = "0";
    
    /** Paytype of charge with loyalty points */
    public static final String PAY_TYPE_OF_LOYALTY = "1";
    
    /** Paytype of charge with gift card */
    public static final String PAY_TYPE_OF_GIFT_CARD = "11";
    
    /** Paytype of charge with bank card */
    public static final String PAY_TYPE_OF_BANK = "12";
    
    /** Share type of recommend */
    public static final String SHARE_TYPE_OF_RECOMMEND = "1";
    
    /** Share type of present */
    public static final String SHARE_TYPE_OF_PRESENT = "2";
    
    /**
     * Key name only. The share type values above are the strings "1" and "2", not ints.
     */
    public static final String SHARE_TYPE = "shareType";
    
    /** Table ICON name */
    public static final String APP_ICON_PART_DATA = "/files/AppMarket/appIcon/";
    
    /** APP ICON CACHE TYPE */
    public static final String APP_ICON_CACHE_TYPE = "ICON";

    /** APP DETAIL CACHE TYPE */
    public static final String APP_DETAIL_CACHE_TYPE = "DETAIL";

    /** log out modularize:load application list. */
    public static final String APPLICATION = "Application";

    /** Default character set */
    public static final String CHARSET = "UTF-8";

    /** Application currency */
    public static final String APP_CURRENCY = "appCurrency";
    
    /** Account sign on channel code */
    public static final String ACCESSCHANNEL = "21";

    /** Static times of search activity. */
    public static final int SEARCH_RESULTS_GETTOTAL_SUCCESS = 7;

    /** Get data of tops/featured success. */
    public static final int APPS_TOPS_FEALTURED_GETDATA_SUCCESS = 424218625;

    /** Get data of tops/featured fail. */
    public static final int APPS_TOPS_FEALTURED_GETDATA_FAIL = 424218626;

    /** Static times of category activity. */
    public static final int APPS_TOPS_FEALTURED_GETTOTAL_SUCCESS = 424218627;

    /** Static key of binding phone number action. */
    public static final String INTRODUCTION_BROADCAST = "IntroductionBroadcast";

    /** Accout type. */
    public static final int ACCOUNT_TYPE_TEL = 0;

    /** IPTV account type. */
    public static final int ACCOUNT_TYPE_IPTV = 7;

    /** PCODE account type. */
    public static final int ACCOUNT_TYPE_PCODE = 10;
    
    /** the list of apps download sucess */
    public static final int DOWNLOADSUCESSPUSHLIST = 99999;
    /** Get hot searchserach keywords fail */
    public static final int KEYWORDS_RESPONSE_FAIL = 3;

    /** Get hot searchserach keywords success */
    public static final int KEYWORDS_RESPONSE_SUCCESS = 2;

    /** Parse data response fail. */
    public static final int KEYWORDS_RESPONSE_PARSE_ERROR = 6;

    /** Get hot words fail */
    public static final int HOTWORDS_RESPONSE_FAIL = 1;

    /** Get hot words success */
    public static final int HOTWORDS_RESPONSE_SUCCESS = 0;

    /** Number of resource shown per page. */
    public static final int QUERY_LIST_SIZE = 10;

    /** Prefix of external address. */
    public static final String STORE_PATH = "storepath";

    /** Prefix of local address. */
    public static final String RES_DOWNLOAD_PATH_DATA = "/data/data/com.norrifen.ranan/files/temp/";
    
    public static final long RES_ZIP_UNZIP_SIZE = 3;
    
    /**
     * Built once when the class loads, so later changes to the storage directory are not picked
     * up. With storage at /sdcard the value is /sdcard/norrifen_rbt/conf/system.properties.
     */
    public static final String EXTERNAL_CONFIG_PATH = Environment
        .getExternalStorageDirectory() + "/norrifen_rbt/conf/system.properties";

    /** Download storage type: sd card*/
    public static final String STORE_TO_SD = "sd";

    /** Download storage type: phone */
    public static final String STORE_TO_PHONE = "phone";

    /** Application category type. */
    public static final String CATEGORY_CONTENT_TYPE = "102";
    
    /** Category's first level */
    public static final String CATEGORY_CONTENT_FIRST_LEVEL = "1";
    
    /** Category's second level */
    public static final String CATEGORY_CONTENT_SECOND_LEVEL = "2";
    
    /**
     * This is a separate constant from INSTALL_SUCESS, which is 0; the two spellings carry
     * different values.
     */
    public static final int INSTALL_SUCCESS = 1;
    
    /**
     * Same value as INSTALL_OTHER. Both cannot be case labels in one switch, because duplicate
     * case constants do not compile.
     */
    public static final int INSTALL_FAILED_SD_FULL = 3;
    
    /** Application Operator id */
    public static final String OPERATOR_ID = "8601";
    
    /*** Application sign application id */
    public static final String APPS_ID = "300";
    
    /** RBT package name */
    public static final String MTN_APP_PACKAGE_NAME = "com.norrifen.ranan";
    
    public static final int PAY_SEARCH_FLAG = 2;
    
    /**
     * INSTALLING, INSTALL_APP and INSTALL_OTHER are 0, 1 and 3; this set has no constant for 2.
     */
    public static final int INSTALLING = 0;
    
    public static final int INSTALL_APP = 1;
    
    public static final int INSTALL_OTHER = 3;
    
    /** 
     * Operation result code.
     */
    public static final String RESULTCODE = "operResultCode";
    
    /**
     * Phone number user type.
     */
    public static final String USERTYPE_PHONE_NO = "1";
    
    /**
     * IPTV user type.
     */
    public static final String USERTYPE_IPTV = "2";
    
    /**
     * Pseudocode user type.
     */
    public static final String USERTYPE_PSEUDOCODE = "3";
    
    /** Comment count. */
    public static final String COMMENT_COUNT = "commentCount";
    
    /**
     * Comment rate count.
     */
    public static final String APP_RATE_COUNT = "rateCount";
    
    /**
     * Comment average mark.
     */
    public static final String APP_AVG_MARK = "avgMark";
    
    /**
     * Comment info update type.
     */
    public static final String APP_UPDATE = "update";
    
    /**
     * Comment info application name.
     */
    public static final String APP_CONTENT_NAME = "contentName";
    
    /**
     * Comment info application type.
     */
    public static final String APP_CONTENT_TYPE = "contentType";
    
    /**
     * application provision code.
     */
    public static final String APP_PROVISION_CODE = "provisionCode";
    
    /**
     * Comment info category.
     */
    public static final String APP_CATEGORY = "category";
    
    /**
     * Comment info subCategory.
     */
    public static final String APP_SUBCATEGORY = "subCategory";
    
    /**
     * Comment info for identifying whether the content is internal Or External.
     */
    public static final String APP_EXTERNAL_FLAG = "externalFlag";
    
    /**
     * Comment info version.
     */
    public static final String APP_VERSION = "version";
    
    /**
     * Comment info application code.
     */
    public static final String APP_CONTENT_CODE = "contentCode";
    
    /**
     * Comment info application size.
     */
    public static final String APP_SIZE = "size";
    
    /**
     * Comment info description.
     */
    public static final String APP_DESC = "description";
    
    /**
     * Comment info screen shotes.
     */
    public static final String APP_SCREEN_SHOTS = "screenShots";
    
    /**
     * Comment info application price.
     */
    public static final String APP_PRICE = "appPrice";
    
    /**
     * Comment info content provider name.
     */
    public static final String APP_PROVIDER_NAME = "contentProviderName";
    
    /** Application default icon name */
    public static final String APP_DEFAULT_ICON_NAME = "default.png";
    
    /** Home applistview default bg  */
    public static final String APP_DEFAULT_HOME_APP_BG_NAME = "home_app_bg.png";
    
    /** Home applistview default icon */
    public static final String APP_DEFAULT_HOME_APP_ICON_NAME = "home_app_icon.png";
    
    /** Home default LEFT_DOOR icon */
    public static final String APP_DEFAULT_ICON_NAME_LEFT_DOOR = "home_left_door.png";
    
    /** Home default RIGHT_DOOR icon */
    public static final String APP_DEFAULT_ICON_NAME_RIGHT_DOOR = "home_right_door.png";
    
    /** Business type.*/
    public static final String BUTTON_TYPE = "type";
    
    /** Pre-download button.*/
    public static final int BUTTON_TYPE_DOWNLOAD = 0;
    
    /** Installed button.*/
    public static final int BUTTON_TYPE_INSTALLED = 1;
    
    /** In install button.*/
    public static final int BUTTON_TYPE_INSTALL = 2;
    
    /** Update button.*/
    public static final int BUTTON_TYPE_UPDATE = 3;
    
    /** Delete button.*/
    public static final int BUTTON_TYPE_DELETE = 4;
    
    /** Download fail button (Bought).*/
    public static final int BUTTON_TYPE_BOUGHT = 5;
    
    /** Category cache file's interval days. */
    public static final int CATEGORY_CACHE_FILE_INTERVAL_DAYS = 7;
    
    /** Login balance less. */
    public static final String DOWNLOAD_BALANCE_LESS_ERROR = "13101";
    
    /** Integral less. */
    public static final String DOWNLOAD_INTEGRAL_LESS_ERROR = "13102";
    
    /** Zero fee. */
    public static final String FEE_ZERO = "0";
    
    /** Free fee. */
    public static final String FEE_FREE = "Free";
    
    /** Result code of use pseudonym persional credit. */
    public static final String SIGNALIRSA = "1";
    
    /** Downloaded content's download status. */
    public static final String DOWNLOAD_STATUS_DOWNLOADED = "2";
    
    /** Installed content's download status. */
    public static final String DOWNLOAD_STATUS_INSTALLED = "8";
    
    /** The minimum interval between two contacts upload. */
    public static final long CONTACTS_UPLOAD_TIME_INTAVAL = 604800000;
    
    /** Enforce update client. */
    public static final int ENFORCE_UPDATE_CLIENT = 1;
    
    /** Un-enforce update client. */
    public static final int UN_ENFORCE_UPDATE_CLIENT = 0;
    
    /**
     * Lower-case text, so a match with equals needs the exact same case.
     */
    public static final String NETWORK_TYPE_WAP="wap";

    /**
     * These are text forms of booleans, not Boolean values; Boolean.parseBoolean gives true and
     * false for them.
     */
    public static final String TRUE = "true";
    
    public static final String FALSE = "false";   

    // The configuration file for Alipay
    /** The operation environment indicated by input or output stream */
    public static final String ALIPAY_ACTION = "action";
    /** The data of the RBT system that would be sent to Alpay */
    public static final String ALIPAY_DATA = "data";
    /** The partner of Alipay, which is fixed. */
    public static final String ALIPAY_PARTNER = "partner";
    /** The RBT platform mark, could not be modified. */
    public static final String ALIPAY_PLATFORM = "platform";
    /** The update mark of Alipay */
    public static final String ALIPAY_UPDATE = "update";
    /** The version of Alipay that was indicated by RBT system. Make sure the
     * installed version of Alipay is consist with the defined version */
    public static final String ALIPAY_VERSION = "version";
    
    /** The plugin file name of Alipay. */
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin231_0901.apk";
    
    /** The attributions of Order. START */
    public static final String STRBEFORESIGN = "&strBeforeSign=";
    
    /**
     * Fragments beginning with & must follow an earlier parameter. They cannot start a query
     * string.
     */
    public static final String PRODUCTID = "&productID=";
    
    /**
     * SIGNTYPE has no leading &, so it can start a query. For example, SIGNTYPE + "x" + PRODUCTID
     * + "42" gives "signType=x&productID=42".
     */
    public static final String SIGNTYPE = "signType=";
    
    /**
     * Same text as several other flags, such as PAYBYCALLFEE and USERTYPE_PHONE_NO, so equality
     * alone does not tell them apart.
     */
    public static final String RESET_PASSWORD = "1";
    
    /**
     * The value follows as plain digits. For example, PAGENO + 1 + PAGESIZE + QUERY_LIST_SIZE
     * gives "&pageNo=1&pageSize=10".
     */
    public static final String PAGENO = "&pageNo=";
    
    public static final String PAGESIZE = "&pageSize=";
    
    /**
     * Unlike APP_CONTENT_CODE, this carries the leading & and the trailing =, ready to prepend to
     * a value.
     */
    public static final String CONTENTCODE = "&contentCode=";
    
    /**
     * No leading &, like SIGNTYPE. It fits at the start of a query, or after a separator the
     * caller adds.
     */
    public static final String PAYTYPE = "servicePayType=";
    
    /**
     * Matches GlobalVariable's initial screenWidth 480, screenHeight 800 and screenSize "480*800".
     * Changing one without the others leaves them out of step.
     */
    public static final int DEFAULT_SCREEN_WIDTH = 480;
    
    public static final int DEFAULT_SCREEN_HEIGHT = 800;
    
    /** The format of price */
    public static final String PRICE = "price";
    
    /** The RBT relative arrival time whose format is like this 100 return */
    public static final String RBT_RELATIVE_TIME = "relativeTime";
    
    /** The RBT language */
    public static final String RBT_LANGUAGE = "language";
    
    public static final String RBT_TONE_INFO = "info";
    
    /**
     * Plain key names without & or =. RBT_PRICE, PRICE and SORT_BY_PRICE all hold "price" and are
     * equal at run time.
     */
    public static final String RBT_TONE_CODE = "toneCode";
    
    public static final String RBT_TONE_NAME = "toneName";
    
    /** The RBT price */
    public static final String RBT_PRICE = "price";
    
    /** The RBT enable date */
    public static final String RBT_ENABLED_DATE = "enabledDate";
    
    /** The RBT corpName */
    public static final String RBT_CORPNAME = "corpName";
    
    /** The RBT cpName */
    public static final String RBT_CPNAME = "cpName";
    
    /** The RBT singer name */
    public static final String RBT_SINGER_NAME = "singerName";
    
    /** The RBT categoryName */
    public static final String RBT_CATEGORU_NAME = "categoryName";
    
    public static final String RBT_AVAILABLE_DATE_TIME = "availableDateTime";
    
    public static final String TRADEINFO = "tradeInfo";
    
    public static final String CREATETRADERESP = "createTradeResp";
    
    /**
     * Field names to sort on, as strings. The sort order codes at the top of this class are ints
     * and kept separate from these.
     */
    public static final String SORT_BY_DOWNLOAD = "downloadTimes";
    
    public static final String SORT_BY_PRICE = "price";
    
    public static final String SORT_BY_TIME = "createDateMDSP";
    /**
     * application upgrade link
     */
    public static final String UPGRADENAME = "IDMApps_Upgrade.apk";
    
    //apk安装路径
    public static final String INSTALL_FILE_NAME="RBTClient_update.apk";
    
    public static final String UPGRADE_ID = "upgrade_id";
    
    /** The option that is provided by Alipay */
    public static final String STRSIGN = "strSign";
    
    /**
     * Category ids are strings, like FEALTURED_ID, so compare them with equals.
     */
    public static final String GAME_CATEGORY_ID = "122";
    
    /**
     * Same text as CATEGORY_CONTENT_TYPE, "102".
     */
    public static final String TOPS_ID = "102";
}
