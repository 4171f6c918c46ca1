package com.xiaomi.migamechannel;

import com.xiaomi.migamechannel.net.HttpSender;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import statserver.StatisticsServer;

/**
 * Starts the statistics stand-in on a free loopback port, points the library at it and clears the
 * library's static state, which lives on between tests of one run.
 */
public final class StatisticsFixture {
    public final StatisticsServer server;

    public StatisticsFixture() throws Exception {
        server = new StatisticsServer(0);
        System.setProperty(HttpSender.SERVER_PROPERTY, server.url());
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "initialized", false);
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "resumeTime", 0L);
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "channel", null);
        for (String field : new String[] {"sessionId", "gameId", "userId", "userLevel"}) {
            ReflectionHelpers.setStaticField(MiGameStatistics.class, field, "");
        }
    }

    /** The events received so far, oldest first. */
    public List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String event : server.events()) {
            events.add(new JSONObject(event));
        }
        return events;
    }

    /** The types ("t") of the events received so far. */
    public List<String> types() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject event : events()) {
            types.add(event.getString("t"));
        }
        return types;
    }

    /** The newest event received. */
    public JSONObject last() throws Exception {
        List<JSONObject> events = events();
        return events.get(events.size() - 1);
    }

    public void stop() {
        server.stop();
        System.clearProperty(HttpSender.SERVER_PROPERTY);
    }
}
