package com.xiaomi.migamechannel.net;

/**
 * Sends one encoded event to the statistics server as a GET. The server's address is the system
 * property "migamechannel.server", by default a server on this machine.
 */
public final class HttpSender {
    public static final String SERVER_PROPERTY = "migamechannel.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8090/stat";

    private HttpSender() {
    }

    public static boolean send(String payload) {
        return HttpClientHelper.sendGet(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "?p=" + payload);
    }
}
