/*
 * Maps each game channel enum constant to a fixed away-code string, filling the map in the
 * constructor so every new instance starts with the same 33 entries. Because it is a plain
 * HashMap, get returns null for a channel without an entry, so callers need their own fallback.
 * Entries can still be changed after construction, and a change affects only that instance.
 */
package com.xiaomi.migamechannel.utils;

import com.xiaomi.migamechannel.MiGameChannel;

import java.util.HashMap;

/**
 * 渠道离开码
 */
final class ChannelAwayCodes extends HashMap<MiGameChannel, String> {

    /**
     * Each put uses a distinct key, so nothing is overwritten and insertion order does not matter.
     * The codes are opaque strings with no numeric meaning relied on in this class.
     */
    ChannelAwayCodes() {
        put(MiGameChannel.XiaoMi, "xiaomi_away_1113");//小米
        put(MiGameChannel.Tencent, "xiaomi_away_1114");//腾讯
        put(MiGameChannel.Baidu, "xiaomi_away_1115");//百度
        put(MiGameChannel.UC, "xiaomi_away_1116");//阿里UC
        put(MiGameChannel.WanDouJia, "xiaomi_away_1117");//豌豆荚
        put(MiGameChannel.AnZhi, "xiaomi_away_1118");//安智
        put(MiGameChannel.PPS, "xiaomi_away_1119");//PPS
        put(MiGameChannel.PPTV, "xiaomi_away_1120");//PPTV
        put(MiGameChannel.YY, "xiaomi_away_1121");//YY视频
        put(MiGameChannel.KuGou, "xiaomi_away_1122");//酷狗
        put(MiGameChannel.YouKu, "xiaomi_away_1123");//优酷
        put(MiGameChannel.KuWo, "xiaomi_away_1124");//酷我
        put(MiGameChannel.DangLe, "xiaomi_away_1125");//当乐
        put(MiGameChannel.EWan, "xiaomi_away_1126");//E玩
        put(MiGameChannel.Wan37, "xiaomi_away_1127");//37玩
        put(MiGameChannel.MuZhiWan, "xiaomi_away_1128");
        put(MiGameChannel.OPPO, "xiaomi_away_1129");//OPPO
        put(MiGameChannel.Lenovo, "xiaomi_away_1130");//联想
        put(MiGameChannel.HuaWei, "xiaomi_away_1131");//华为
        put(MiGameChannel.Gionee, "xiaomi_away_1132");//金立
        put(MiGameChannel.Vivo, "xiaomi_away_1133");//VIVO
        put(MiGameChannel.CoolPad, "xiaomi_away_1134");//酷派
        put(MiGameChannel.SoGou, "xiaomi_away_1135");//搜狗
        put(MiGameChannel.AppChina, "xiaomi_away_1136");//应用汇
        put(MiGameChannel.Gfan, "xiaomi_away_1137");//机锋网
        put(MiGameChannel.Game4399, "xiaomi_away_1138");//4399
        // Others is the key that DeviceInfo.getChannelAwayCode falls back to when a channel is not
        // found in its map.
        put(MiGameChannel.Others, "xiaomi_away_1140");//其他
        put(MiGameChannel.iTools_Android, "xiaomi_away_1142");//iTools Android
        put(MiGameChannel.Letv,"xiaomi_away_1179");//乐视
        put(MiGameChannel.XiaoMiHuYu, "xiaomi_away_1185");//小米互娱
        put(MiGameChannel.QiHu360, "xiaomi_away_1186");//奇虎360
        put(MiGameChannel.Sina, "xiaomi_away_1187");//新浪
        put(MiGameChannel.TouTiao, "xiaomi_away_1188");//头条
    }
}
