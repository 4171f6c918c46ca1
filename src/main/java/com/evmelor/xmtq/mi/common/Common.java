/*
 * Holds shared string constants and one helper for the Mi push and game SDK bridge: the settings
 * file name, a separator, the callback target and function names, result status strings, operation
 * type names, result message types, the Mi app credentials and a push topic tag. The fields
 * without final can be reassigned at run time, so any code reading them sees the latest value.
 * isNetworkConnected answers whether an active network is available.
 */
package com.evmelor.xmtq.mi.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Common {

	// 文件
	public static final String PropertyFileName = "Setting.properties";

	// 分隔符
	public static final String SplitSign = "_";

	// U3D收发信息格
	public static String ReceiveGameObjectName = "SDKCallback";
	/**
	 * Like the game object name above, this is not final, so the callback function can be changed
	 * at run time before messages are sent.
	 */
	public static String ReceiveScriptFunctionName = "CallBack";

	// SDK运算状态
	public static final String ResultStatusDefault = "default"; // 默认标识
	public static final String ResultStatusLoading = "loading"; // 正在处理标识
	public static final String ResultStatusSuccess = "succeed"; // 运算成功标识
	public static final String ResultStatusCancel = "cancel"; // 取消标识
	public static final String ResultStatusNoSuccess = "noSucceed"; // 运算失败标识

	// SDK操作类型
	public static final String SDKOperateTypeLogin = "Login"; // 登陆
	public static final String SDKOperateTypeCredit = "Credit"; // 充值
	public static final String SDKOperateTypeChangeTopic = "ChangeTopic"; // 切换连接
	public static final String SDKOperateTypeReLogin = "ReLogin"; // 重新登陆
	public static final String SDKOperateTypeLevelUpResult = "LevelUpResult"; // 角色等级提升
	public static final String SDKOperateTypeLoginResult = "LoginResult"; // 登陆结果反馈
	public static final String SDKOperateTypeSearchType = "SearchType"; // 查找渠道类型

	// 反馈消息类型
	public static String ResultLoginType = "SDKLogin"; // SDK登录反馈
	public static String ResultTypeLogin = "Login"; // 登陆反馈
	public static String ResultReport = "Report"; // 角色上报结果反馈
	public static String SDKNameMI = "XIAOMI"; // 米支付名字
	public static String ResultTypeRecharge = "RechargeType"; // 充值有结果反馈
	public static String RechargeSuccess = "RechargeSuccess";// 充值成功
	public static String RechargeFaild = "RechargeFaild";// 充值失败
	public static String Rechargeing = "Rechargeing";// 充值进行中

	// 推送标签
	public static final String SDKPushTopicCapital = "PushType";

	// Mi
	public static String MiSDKAppId = "YOUR_MI_APP_ID";
	public static String MiSDKAppKey = "YOUR_MI_APP_KEY";

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network yields false. Otherwise the answer is the active
		// network's isAvailable flag, so a network that is present but not available also returns
		// false.
		if (context != null) {
			//得到系统的连接管理类
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			//得到活动的网络信息
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			//如果不为空并可用
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
