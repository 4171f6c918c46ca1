/*
 * Sends HTTP GET requests with the Apache HttpClient and reports whether each one ended with
 * status 200. sendGet asks createClient for a new client, which builds fresh parameters and a
 * thread-safe connection manager through createConnManager, stores the client in the shared
 * httpClient field under lock, and returns it. Failures are sorted into an ErrorType by
 * classifyError and logged. shutdown closes the connection manager of whichever client was stored
 * last.
 */
package com.xiaomi.migamechannel.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("unused")
public class HttpClientHelper {
    private static final String TAG = "MiGameStatistics";
    private static DefaultHttpClient httpClient;
    /**
     * Guards the shared httpClient field in shutdown and createClient. createConnManager locks the
     * class object instead, which is a different monitor.
     */
    private static Object lock = new Object();
    /**
     * Rebuilt on every createConnManager call and then handed to the new client.
     */
    private static HttpParams httpParams;


    public static void shutdown() {
        synchronized (lock) {
            if (httpClient != null) {
                if (httpClient.getConnectionManager() != null) {
                    // Only the client stored last is reached here; sendGet closes the pools of the
                    // clients it creates in its own finally block.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
    }

    public static boolean sendGet(String url) {
        HttpGet request = null;
        DefaultHttpClient client = null;
        try {
            // A null url is turned into an exception so it follows the same logging and cleanup
            // path as network errors.
            if (url == null) {
                throw new RuntimeException("url is null");
            }
            request = new HttpGet(url);
            // A new client and connection manager replace the shared field on every request. The
            // request runs on its own client, which another thread's call cannot replace.
            client = createClient();
            HttpResponse response = client.execute(request);
            if (response != null && response.getEntity() != null) {
                // Success needs a response, an entity and status 200. Any other status falls
                // through to the failure log and returns false.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Log.e(TAG, "success");
                    return true;
                }
            }
            Log.e(TAG, "failed :" + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            classifyError(e);
            if (request != null) {
                // Aborting releases the connection held by a request that failed midway.
                request.abort();
            }
        } finally {
            // Every outcome, success included, shuts down this request's own pool.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return false;
    }

    public static DefaultHttpClient createClient() {
        synchronized (lock) {
            // Java evaluates arguments left to right, so createConnManager runs first and
            // refreshes httpParams before the field is read for the client.
            httpClient = new DefaultHttpClient(createConnManager(), httpParams);
            httpClient.setHttpRequestRetryHandler(new RetryHandler());
            return httpClient;
        }
    }

    private static synchronized ThreadSafeClientConnManager createConnManager() {
        httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        // The pool allows up to 1024 connections, 256 per route, and waits at most 30000 ms for a
        // free one; the connect and read timeouts are also 30000 ms.
        ConnManagerParams.setMaxTotalConnections(httpParams, 1024);
        ConnManagerParams.setTimeout(httpParams, 30000L);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(256));
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain http goes to port 80 by default and https to 443, the latter using the
        // browser-compatible hostname check.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslFactory, 443));
        return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    }

    private static ErrorType classifyError(Exception e) {
        ErrorType error;
        // Each branch logs and returns one category. ConnectException is tested before
        // SocketException because it is a subclass of it, so this order keeps the connect case
        // reachable. Anything unmatched becomes HTTP_OTHER_ERROR.
        if (e instanceof UnsupportedEncodingException) {
            error = ErrorType.HTTP_UNSUPPORTED_ENCODING;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            error = ErrorType.HTTP_SSL_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof java.net.ConnectException) {
            error = ErrorType.HTTP_CONNECT_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof java.net.SocketException) {
            error = ErrorType.HTTP_SOCKET_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof java.net.SocketTimeoutException) {
            error = ErrorType.HTTP_SOCKET_TIMEOUT_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof org.apache.http.conn.ConnectTimeoutException) {
            error = ErrorType.HTTP_CONNECT_TIMEOUT_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else if (e instanceof java.net.UnknownHostException) {
            error = ErrorType.HTTP_UNKNOWN_HOST_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        } else {
            error = ErrorType.HTTP_OTHER_ERROR;
            Log.e(TAG, "MiGameStatistics mHttpRequestError" + error + " e=" + e);
        }
        return error;
    }

}
