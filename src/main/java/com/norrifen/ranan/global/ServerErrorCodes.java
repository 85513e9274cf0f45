package com.norrifen.ranan.global;

/**
 * Server error codes.
 *  <style type="text/css">
 * keyword {
 * color:black
 * }
 * </style>
 * <table border="2">
 * <tr>
 * <td> keyword </td>
 * <td> usage </td>
 * </tr>
 * <tr>
 * <td>  Common </td>
 * <td> Constant, the system common error code</td>
 * </tr>
 * <tr>
 * <td> UploadDIYRbt </td>
 * <td>special errcode</td>
 * </tr>
 * <tr>
 * <td> PresentTone </td>
 * <td>special errcodes</td>
 * </tr>
 * <tr>
 * <td> GetCheckCode </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> EditSetTone </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> GetCatalogListCodes </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> ChangePwd </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> Login </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> Search </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> OpenAccount </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> DownTone </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> GroupMemberManage </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> DelGroup </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> DelPersonalTone </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> AddGroup </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> DelSetTone </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> SetTone </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> ScenRbt </td>
 * <td> special errcode</td>
 * </tr>
 * <tr>
 * <td> ServiceManager </td>
 * <td> special errcode</td>
 * </tr>
 * </table>
 */

public class ServerErrorCodes {

    /**
     * Codes in Common are matched by the switch in CommonResponseHandler.dispose. Because case
     * labels must be distinct, no two constants routed there may share a value. SUCCESS (0) is
     * handled in handleMessage before any error path. REQUEST_DELAY_ACCECPTED (3) and
     * USER_PWD_ERROR have no case and reach handleInterfaceErrorCode.
     */
    public static class Common {
        /**
         * success
         */
        public static final int SUCCESS = 0;

        /**
         * request success but delay processing
         */
        public static final int REQUEST_SUCCESS_ACCECPTED = 1;

        /**
         * request success but delay processing
         */
        public static final int REQUEST_DELAY_ACCECPTED = 3;

        /**
         * user not logged in or timeout
         */
        public static final int USER_UNLOGIN_OR_TIMEOUT = 301999;

        // The following is the common information (100000)
        /**
         * Invalid gateway response
         */
        public static final int INVALID_GATEWAY_RESPONSE = 502;

        /**
         * System Busy for undefined errors
         */
        public static final int SYSTEM_BUSY_OR_UNDEFINED_ERRORS = 100002;

        /**
         * system out
         */
        public static final int SYSTEM_OUT = 100003;

        /**
         * Interface cannot be accessed
         */
        public static final int INTERFACE_CANNOT_BE_ACCESSED = 100012;

        /**
         * Database operation is abnormal
         */
        public static final int DATABASE_OPERATION_IS_ABNORMAL = 100005;

        /**
         * Database operation failure
         */
        public static final int DATABASE_OPERATION_FAILURE = 100006;

        // The following is the error information caller (200000)
        /**
         * Mandatory parameter value is null
         */
        public static final int MANDATORY_PARAMTER_VALUE_IS_NULL = 200001;

        /**
         * Paramter value format is incorrect
         */
        public static final int PARAMTER_VALUE_FORMAT_IS_INCORRECT = 200002;

        /**
         * ObtainInformation failure
         */
        public static final int OBTAIN_INFORMATION_FAILED = 300002;

        /**
         * User does not exist
         */
        public static final int USER_DOES_NOT_EXIST = 301001;

        /**
         * user name or password error
         */
        public static final int USER_PWD_ERROR = 301002;

        /**
         * the user of consumption limit exceeded
         */
        public static final int CONSUMPTION_LIMIT_EXCEEDED = 301023;

        /**
         * RBT is not exist
         */
        public static final int RBT_IS_NOT_EXIST = 302003;

        /**
         * administrator does not exist
         */
        public static final int ADIMINSTRATOR_DOES_NOT_EXIST = 312008;

        /**
         * administrator does not have authority over subscriber or His rights
         * restrictions
         */
        public static final int ADIMINSTRATOR_HAS_NO_AUTHORITY_OVER_SUBSCRIBER = 312017;

    }

    /**
     * special errcodes
     */
    public static class EditSetTone {
        /**
         * request success but delay processing
         */
        public static final int REQUEST_SUCCESS_ACCEPTED = 1;

        /**
         * tone number reaches brand defined maximum number
         */
        public static final int TONE_REACHES_MAXIMUM = 1000000;
    }

    /**
     * special errcodes
     */
    public static class GetCatalogListCodes {
        /**
         * Catalog not exist
         */
        public static final int CATALOG_NOT_EXIST = 302001;
    }

    /**
     * special errcodes
     */
    public static class ChangePwd {
        /**
         * user in date info.
         */
        public static final int USERID_IN_DAY_INFO = 301028;

        /**
         * user id unsupport sending SMS to send the password.
         */
        public static final int USERID_UN_SUPPORT_SMS = 301529;

        /**
         * send password Fail
         */
        public static final int SEND_PASSWORD_FAIL = 301004;
    }

    /**
     * special errcode
     */
    public static class Login {
        /**
         * im user_id is null
         */
        public static final int IM_USERID_NULL_ERROR = 200010;

        /**
         * username and password not math
         */
        public static final int USERID_PASSWORD_ERROR = 301003;
    }

    /**
     * special errcode
     */
    public static class Search {
        /**
         * username and password not math
         */
        public static final int USERID_OR_PASSWORD_ERROR = 200007;

        /**
         * The parameter is wrong userId or password incorrect
         */
        public static final int USERID_OR_CANNOT_VISIT = 200008;

        /**
         * System parameters error (the specified notification code does not
         * exist, etc).
         */
        public static final int SYSTEM_PARAM_INEXSIT_ERROR = 200000;

        /**
         * Ringcode format, invalid.
         */
        public static final int RINGCODE_FORMAT_ERROR = 202002;

        /**
         * Ringcode length error.
         */
        public static final int RING_CODE_LENGTH_ERROR = 302203;
    }

    /**
     * special errcode
     */
    public static class OpenAccount {
        /**
         * if the balance is less then amount,the service can not be open
         */
        public static final int BALANCE_NOT_ERROR = 310001;

        /**
         * create or delete string is failure
         */
        public static final int CREATE_DELETE_FAILS = 309007;

        /**
         * authentication failure
         */
        public static final int AUTHENTICATING_FAILS = 301005;

        /**
         * password format not comply with requirements
         */
        public static final int PASSWORD_NOT_REQUIREMENTS = 201002;

        /**
         * check code is incorrect
         */
        public static final int INCORRECT_CHECKCODE = 301012;

        /**
         * subscriber is state is error when open account
         */
        public static final int SUBSCRIBER_STATE_ERROR = 301009;

        /**
         * register times error when open account
         */
        public static final int REGISTER_TIMES_ERROR = 309123;

    }

    /**
     * special errcode
     */
    public static class GetCheckCode {
        /**
         * user who do nont have notwork supports sending SMS
         */
        public static final int USERNETWORK_UNSUPPORT_SMS = 301529;

        /**
         * send checkcode failure
         */
        public static final int SEND_CHECKCODE_FAILED = 301004;

        /**
         * if status state is error
         */
        public static final int STATUS_STATE_ERROR = 301008;
    }

    /**
     * special errcodes
     */
    public static class PresentTone {
        /**
         * if the service can not open
         */
        public static final int SERVICE_NOT_ACTIVE = 308001;

        /**
         * the tone list is double max
         */
        public static final int TONE_LIBRARY_FULL = 308002;

        /**
         * all ring has been download;
         */
        public static final int ALL_RBT_HAVE_DOWNLOAD = 302108;

        /**
         * not order the same caller group and the called group
         */
        public static final int RBT_GROUP_HAVE_EXISTS = 303031;

        /**
         * Contact not in the local area
         */
        public static final int NOT_LOCAL_SUBSCRIBER = 308003;

        /**
         * The song has existed in my ring
         */
        public static final int RBT_ALREADY_EXISTS = 302001;

        /**
         * The song exceeds length
         */
        public static final int RBT_LENGTH_WRONG = 302203;

        /**
         * the timing tone has been gift tone,can not be gift again
         */
        public static final int RBT_ALREADY_ACCEPTED = 308023;

        /**
         * The timing of tone validity period is not consistent with the current
         * specified range
         */
        public static final int RBT_VALIDITY_PERIOD_INVALID = 302080;

        /**
         * Contact the timing of validity period invalid
         */
        public static final int RBT_RELATIVE_VALIDITY_PERIOD_INVALID = 302110;

    }

    /**
     * special errcodes
     */
    public static class UploadDIYRbt {
        /**
         * When the uploaded groups reach the brand maximum defined number
         * identifier of the registered user, to upload for sharing service, if
         * so the system will return the code, and then provide the user with
         * the rights to modify and delete the local ring tone (with operation
         * right), in order to achieve the purpose of upgrading the user
         * uploading, shopping.
         */
        public static final int UPLOAD_RBT_REACH_MAXIMUM = 300001;

        /**
         * personlity rbt reach brand maximum defined number
         */
        public static final int PERSON_TONE_REACH_MAXIMUM = 303023;

        /**
         * personal ringtone error state uploaded for lib to put.
         */
        public static final int FAILED_DUE_TO_STATE_ERROR = 302050;

        /**
         * The balance of uploading failed because of the lack of sufficient
         * funds and rejecting the request
         */
        public static final int BALANCE_NOT_SUFFICIENT = 310001;

    }

    /**
     * special errcode
     */
    public static class ScenRbt {

        // 该用户没有订购该服务。客户端不应该处理
        /**
         * the subscriber has not ordered the service.
         */
        public static final int NOT_ORDER_THE_SERVICE = 319015;
        /**
         * category not exist.
         */
        public static final int CATEGORY_NOT_EXIST = 302022;
    }

    /**
     * special errcode
     */
    public static class ServiceManager {

        // 该用户没有订购该服务。客户端不应该处理
        /**
         * the subscriber has not ordered the service.
         */
        public static final int NOT_ORDER_THE_SERVICE = 319015;
        /**
         * service has opened.
         */
        public static final int HAS_BEEN_SUBSCRIBED = 319017;
    }

    /**
     * special errcode
     */
    public static class GroupMemberManage {
        /**
         * group not exist
         */
        public static final int GROUP_NOT_EXIST = 303002;

        /**
         * group or member exist
         */
        public static final int GROUP_OR_MEMBER_EXIST = 303011;

        /**
         * member count excedds upper limit
         */
        public static final int MEMBER_COUNT_EXCEDDS_UPPER_LIMIT = 303013;

        /**
         * manage partly succeed
         */
        public static final int MANAGE_PARTLY_SUCCEED = 301907;

        /**
         * manage all failed
         */
        public static final int MANAGE_TOTALLY_FAILED = 301908;

        /**
         * member count exceedd maximum.
         */
        public static final int MEMBER_COUNT_EXCEDDS_MAXIMUM = 307004;
    }

    /**
     * special errcode
     */
    public static class DownTone {
        /**
         * user dont have MobileValley service
         */
        public static final int USER_DOWN_ERROR = 301013;

        /**
         * The subscriber has arrears
         */
        public static final int USER_ARREARS_ERROR = 301011;

        /**
         * ruble is not ering
         */
        public static final int RING_ERROR = 301024;

        /**
         * the ruble has been subscribed
         */
        public static final int SONG_ISSUB_ERROR = 302011;

        /**
         * account is not enough
         */
        public static final int ACCOUNT_FAIL_ERROR = 302010;

        /**
         * songbox user already has the ringcode
         */
        public static final int SONGBOX_ISEXSIT_ERROR = 302017;

        /**
         * download excess maximum
         */
        public static final int DOWN_MAX_ERROR = 303023;
    }

    /**
     * special errcode
     */
    public static class DelGroup {
        /**
         * group not exist
         */
        public static final int GROUP_NOT_EXIST = 303002;
    }

    /**
     * special errcode
     */
    public static class DelPersonalTone {
        /**
         * tone or setting cannot be deleted as from different merchant
         */
        public static final int TONE_OR_SETTING_CANNOT_BE_DELETED_AS_FROM_DIFFERENT_MERCHANT = 303089;

        /**
         * subscriber or RBT resource do not exist
         */
        public static final int SUBSCRIBER_OR_RBT_RESOURCE_DO_NOT_EXIST = 302073;
    }

    /**
     * special errcode
     */
    public static class AddGroup {
        /**
         * group already exist or add group exceeding some number,that is
         * calling MaxNum=1,called MaxNUm=13rd.
         */
        public static final int CALLING_OR_CALLED_GROUP_EXIST = 303001;

        /**
         * calling or called number exceed the number of maxNum, cannot to add
         */
        public static final int CALLING_OR_CALLED_GROUP_REACHES_MAXIMUM = 303003;

        /**
         * group number reach brand defined maximum.
         */
        public static final int GROUP_NUMBER_REACH_BRAND_DEFINED_MAXIMUM = 302128;

    }

    /**
     * special errcode
     */
    public static class SetTone {
        /**
         * user is not allowed to set tone
         */
        public static final int NOT_ALLOWED_TO_SET_TONE = 301014;

        /**
         * live rbt does not support calling rbt setting.
         */
        public static final int LIVE_RBT_NOT_SUPPORT_CALLING_RBT = 303103;

        /**
         * when live and calling rbts set tone 2 songs or more then 2 songs.
         */
        public static final int TONE_BOX_CANNOT_HAVE_MORE_THAN_ONE_LIVE_RBT = 302325;

        /**
         * in single play mode ,that is, subscriber cannot set two s007 songs
         * simultaneously
         */
        public static final int SUBSCRIBE_IN_SINGLE_PLAY_MODE = 303068;

        /**
         * cannot set live rbt between the time segment.
         */
        public static final int CANNOT_SET_LIVE_RBT_BETWEEN_TIME_SEGMENT = 303104;
        /**
         * set_tone login outtime
         */
        public static final int SET_TONE_LOGIN_OUTTIME = 301999;

        /**
         * Ringcode count is out of range.
         */
        public static final int TONE_REACHES_MAXIMUM = 1000000;

        /**
         * If time format set tone incorrect.
         */
        public static final int SET_TONE_TIME_FORMAT_INCORRECT = 200005;

        /**
         * set type differ from resource type.
         */
        public static final int SET_TYPE_DIFFER_FROM_RESOURCE_TYPE = 303063;

        /**
         * tone reaches maximum.
         */
        public static final int SET_TONE_REACHES_MAXIMUM = 303024;

        /**
         * ad rbt not exist.
         */
        public static final int AD_RBT_NOT_EXIST = 301511;

        /**
         * brand_not_ad service brand
         */
        public static final int BRAND_NOT_AD_SERVICE_BRAND = 303079;

        /**
         * start time cannot equals end time.
         */
        public static final int START_TIME_CANNOT_EQUALS_END_TIME = 303105;

        /**
         * set number blacklist.
         */
        public static final int CALLING_PARTIES_SET_COUNT_EXCEEDS_MAXIMUM = 302129;

        /**
         * rbt list not exist
         */
        public static final int RBT_LIST_NOT_EXIST = 302252;

        /**
         * you do not order calling service
         */
        public static final int DOES_NOT_ORDER_CALLING_SERVICE = 320002;

        /**
         * setting tone records exeeds maximum.
         */
        public static final int SETTING_RECORDS_EXEEDS_MAXIMUM = 303060;

        /**
         * the subscriber does not subscribe plus
         */
        public static final int DOES_NOT_SUBSCRIBE_PLUS_SERVICE = 317003;

        /**
         * do not download network rbt.
         */
        public static final int NOT_DOWNLOAD_NETWORK_RBT = 302137;

        /**
         * can not set network rbt.
         */
        public static final int CANNOT_SET_NETWORK_RBT = 302138;

        /**
         * set rbt type not comply.
         */
        public static final int SET_RBT_TYPE_NOT_COMPLY = 302125;

        /**
         * set rbt type not comply.
         */
        public static final int RBT_TYPE_DOES_NOT_ACCORD = 302125;
        /**
         * mood mode not exist
         */
        public static final int MOOD_MODE_NOT_EXIST = 306036;

        /**
         * cannot set live rbt in loop mode
         */
        public static final int CANNOT_SET_LIVE_RBT_IN_LOOP_MODE = 308039;
    }

    /**
     * special errcode
     */
    public static class DelSetTone {
        /**
         * The song under the conditions uploaded not exist.
         */
        public static final int SETTONE_NOT_EXIST = 303052;
    }

}
