/*
 * Bridges a Unity game to Xiaomi's game-center, statistics, update and push SDKs. onCreate starts
 * the statistics, update check and payment platform, and registers for push only when running in
 * the main process. Unity calls Call with an operation name and an underscore-separated parameter,
 * and Call dispatches to login, recharge, push-topic changes or statistics reporting. Results go
 * back to Unity through UnitySendMessage as underscore-joined strings sent to one fixed GameObject
 * and method. Role id and level from LoginResult or LevelUpResult are kept in fields that the
 * recharge statistics reuse, so until one of those calls arrives they are empty strings.
 */
package com.evmelor.xmtq.mi;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.evmelor.xmtq.mi.common.Common;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.migamechannel.MiGameChannel;
import com.xiaomi.migamechannel.MiGameStatistics;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * 生命周期开始
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MiGameStatistics.Initialize(this, Common.MiSDKAppId, MiGameChannel.XiaoMi);
		XiaomiUpdateAgent.update(this);
		initSDK();
		//MiPush
		if (shouldInit()) {
			// Push registration and the default topic happen only from the main process.
			MiPushClient.registerPush(this, Common.MiSDKAppId, Common.MiSDKAppKey);
			// The topic name follows the same "PushType"+number pattern that Call's ChangeTopic
			// case builds, so this is the topic a ChangeTopic param of "1_true" would subscribe
			// to.
			MiPushClient.subscribe(this, "PushType1", null);
		}
	}

	/**
	 * 生命周期暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MiGameStatistics.onPause();
	}

	/**
	 * 生命周期继续
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MiGameStatistics.onResume();
		// 设置为横屏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// This runs on every resume, so the activity returns to landscape whenever it comes
			// back to the foreground.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 初始化SDK
	 */
	private void initSDK() {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(Common.MiSDKAppId);
		appInfo.setAppKey(Common.MiSDKAppKey);
		appInfo.setAppType(MiAppType.online); // 游戏类型设置
		// MiCommplatform.getInstance() is used later by Login and credit, so this Init has to run
		// first, and onCreate does it before Unity can call in.
		MiCommplatform.Init(this, appInfo);

		// 打开log
		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		// Sends push SDK log output to logcat at debug level; setTag is ignored, so every line
		// uses the activity's TAG.
		Logger.setLogger(this, newLogger);
	}

	// MiPush
	@SuppressLint("NewApi")
	private boolean shouldInit() {
		// The method returns true only when this pid is listed under a process name equal to the
		// package name. A process with a ":suffix" name has a different processName, so it returns
		// false.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 充值
	 * 对应的值_付款的人民币
	 * @param amount
	 * 付款的人民币
	 * @param UserInfo
	 * 厂商的用户信息
	 */
	public void credit(int amount,String UserInfo){
		MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
		// A new random UUID is made on each call, so two purchases of the same amount still get
		// distinct order ids.
		miBuyInfoOnline.setCpOrderId(UUID.randomUUID().toString()); // 厂商订单号。必填字段
		miBuyInfoOnline.setCpUserInfo(UserInfo); // 厂商的用户信息。必填字段
		miBuyInfoOnline.setMiBi(amount); // 表示付款的总人民币。
		// Amount in cents for the statistics calls, e.g. amount 6 gives "600". It is kept in a
		// field because the pay callback reads it when reporting success.
		_cent = ""+amount*100;
		// This is reported before the payment UI opens. It uses the role fields from the last
		// LoginResult or LevelUpResult, or empty strings if neither has arrived.
		MiGameStatistics.BeforeRecharge(_roleId, _roleLevel, _cent);
		// The outcome is delivered later to finishPayProcess, and creatBundle supplies the role
		// details sent with the order.
		MiCommplatform.getInstance().miUniPayOnline(this, miBuyInfoOnline, creatBundle(amount), new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				String str = "";
				String toUnity = null;
				// Only code 0 records AfterRecharge. Any code not listed is reported to Unity as a
				// failure; a cancel sends nothing to Unity.
				switch (code) {
				case 0: // 支付成功
					// The reply has four parts joined by underscores: SDK name, result type,
					// recharge state and status.
					toUnity = Common.SDKNameMI+"_"+Common.ResultTypeRecharge+"_"+Common.RechargeSuccess+"_"+Common.ResultStatusSuccess;
					str = "购买成功";
					MiGameStatistics.AfterRecharge(_roleId, _roleLevel, _cent);
					break;
				case -18004: // 支付取消
					str = "购买取消";
					break;
				case -18003: // 支付失败
					toUnity = Common.SDKNameMI+"_"+Common.ResultTypeRecharge+"_"+Common.RechargeFaild+"_"+Common.ResultStatusSuccess;
					str = "购买失败";
					break;
				case -18006: // 支付正在进行中
					// The in-progress code is reported to Unity as its own recharge state,
					// separate from failure.
					toUnity = Common.SDKNameMI+"_"+Common.ResultTypeRecharge+"_"+Common.Rechargeing+"_"+Common.ResultStatusSuccess;
					str = "购买正在购买...请稍后";
					break;
				default:
					toUnity = Common.SDKNameMI+"_"+Common.ResultTypeRecharge+"_"+Common.RechargeFaild+"_"+Common.ResultStatusSuccess;
					str = "购买失败";
					break;
				}
				if (toUnity != null) {
					UnityPlayer.UnitySendMessage(Common.ReceiveGameObjectName, Common.ReceiveScriptFunctionName, toUnity);
				}
				// A toast is shown for every code, including a cancel.
				Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}


	private String _roleId = "";
	private String _roleLevel = "";
	private String _cent = "";
	/**
	 * 随便编的数据，如果需要可以自己需要更改
	 */
	private Bundle creatBundle(int amount) {
		Bundle bundle = new Bundle();
		// The balance is ten times the amount, so amount 6 gives "60". The other fields are fixed
		// strings.
		bundle.putString("balance", ""+amount*10);// 虚拟币余额
		bundle.putString("vip", "vip0");// vip等级
		bundle.putString("lv", "20");// 角色等级
		bundle.putString("partyName", "弹珠部落");// 工会，帮派
		bundle.putString("roleName", "meteor");// 角色昵称
		bundle.putString("roleId", "123456");// 角色id
		bundle.putString("serverName", "峡谷");// 所在服务器
		return bundle;
	}

	public void Call(String OperateTypeName,String param) {
		Common.isNetworkConnected(this);

		try {
			//更改订阅
			if ("ChangeTopic".equals(OperateTypeName)) {
				// A param of "3_true" subscribes to "PushType3". Any second part other than "true"
				// unsubscribes, and a missing or non-numeric part throws and is logged by the
				// catch.
				String[] params = param.split("_");
				int pushType = Integer.parseInt(params[0]);
				boolean isOpen = Boolean.parseBoolean(params[1]);
				if (isOpen) {
					//打开
					MiPushClient.subscribe(this, "PushType"+pushType, null);
				}
				else {
					//关闭
					MiPushClient.unsubscribe(this, "PushType"+pushType, null);
				}
			}
			//查询信息
			else if ("SearchType".equals(OperateTypeName)) {
				// Replies at once with zeros for uid and session and the success status.
				String str = Common.SDKNameMI+"_"+Common.ResultLoginType+"_0_0_"+Common.ResultStatusSuccess;
				UnityPlayer.UnitySendMessage(Common.ReceiveGameObjectName, Common.ReceiveScriptFunctionName, str);
			}
			//登陆
			else if ("Login".equals(OperateTypeName)) {
				Login();
			}
			//重新登陆
			else if ("ReLogin".equals(OperateTypeName)) {
				// Uses the same login flow as Login, with no separate logout first.
				Login();
			}
			//登陆成功
			else if ("LoginResult".equals(OperateTypeName)) {
				// The param is "roleId_level", for example "1001_5", and both values are kept for
				// later recharge statistics.
				String[] params = param.split("_");
				_roleId = params[0];
				_roleLevel = params[1];
				MiGameStatistics.Login(_roleId, _roleLevel);
			}
			//等级成功
			else if ("LevelUpResult".equals(OperateTypeName)) {
				String[] params = param.split("_");
				_roleId = params[0];
				_roleLevel = params[1];
				MiGameStatistics.RoleLevelUpgrade(_roleId, _roleLevel);
			}
			else if ("Credit".equals(OperateTypeName)) {
				String[] params = param.split("_");
				// The param is "amount_userInfo", so "6_abc" charges 6. Only the segment before
				// the next underscore becomes the user info.
				int amount = Integer.parseInt(params[0]);
				String UserInfo = params[1];
				credit(amount, UserInfo);
			}
		}
		catch (Exception e) {
			// Any parse or index error in the branches above ends here, so Unity gets no reply for
			// a malformed call.
			Log.e(TAG, e.getMessage());
		}
	}

	public void Login() {
		MiCommplatform.getInstance()
				.miLogin(
						this,
						new OnLoginProcessListener() {

							/**
							 * 登录处理结果
							 *
							 * @param code
							 *            处理结果状态码：
							 *            0：登录成功
							 *            -102：登录失败
							 *            -12：取消登录
							 *            -18006：登录操作正在进行中
							 */
							@Override
							public void finishLoginProcess(int code,MiAccountInfo accountInfo) {
								// The prefix carries a zero uid and session, and each non-success
								// code only appends its status.
								String str = Common.SDKNameMI+"_"+Common.ResultTypeLogin+"_0_0_";
								switch (code) {
								case 0:
									long uid = accountInfo.getUid();
									String session = accountInfo.getSessionId();
									// Statistics login uses the account uid with level "0"; the
									// role's real level comes later through LoginResult.
									MiGameStatistics.Login(uid+"", "0");
									str = Common.SDKNameMI+"_"+Common.ResultTypeLogin+"_"+uid+"_"+session+"_"+Common.ResultStatusSuccess;
									break;
								case -102:
									str += Common.ResultStatusNoSuccess;
									break;
								case -12:
									str += Common.ResultStatusCancel;
									break;
								case -18006:
									str += Common.ResultStatusLoading;
									break;
								default:
									str += Common.ResultStatusDefault;
									break;
								}
								UnityPlayer.UnitySendMessage(Common.ReceiveGameObjectName, Common.ReceiveScriptFunctionName, str);
							}
						});
	}
	
	public void ChangeTopic(String topicType, boolean isReceive) {
		// Unlike the ChangeTopic branch of Call, topicType here is the whole topic name, with no
		// prefix added.
		if (topicType == null) { Log.e(TAG, "订阅类型为空"); return; }
		if (isReceive) {
			MiPushClient.subscribe(this, topicType, null);
		}
		else {
			MiPushClient.unsubscribe(this, topicType, null);
		}
	}
	
	protected static final String TAG = null;
}
