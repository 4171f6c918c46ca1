/*
 * Reports game analytics events by building a JSON object of device and game fields, encoding it
 * and sending it through HttpSender. Initialize must succeed first: it stores the context, game id
 * and channel in static fields and sends an init event, and every event method returns false while
 * initialized is false. Each event call also checks that sessionId matches the date DeviceInfo
 * reports, and it reruns Initialize when the day has changed, so the first event of a new day
 * sends a fresh init first. Recharge, register, login and level-up calls update the cached user id
 * and level, and onResume and onPause measure play time in seconds.
 */
package com.xiaomi.migamechannel;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.migamechannel.net.HttpSender;
import com.xiaomi.migamechannel.utils.DeviceInfo;
import com.xiaomi.migamechannel.utils.PayloadEncoder;
import com.xiaomi.migamechannel.utils.XiaoMiIdProvider;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class MiGameStatistics {

    /**
     * Set only by Initialize from its send result. A failed re-initialisation after a date change
     * sets it to false, which blocks every event method until Initialize is called again and
     * succeeds.
     */
    private static boolean initialized = false;
    /**
     * Epoch seconds of the first onResume since the last onPause; zero means no start time is
     * recorded.
     */
    private static long resumeTime = 0;
    private static Context appContext = null;
    private static MiGameChannel channel;
    /**
     * Encoded form of the most recently built event, which is what each send transmits.
     */
    private static String lastPayload = "";
    private static String sessionId = "";
    private static String gameId = "";
    /**
     * Last user id and level given to an event call; the recharge events reuse them when called
     * with empty values.
     */
    private static String userId = "";
    private static String userLevel = "";

    //注册初始化
    public static boolean Initialize(Context context, String game_id, MiGameChannel game_channel) {
        // A null context, an empty game id or a null channel rejects the call before any state
        // changes.
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(game_id)) {
            return false;
        }
        if (game_channel == null) {
            return false;
        }
        // sessionId holds the date of the last successful initialisation. A second call on the
        // same day returns false and sends nothing.
        if (sessionId.equals(DeviceInfo.getCurrentDate())) {
            return false;
        }
        appContext = context.getApplicationContext();
        gameId = game_id;
        channel = game_channel;
        // This is set before the send and cleared again if the send fails, so a later call can
        // retry the same day.
        sessionId = DeviceInfo.getCurrentDate();
        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "ini");
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is this send's result, so a network failure makes Initialize return
        // false and leaves the SDK uninitialised.
        initialized = HttpSender.send(lastPayload);
        if (!initialized) {
            sessionId = "";
        }
        return initialized;
    }

    //支付
    public static boolean BeforeRecharge(String user_id, String user_level, String order_id) {
        if (!initialized) {
            return false;
        }
        if (TextUtils.isEmpty(order_id)) {
            return false;
        }
        // When the stored date differs from today, an init event is sent before this one; if that
        // fails, the recharge event is not sent.
        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }

        // An empty user id or level keeps the value cached by an earlier call, so a recharge can
        // be reported without repeating them.
        if (!TextUtils.isEmpty(user_id)) {
            userId = user_id;
        }

        if (!TextUtils.isEmpty(user_level)) {
            userLevel = user_level;
        }

        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "pay");
            jObject.put("u", userId);
            jObject.put("l", userLevel);
            jObject.put("p", order_id);
            // This event and AfterRecharge build the same fields and differ only in this stage
            // value: before here, and suc after payment.
            jObject.put("s", "before");
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpSender.send(lastPayload);
    }

    //支付
    public static boolean AfterRecharge(String user_id, String user_level, String order_id) {
        if (!initialized) {
            return false;
        }
        if (TextUtils.isEmpty(order_id)) {
            return false;
        }
        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(user_id)) {
            userId = user_id;
        }
        if (!TextUtils.isEmpty(user_level)) {
            userLevel = user_level;
        }
        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "pay");
            jObject.put("u", userId);
            jObject.put("l", userLevel);
            jObject.put("p", order_id);
            jObject.put("s", "suc");
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpSender.send(lastPayload);
    }

    //注册
    public static boolean Register(String user_id, String user_level) {
        if (!initialized) {
            return false;
        }
        // Unlike the recharge events, registration requires both user id and level and replaces
        // the cached pair with them.
        if (TextUtils.isEmpty(user_id)) {
            return false;
        }
        if (TextUtils.isEmpty(user_level)) {
            return false;
        }
        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }
        userId = user_id;
        userLevel = user_level;
        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "reg");
            jObject.put("u", userId);
            jObject.put("l", userLevel);
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpSender.send(lastPayload);
    }

    //登录
    public static boolean Login(String user_id, String user_level) {
        if (!initialized) {
            return false;
        }
        if (TextUtils.isEmpty(user_id)) {
            return false;
        }
        if (TextUtils.isEmpty(user_level)) {
            return false;
        }
        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }
        userId = user_id;
        userLevel = user_level;
        JSONObject jObject = createBaseParams();
        try {
            // Login sends the same fields as Register under a different event type.
            jObject.put("t", "hd");
            jObject.put("u", user_id);
            jObject.put("l", user_level);
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpSender.send(lastPayload);
    }

    //角色升级
    public static boolean RoleLevelUpgrade(String user_id, String user_level) {
        if (!initialized) {
            return false;
        }
        if (TextUtils.isEmpty(user_id)) {
            return false;
        }
        if (TextUtils.isEmpty(user_level)) {
            return false;
        }
        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }
        userId = user_id;
        userLevel = user_level;
        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "up");
            jObject.put("u", user_id);
            jObject.put("l", user_level);
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpSender.send(lastPayload);
    }

    //创建默认参数
    private static JSONObject createBaseParams() {
        JSONObject jobject = new JSONObject();
        try {
            // Callers put their own t value afterwards, which overwrites this default.
            jobject.put("t", "ini");
            // The identity field comes from XiaoMiIdProvider for the XiaoMi channel and from
            // DeviceInfo for every other channel. channel must already be set, and Initialize sets
            // it before its first call here.
            if (channel.equals(MiGameChannel.XiaoMi)) {
                jobject.put("i", XiaoMiIdProvider.getId(appContext));
            } else {
                jobject.put("i", DeviceInfo.getDeviceIdentity(appContext));
            }
            jobject.put("ifa", "");
            jobject.put("g", gameId);
            jobject.put("v", DeviceInfo.getVersionCode(appContext));
            jobject.put("sv", "1.0.3");
            jobject.put("ch", DeviceInfo.getChannelAwayCode(channel));
            jobject.put("pl", "a");
            jobject.put("ua", DeviceInfo.getDeviceInfo());
            jobject.put("m", DeviceInfo.getModel());
            jobject.put("os", DeviceInfo.getOsVersion());
            jobject.put("cr", DeviceInfo.getSubscriberId(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobject;
    }

    // 日志输出已关闭
    private static void log(final String message) {
    }

    /**
     * Reads the channel set by Initialize and maps it through DeviceInfo to its code.
     */
    public static String getCurrentChannel() {
        return DeviceInfo.getChannelAwayCode(channel);
    }


    public static boolean onPause() {
        // No recorded start time means onResume has not run since the last pause, so there is
        // nothing to report.
        if (resumeTime == 0) {
            return false;
        }

        if (!initialized) {
            return false;
        }

        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }

        // Times are in whole seconds. For example, a resumeTime of 1000 and a current time of 1600
        // seconds give an in_game_time of 600, sent as p alongside c=1000 and le=1600.
        long end_time = System.currentTimeMillis() / 1000;
        long in_game_time = end_time - resumeTime;
        JSONObject jObject = createBaseParams();
        try {
            jObject.put("t", "ti");
            jObject.put("u", userId);
            jObject.put("l", userLevel);
            jObject.put("c", String.valueOf(resumeTime));
            jObject.put("le", String.valueOf(end_time));
            jObject.put("p", String.valueOf(in_game_time));
            log(jObject.toString());
            lastPayload = PayloadEncoder.encode(jObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before sending, so the next session is timed from a new onResume even if this
        // send fails.
        resumeTime = 0;
        return HttpSender.send(lastPayload);
    }

    public static boolean onResume() {
        if (!initialized) {
            return false;
        }

        if (!sessionId.equals(DeviceInfo.getCurrentDate())) {
            if (!Initialize(appContext, gameId, channel)) {
                return false;
            }
        }

        // Only the first resume after a pause records a time. Repeated onResume calls keep the
        // earlier start, so the reported duration covers the whole stretch.
        if (resumeTime == 0) {
            resumeTime = System.currentTimeMillis() / 1000;
        }

        return true;
    }

}
