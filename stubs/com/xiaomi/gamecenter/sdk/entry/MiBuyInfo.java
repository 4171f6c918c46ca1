// Stand-in for the Xiaomi game center's offline purchase bean.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
}
