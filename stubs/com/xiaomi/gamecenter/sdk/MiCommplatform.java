// Stand-in for the Xiaomi game center's sign-in and billing service. No account service is
// reached: login answers failed (-102) and payment answers unpaid (-18003), unless a test's own
// call of answerLogin or answerPay sets another answer. Each listener is called at once.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public final class MiCommplatform {
    private static MiCommplatform instance;

    private int loginCode = -102;
    private MiAccountInfo account;
    private int payCode = -18003;

    private MiCommplatform() {
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: the answer to the next logins. */
    public void answerLogin(int code, MiAccountInfo account) {
        this.loginCode = code;
        this.account = account;
    }

    /** For tests: the answer to the next payments. */
    public void answerPay(int code) {
        this.payCode = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle bundle, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }
}
