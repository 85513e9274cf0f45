package com.norrifen.ranan.global;

/**
 * Submit Request address attribute table. Do not add!!!!!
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
 * <td> getpwd </td>
 * <td> getpwd.do url </td>
 * </tr>
 * <tr>
 * <td> getcheckcode </td>
 * <td> getcheckcode.do url</td>
 * </tr>
 * <tr>
 * <td> openaccount </td>
 * <td> openaccount.do url </td>
 * </tr>
 * <tr>
 * <td> getconfig </td>
 * <td> getconfig.do url </td>
 * </tr>
 * </table>
 */
public interface HttpAddressProperties {

    /**
     * Interface fields are implicitly public static final, so these request names are compile-time
     * constants inlined into callers. After changing a value, recompile every class that uses it.
     */
    String GET_PWD = "getpwd.do";

    String GET_CHECKCODE_ACTION = "getcheckcode.do";

    String OPEN_ACCOUNT_ACTION = "openaccount.do";

    String GET_CONFIG_ACTION = "getconfig.do";

    /**
     * Not every entry ends in .do. This one and a few below end in .action, so the suffix cannot
     * be derived from the constant name.
     */
    String UPDATE_ACTION = "getUpdates.action";

    String DOWN_TONE_ACTION = "downtone.do";

    // 获取下载地址
    String DOWNLAOD_URL_ACTION = "getdownloadURL.action";

    // 设置彩铃
    String SET_TONE_ACTION = "settone.do";

    String CHANGE_ACCOUNT_ACTION = "changeaccount.do";

    String DELETE_ACCOUNT_ACTION = "deleteaccount.do";

    // 联系人分组
    String ADD_GROUP_ACTION = "addgroup.do";

    String QUERY_GROUPS_ACTION = "querygroups.do";

    String EIDT_GROUP_ACTION = "eidtgroup.do";

    /**
     * EDIT_GROUP_MEMBER and GROUP_MEMBER_MANAGE hold different values and must not be swapped.
     */
    String EDIT_GROUP_MEMBER = "editgroupmember.do";

    String DEL_GROUP_ACTION = "delgroup.do";

    String GROUP_MEMBER_MANAGE = "groupmembermanage.do";

    // 根据分组查询彩铃
    String QUERY_GROUP_ACTION = "querygroup.do";

    // 查询跨运营商个人彩铃
    String QUERY_SETTING_TONE_ACTION = "querysettingtone.do";

    String EDIT_SET_TONE_ACTION = "editsettone.do";

    String PRESENT_TONE_ACTION = "presenttone.do";

    String LOGIN_ACTION = "login.do";

    String KEEP_LIVE_ACTION = "keeplive.do";

    // 彩库查询
    String SEARCH = "search.do";

    String SUBSCRIBE_BY_DOWN_TONE_ACTION = "subscribebydowntone.do";

    String QUERYUSERSTATUS = "queryuserstatus.do";

    // 开通地理服务位置查询
    String SEND_LOCATION = "sendlocation.do";

    // 业务管理
    String SERVICE_MANAGE = "servicemanage.do";

    // 删除自有彩铃，即自建铃音（交换不成功的彩铃）
    String DEL_PERSONAL_TONE_ACTION = "delpersonaltone.do";

    // 删除已设置的彩铃，即删除已设置彩铃(按联系人、时间段等组合删除）
    String DEL_SET_TONE_ACTION = "delsettone.do";

    // 获取彩库分类列表
    String GET_CATALOG_LIST = "getcataloglist.do";

    // 修改密码
    String GET_CHANGEPWD_ACTION = "changepwd.do";

    // 上传DIY铃音
    String UPLOAD_DIY_RBT = "uploaddiy.do";

    // 场景彩铃请求（场景化）
    String GET_SCEN_RBT = "getscenrbt.do";

    // 获取token
    String GET_TOKEN_ACTION = "gettoken.do";

    // http的上传diy彩铃接口
    String DIYTOSCENERBT = "diytoscenerbt.do";

    // 铃音推优
    String GET_PROMOTION = "getpromotion.do";

    // 获取初始化信息
    String GET_LANDING_PICTURE = "getinitialinfo.do";

    // 上报推优点击推荐到的内容
    String SEND_RECOMMEND_INFO = "getadinfo.do";

    // 获取盒子的铃音库
    String GET_BT_LIB_ACTION = "getbtlib.do";

    String GET_ACCOUNT = "getaccount.do";

    // 绑定PushId
    String BIND_PUSH_INFO = "bindpushinfo.do";
    //查询铃音盒铃音
    String ALBUMSSEARCH = "querytonebox.do";
    String SEND_INFOM_SMS = "sendinfomsms.do";
}
