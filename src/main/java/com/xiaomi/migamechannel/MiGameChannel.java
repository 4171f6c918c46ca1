package com.xiaomi.migamechannel;

/**
 * Channel passed to MiGameStatistics.Initialize. XiaoMi uses a different device id source from
 * every other value.
 */
public enum MiGameChannel {
    XiaoMi, //小米游戏中心
    Tencent, //应用宝
    Baidu, //百度
    UC, //UC
    WanDouJia, //豌豆荚
    AnZhi, //安智
    PPS, //PPS
    PPTV, //PPTV
    YY, //YY
    KuGou, //酷狗
    YouKu, //优酷
    KuWo, //酷我
    DangLe, //当乐
    EWan, //E玩
    Wan37, //37玩
    MuZhiWan,
    OPPO,
    Lenovo,
    HuaWei,
    Gionee,
    Vivo,
    CoolPad,
    SoGou,
    AppChina,
    Gfan,
    Game4399,
    Others,
    iTools_Android,
    XiaoMiHuYu,
    QiHu360,
    Sina,
    TouTiao,
    Letv;
}
