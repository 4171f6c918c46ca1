/*
 * Static helpers that collect device and app identifiers as strings, several of them cached in
 * static fields after the first successful read, so later calls return the same value for the life
 * of the process. System properties are read by reflection, and a failed read becomes "".
 * getDeviceIdentity and getDeviceInfo join several values with "|". The cached TelephonyManager is
 * shared by getSubscriberId and getDeviceId, so whichever method runs first obtains it.
 */
package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.migamechannel.MiGameChannel;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfo {
    private static String model;
    private static String subscriberId;
    private static String deviceInfo;
    private static String osVersion;
    private static String deviceIdentity;
    private static TelephonyManager telephonyManager;

    /**
     * Formats the current time with the default time zone as eight digits: year, month, day.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date();
        String dateStr = sdf.format(curDate);
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        return dateStr;
    }

    /**
     * Built only once. The format is "imei_<id>|sn_<serial>|mac_<mac>|androidid_<id>". A null part
     * is written as the text "null" by string concatenation, and that string is cached like any
     * other result.
     */
    public static String getDeviceIdentity(Context context) {
        if (deviceIdentity == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("imei_" + getDeviceId(context)).append("|").append("sn_" + getSystemProperty("ro.serialno")).append("|")
                    .append("mac_" + getMacAddress(context)).append("|").append("androidid_" + getAndroidId(context));
            deviceIdentity = sb.toString();
        }
        return deviceIdentity;
    }

    /**
     * Scans the keys by identity, which is equivalent to get(channel). Any channel that is not a
     * key receives the code stored for Others.
     */
    public static String getChannelAwayCode(MiGameChannel channel) {
        for (MiGameChannel mappedChannel : ChannelConstants.CHANNEL_AWAY_CODES.keySet()) {
            if (mappedChannel == channel) {
                return ChannelConstants.CHANNEL_AWAY_CODES.get(mappedChannel);
            }
        }
        return ChannelConstants.CHANNEL_AWAY_CODES.get(MiGameChannel.Others);
    }

    /**
     * Any exception, such as a missing class or method or a failed invoke, leaves the result as
     * "".
     */
    private static String getSystemProperty(String propName) {
        String property = "";
        try {
            // 利用Java的反射机制，读"android.os.SystemProperties"这个类里面的get()方法
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            property = (String) get.invoke(null, propName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getOsVersion() {
        if (osVersion == null) {
            // If this read fails, "" is cached and is never retried, because the cache is only
            // filled while osVersion is null.
            osVersion = getSystemProperty("ro.build.version.release");
        }
        return osVersion;
    }

    /**
     * If no TelephonyManager is available, this returns "" without caching it, so the next call
     * tries again. If getSubscriberId returns null, the field stays null and the value is queried
     * again next time.
     */
    public static String getSubscriberId(Context context) {
        if (subscriberId == null) {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "";
                }
            }
            subscriberId = telephonyManager.getSubscriberId();
        }
        return subscriberId;
    }

    /**
     * Always six segments separated by five "|" characters: manufacturer, model, release, display
     * id, SDK level, device. A failed property read leaves its segment empty.
     */
    public static String getDeviceInfo() {
        if (deviceInfo == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(getSystemProperty("ro.product.manufacturer")).append("|")
                    .append(getModel()).append("|")
                    .append(getSystemProperty("ro.build.version.release")).append("|")
                    .append(getSystemProperty("ro.build.display.id")).append("|")
                    .append(getSystemProperty("ro.build.version.sdk")).append("|")
                    .append(getSystemProperty("ro.product.device"));
            deviceInfo = sb.toString();
        }
        return deviceInfo;
    }

    /**
     * Unlike the other getters, this value is not cached. The telephony service is queried on
     * every call.
     */
    private static String getDeviceId(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
        }

        return telephonyManager.getDeviceId();
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info on every call.
     */
    private static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
