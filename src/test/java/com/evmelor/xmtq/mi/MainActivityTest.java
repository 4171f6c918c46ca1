/*
 * Robolectric tests of MainActivity's bridge calls. Each test runs against a freshly created and
 * resumed activity and a local statistics server. Results are read from three places: the Unity
 * messages that the UnityPlayer stub logs, the events the server receives, and private fields of
 * the registered MiMessageReceiver, read by reflection. The game center and push stubs answer at
 * once, but push answers arrive as broadcasts, so each step drains the main looper before
 * asserting. The fixture must exist before the activity, so that the statistics sent during setup
 * reach this test's server.
 */
package com.evmelor.xmtq.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.Log;

import com.evmelor.xmtq.mi.receiver.MiMessageReceiver;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.migamechannel.StatisticsFixture;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StatisticsFixture stats;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The fixture comes first because setup already sends the ini event, which needs the server
     * property set. The idle then delivers the push registration answer that was broadcast during
     * setup.
     */
    @Before
    public void start() throws Exception {
        stats = new StatisticsFixture();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        stats.stop();
    }

    /**
     * Runs every task queued on the main looper, which is where broadcasts to the receiver are
     * delivered; without it the receiver's fields would still hold their old values.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the "object.method: " prefix that the UnityPlayer stub puts before each message, so
     * "Obj.Fn: XIAOMI_Login_0_0_cancel" gives "XIAOMI_Login_0_0_cancel"; the list keeps log order.
     */
    private static List<String> unity() {
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            received.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return received;
    }

    /**
     * Drives the activity as the game does, then idles so that answers and broadcasts finish
     * before any assertion.
     */
    private void call(String op, String param) {
        activity.Call(op, param);
        idle();
    }

    /**
     * Looks the receiver up among the app's registered receivers and fails the test when none is
     * registered, rather than returning null.
     */
    private static MiMessageReceiver receiver() {
        for (ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof MiMessageReceiver) {
                return (MiMessageReceiver) wrapper.getBroadcastReceiver();
            }
        }
        throw new AssertionError("MiMessageReceiver is not registered");
    }

    /**
     * Reads a private field of the receiver by name, such as mTopic or mRegId.
     */
    private static String recorded(String field) {
        return ReflectionHelpers.getField(receiver(), field);
    }

    /**
     * Imitates the push service with a broadcast aimed at this package that carries one extra, the
     * way the push client stub sends its answers.
     */
    private void push(String key, Serializable value) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(activity.getPackageName());
        activity.sendBroadcast(intent.putExtra(key, value));
        idle();
    }

    /**
     * Takes the command result from the newest broadcast, so it assumes that broadcast carried
     * one.
     */
    private static MiPushCommandMessage lastCommand() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return (MiPushCommandMessage) sent.get(sent.size() - 1).getSerializableExtra(PushMessageReceiver.EXTRA_COMMAND);
    }

    /**
     * Setup alone must give one ini event, an update check, a game center instance, a registration
     * id and the default topic PushType1.
     */
    @Test
    public void startInitialisesStatisticsUpdateGameCenterAndPush() throws Exception {
        assertEquals(Collections.singletonList("ini"), stats.types());
        assertFalse(ShadowLog.getLogsForTag("XiaomiUpdateAgent").isEmpty());
        assertNotNull(MiCommplatform.getInstance());
        assertNotNull(recorded("mRegId"));
        assertEquals("PushType1", recorded("mTopic"));
        // The push stand-in writes its log lines through the logger that onCreate set.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only a DEBUG line starting "register " counts, so the logger must pass the stub's
            // lines on at that level.
            logged |= item.type == Log.DEBUG && item.msg.startsWith("register ");
        }
        assertTrue(logged);
    }

    /**
     * Setup already resumed the activity; pausing it sends a ti event after ini.
     */
    @Test
    public void resumeForcesLandscapeAndPauseReportsTimePlayed() throws Exception {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.pause();
        assertEquals(Arrays.asList("ini", "ti"), stats.types());
    }

    /**
     * Messages read XIAOMI_Login_<uid>_<session>_<status>. The stub's default code -102 gives
     * noSucceed with 0 and 0. Code 0 with account 42/s1 gives succeed and an hd event for user 42.
     */
    @Test
    public void loginAnswersEachGameCenterCode() throws Exception {
        call("Login", "");
        assertEquals("XIAOMI_Login_0_0_noSucceed", unity().get(0));

        MiCommplatform.getInstance().answerLogin(0, new MiAccountInfo(42L, "s1"));
        call("ReLogin", "");
        assertEquals("XIAOMI_Login_42_s1_succeed", unity().get(1));
        JSONObject hd = stats.last();
        assertEquals("hd", hd.getString("t"));
        assertEquals("42", hd.getString("u"));

        // Each code adds one message in order, so they sit at indexes 2 to 4: -12 gives cancel,
        // -18006 gives loading and -7 gives default.
        int[] codes = {-12, -18006, -7};
        for (int code : codes) {
            MiCommplatform.getInstance().answerLogin(code, null);
            call("Login", "");
        }
        assertEquals(Arrays.asList("XIAOMI_Login_0_0_cancel", "XIAOMI_Login_0_0_loading",
                "XIAOMI_Login_0_0_default"), unity().subList(2, 5));
    }

    /**
     * Credit "6_player1" reports p "600" in a pay event with s "before". The stub's default code
     * -18003 answers RechargeFaild with a failure toast; 0 gives success and a suc event, and
     * -18006 gives Rechargeing.
     */
    @Test
    public void creditReportsPaymentResult() throws Exception {
        call("Credit", "6_player1");
        JSONObject before = stats.last();
        assertEquals("pay", before.getString("t"));
        assertEquals("before", before.getString("s"));
        assertEquals("600", before.getString("p"));
        assertEquals("XIAOMI_RechargeType_RechargeFaild_succeed", unity().get(0));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

        MiCommplatform.getInstance().answerPay(0);
        call("Credit", "6_player1");
        assertEquals("XIAOMI_RechargeType_RechargeSuccess_succeed", unity().get(1));
        assertEquals("suc", stats.last().getString("s"));

        MiCommplatform.getInstance().answerPay(-18006);
        call("Credit", "6_player1");
        assertEquals("XIAOMI_RechargeType_Rechargeing_succeed", unity().get(2));

        // A cancel sends nothing to Unity and only shows its toast.
        MiCommplatform.getInstance().answerPay(-18004);
        call("Credit", "6_player1");
        // Still three messages, because the cancel added none.
        assertEquals(3, unity().size());
        assertEquals("购买取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * "N_true" subscribes to topic PushTypeN and "N_false" unsubscribes from it. The stub answers
     * each with a code 0 result, which the receiver records as mTopic.
     */
    @Test
    public void pushTopicsAreChangedAndRecorded() {
        call("ChangeTopic", "2_true");
        assertEquals("subscribe-topic", lastCommand().getCommand());
        assertEquals("PushType2", recorded("mTopic"));
        call("ChangeTopic", "3_false");
        assertEquals("unsubscibe-topic", lastCommand().getCommand());
        assertEquals("PushType3", recorded("mTopic"));

        // A failed command result leaves the state as it was.
        push(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("subscribe-topic", Collections.singletonList("PushType9"), 1L));
        assertEquals("PushType3", recorded("mTopic"));

        // A push message's topic is recorded before its alias; the alias only when there is no topic.
        push(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("hello", "news", "alias1"));
        push(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("hi", "", "alias2"));
        assertEquals("news", recorded("mTopic"));
        assertEquals("alias2", recorded("mAlias"));
        assertEquals("hi", recorded("mMessage"));

        // Counting broadcasts before and after shows that a null topic sends no command at all.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        activity.ChangeTopic(null, true);
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // A direct call bypasses call(), so the idle is done by hand for the answer to arrive.
        activity.ChangeTopic("PushType5", true);
        idle();
        assertEquals("PushType5", recorded("mTopic"));

        // An opt-out of the default topic holds through later bridge calls.
        call("ChangeTopic", "1_false");
        call("SearchType", "x");
        // The newest command is still the unsubscribe, so SearchType did not subscribe to
        // PushType1 again.
        assertEquals("unsubscibe-topic", lastCommand().getCommand());
    }

    /**
     * Any parameter gives a single SDKLogin message with 0 and 0 for uid and session.
     */
    @Test
    public void searchTypeAnswersSdkLogin() {
        call("SearchType", "x");
        assertEquals(Collections.singletonList("XIAOMI_SDKLogin_0_0_succeed"), unity());
    }

    /**
     * LoginResult and LevelUpResult take "<user>_<level>". The later Credit carries user 1001 and
     * level 6 from the upgrade, not level 5 from the login.
     */
    @Test
    public void roleReportsAreSentAndKeptForPayments() throws Exception {
        call("LoginResult", "1001_5");
        JSONObject hd = stats.last();
        assertEquals("hd", hd.getString("t"));
        assertEquals("1001", hd.getString("u"));
        assertEquals("5", hd.getString("l"));
        call("LevelUpResult", "1001_6");
        assertEquals("up", stats.last().getString("t"));
        call("Credit", "1_p");
        JSONObject pay = stats.last();
        assertEquals("1001", pay.getString("u"));
        assertEquals("6", pay.getString("l"));
    }

    /**
     * Neither "abc" nor "5" gives the parts these calls need. Each logs one untagged ERROR line,
     * and neither reaches Unity or the server after the ini event.
     */
    @Test
    public void badParamIsLoggedAndNothingReachesUnity() throws Exception {
        call("Credit", "abc");
        call("LoginResult", "5");
        assertTrue(unity().isEmpty());
        assertEquals(Collections.singletonList("ini"), stats.types());
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            errors += item.type == Log.ERROR && item.tag == null ? 1 : 0;
        }
        assertEquals(2, errors);
    }
}
