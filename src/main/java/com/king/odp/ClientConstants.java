package com.king.odp;

/**
 * Client 常量
 * 
 */
public final class ClientConstants {
	/** 请求数据的key值列表 */
	public static final String[] requestKeys = new String[] { "checkCode",
			"sessionId", "clientId", "actionType", "locale" };
	/** 结果数据的key值列表 */
	public static final String[] resultKeys = new String[] { "resultCode",
			"resultDesc" };

	/** 分页数据的key值列表 */
	public static final String[] pageKeys = new String[] { "pageSize",
			"currentPageId" };

	public enum ACTION_TYPE {
		/** 验证码请求*/
		CheckCode,
		/** 升级查询*/
		Upgrade, 
		/** 短信验证码*/
		SendSmsCode, 
		/** 登陆*/
		Login, 
		/** Session Check*/
		SessionCheck,
		/** 搜索通用签名短信*/
		SeachCommonSign,
		/** 更新通用签名短信*/
		UpdateCommonSign,
		/** 搜索签名分类列表*/
		SearchSignGroup,
		/** 搜索签名短信列表*/
		SearchSignList,
		/** 搜索签名打包短信列表*/
		SearchPackageList,
		/** 查看签名包明细*/
		DetailSignPackage,
		/** 搜索推荐签名短信列表*/
		SearchCommendSignList,
		/** 搜索推荐签名包列表*/
		SearchCommendPackageList,
		/** 搜索热门签名列表*/
		SearchSignTopList,
		/** 搜索已添加的客户签名列表*/
		SearchMySign,
		/** 添加客户签名*/
		AddMySign,
		/** 删除客户签名*/
		DelMySign,
		/** 分享客户签名*/
		ShareMySign,
		/** 搜索客户签名设置规则列表*/
		SearchSignRule,		
		/** 添加签名设置规则*/
		AddSignRule,
		/** 更新签名设置规则*/
		UpdateSignRule,
		/** 删除签名设置规则*/
		DelSignRule, 	
		/** 推荐服务*/
		CommendService, 
		/** 同步好友列表使用签名数据*/
		FriendSignList,
		/** 查询签名服务状态*/
		SearchServiceStatus;
	}
	
	/** 请求类型名称列表*/
	public static String[] actionNames = new String[] { 
		ACTION_TYPE.CheckCode.name(),
		ACTION_TYPE.Upgrade.name(), ACTION_TYPE.SendSmsCode.name(), ACTION_TYPE.Login.name(), 
		ACTION_TYPE.SessionCheck.name()
	};
	
}
