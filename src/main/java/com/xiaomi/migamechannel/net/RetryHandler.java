/*
 * Decides retries of failed HttpClient requests by run count alone, ignoring exception and
 * context.
 */
package com.xiaomi.migamechannel.net;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Retries a failed request up to MAX_RETRIES more times.
 */
public class RetryHandler implements HttpRequestRetryHandler {
    private static final int MAX_RETRIES = 3;

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // Counts 1 to 3 retry; the fourth failure stops.
        return executionCount <= MAX_RETRIES;
    }
}
