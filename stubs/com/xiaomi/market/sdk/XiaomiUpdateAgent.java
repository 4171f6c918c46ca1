// Stand-in for the Xiaomi app store's update agent: every check answers that there is no update.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

public final class XiaomiUpdateAgent {
    private XiaomiUpdateAgent() {
    }

    public static void update(Context context) {
        Log.i("XiaomiUpdateAgent", "no update for " + context.getPackageName());
    }
}
