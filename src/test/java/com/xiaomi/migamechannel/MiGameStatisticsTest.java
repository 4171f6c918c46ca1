/*
 * Tests the statistics library's static API against a local server that collects each event as
 * JSON, in arrival order. StatisticsFixture resets the library's static fields before each test
 * because they outlive a test. Some tests also set fields such as sessionId themselves, to force a
 * new day or a second Initialize. The file also covers the channel codes, HttpClientHelper.sendGet
 * and the network check.
 */
package com.xiaomi.migamechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evmelor.xmtq.mi.common.Common;
import com.xiaomi.migamechannel.net.HttpClientHelper;
import com.xiaomi.migamechannel.net.HttpSender;
import com.xiaomi.migamechannel.utils.DeviceInfo;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiGameStatisticsTest {
    private StatisticsFixture stats;
    private Context context;

    @Before
    public void start() throws Exception {
        stats = new StatisticsFixture();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        stats.stop();
    }

    /**
     * A null context, an empty game id and a null channel each return false and send nothing.
     * After one success, a second call on the same day returns false without sending a second ini.
     */
    @Test
    public void initializeChecksItsArgumentsAndRunsOnceADay() throws Exception {
        assertFalse(MiGameStatistics.Initialize(null, "g", MiGameChannel.XiaoMi));
        assertFalse(MiGameStatistics.Initialize(context, "", MiGameChannel.XiaoMi));
        assertFalse(MiGameStatistics.Initialize(context, "g", null));
        assertTrue(stats.types().isEmpty());

        assertTrue(MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi));
        assertFalse(MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi));
        assertEquals(Collections.singletonList("ini"), stats.types());
        assertEquals("g", stats.last().getString("g"));
    }

    /**
     * Nothing listens on the closed port, so the first send fails and Initialize returns false. A
     * second try against the live server then still succeeds on the same day.
     */
    @Test
    public void aFailedInitializeCanBeRetriedTheSameDay() throws Exception {
        System.setProperty(HttpSender.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort() + "/stat");
        assertFalse(MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi));
        System.setProperty(HttpSender.SERVER_PROPERTY, stats.server.url());
        assertTrue(MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi));
        assertEquals(Collections.singletonList("ini"), stats.types());
    }

    /**
     * Binds port 0 so that the system picks a free port, then closes the socket, leaving a port
     * with nothing listening.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each user event returns false before Initialize, and again for an empty or null user or
     * level. Once the arguments are valid, the server sees ini, reg, hd and up in that order.
     */
    @Test
    public void userEventsNeedInitializeUserAndLevel() throws Exception {
        assertFalse(MiGameStatistics.Register("u1", "1"));
        assertFalse(MiGameStatistics.Login("u1", "1"));
        assertFalse(MiGameStatistics.RoleLevelUpgrade("u1", "2"));
        MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi);
        assertFalse(MiGameStatistics.Register("", "1"));
        assertFalse(MiGameStatistics.Login("u1", ""));
        assertFalse(MiGameStatistics.RoleLevelUpgrade(null, "2"));

        assertTrue(MiGameStatistics.Register("u1", "1"));
        assertTrue(MiGameStatistics.Login("u1", "1"));
        assertTrue(MiGameStatistics.RoleLevelUpgrade("u1", "2"));
        assertEquals(Arrays.asList("ini", "reg", "hd", "up"), stats.types());
        JSONObject up = stats.last();
        assertEquals("u1", up.getString("u"));
        assertEquals("2", up.getString("l"));
    }

    /**
     * An empty order id returns false and sends nothing, so only three events arrive.
     * AfterRecharge with an empty user and level reports u1 and level 3, kept from BeforeRecharge.
     */
    @Test
    public void rechargeNeedsAnOrderAndKeepsTheLastUser() throws Exception {
        MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi);
        assertFalse(MiGameStatistics.BeforeRecharge("u1", "3", ""));
        assertTrue(MiGameStatistics.BeforeRecharge("u1", "3", "100"));
        assertTrue(MiGameStatistics.AfterRecharge("", "", "100"));
        List<JSONObject> events = stats.events();
        assertEquals(3, events.size());
        assertEquals("before", events.get(1).getString("s"));
        JSONObject after = events.get(2);
        assertEquals("pay", after.getString("t"));
        assertEquals("suc", after.getString("s"));
        assertEquals("u1", after.getString("u"));
        assertEquals("3", after.getString("l"));
        assertEquals("100", after.getString("p"));
    }

    /**
     * A pause with no resume before it returns false, and so does a second pause after one report.
     * The ti event's p equals le minus c.
     */
    @Test
    public void pauseReportsTheTimeSinceResumeOnce() throws Exception {
        MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi);
        assertFalse(MiGameStatistics.onPause());
        assertTrue(MiGameStatistics.onResume());
        assertTrue(MiGameStatistics.onPause());
        assertFalse(MiGameStatistics.onPause());
        assertEquals(Arrays.asList("ini", "ti"), stats.types());
        JSONObject ti = stats.last();
        assertEquals(Long.parseLong(ti.getString("le")) - Long.parseLong(ti.getString("c")),
                Long.parseLong(ti.getString("p")));
    }

    /**
     * Setting sessionId to an old date makes Login see another day. It sends ini before hd and
     * stores today's date from DeviceInfo.getCurrentDate.
     */
    @Test
    public void aNewDayInitializesAgainBeforeTheEvent() throws Exception {
        MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi);
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sessionId", "20000101");
        assertTrue(MiGameStatistics.Login("u1", "1"));
        assertEquals(Arrays.asList("ini", "ini", "hd"), stats.types());
        assertEquals(DeviceInfo.getCurrentDate(),
                ReflectionHelpers.getStaticField(MiGameStatistics.class, "sessionId"));
    }

    /**
     * Before Initialize, and for null, the channel is the Others code. Every channel has a
     * distinct code, and Tencent gives xiaomi_away_1114.
     */
    @Test
    public void eachChannelHasItsOwnCodeAndNullGivesOthers() {
        String others = DeviceInfo.getChannelAwayCode(MiGameChannel.Others);
        assertEquals(others, MiGameStatistics.getCurrentChannel());
        assertEquals(others, DeviceInfo.getChannelAwayCode(null));
        Set<String> codes = new HashSet<>();
        for (MiGameChannel channel : MiGameChannel.values()) {
            codes.add(DeviceInfo.getChannelAwayCode(channel));
        }
        assertEquals(MiGameChannel.values().length, codes.size());
        MiGameStatistics.Initialize(context, "g", MiGameChannel.Tencent);
        assertEquals("xiaomi_away_1114", MiGameStatistics.getCurrentChannel());
    }

    /**
     * Splitting with -1 keeps empty trailing fields, so ua counts 6 fields even when some are
     * empty. Clearing sessionId lets Initialize run again on the same day, here with Tencent,
     * whose i has 4 fields, starts with imei_ and differs from the XiaoMi id.
     */
    @Test
    public void baseFieldsNameTheDevice() throws Exception {
        MiGameStatistics.Initialize(context, "g", MiGameChannel.XiaoMi);
        MiGameStatistics.Login("u1", "1");
        List<JSONObject> events = stats.events();
        String id = events.get(0).getString("i");
        assertEquals(id, events.get(1).getString("i"));
        assertEquals(6, events.get(0).getString("ua").split("\\|", -1).length);
        assertEquals("xiaomi_away_1113", events.get(0).getString("ch"));

        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sessionId", "");
        MiGameStatistics.Initialize(context, "g", MiGameChannel.Tencent);
        String identity = stats.last().getString("i");
        assertNotEquals(id, identity);
        assertEquals(4, identity.split("\\|", -1).length);
        assertTrue(identity.startsWith("imei_"));
    }

    /**
     * A successful send returns true and shuts down the shared client's connection manager, so
     * asking it for a connection throws IllegalStateException. A URL with no p query, a closed
     * port and null all give false without throwing.
     */
    @Test
    public void sendGetIsTrueOnlyForA200WithABody() throws Exception {
        assertTrue(HttpClientHelper.sendGet(stats.server.url() + "?p=e30="));
        // A success shuts its connection pool down too.
        DefaultHttpClient client = ReflectionHelpers.getStaticField(HttpClientHelper.class, "httpClient");
        try {
            client.getConnectionManager().requestConnection(new HttpRoute(new HttpHost("127.0.0.1")), null)
                    .getConnection(1, TimeUnit.SECONDS);
            fail("the pool is still open");
        } catch (IllegalStateException expected) {
        }
        assertFalse(HttpClientHelper.sendGet(stats.server.url()));
        assertFalse(HttpClientHelper.sendGet("http://127.0.0.1:" + closedPort() + "/stat?p=e30="));
        assertFalse(HttpClientHelper.sendGet(null));
    }

    /**
     * Without a Context, the check returns false instead of throwing.
     */
    @Test
    public void networkCheckIsFalseWithoutAContext() {
        assertFalse(Common.isNetworkConnected(null));
    }
}
