/*
 * Builds one Apache HttpClient on first use, with timeouts and a pooling connection manager, and
 * returns that same client to every later caller. getHttpClient is synchronized so that two
 * threads racing on the first call cannot each create a client.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.SyncBasicHttpParams;

/**
 * the one HTTP client of the application, shared by all threads
 */
public class TudouHttpClient {
    /**
     * Milliseconds allowed to open a connection: 10 * 1000 = 10 s. SO_TIMEOUT below allows 20 s of
     * waiting for data on an open socket.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int SO_TIMEOUT = 20 * 1000;
    // how long a request waits for a free connection of the pool
    private static final long CONN_MANAGER_TIMEOUT = 10 * 1000;
    /**
     * The pool holds at most 40 connections in all and at most 10 to one route, so four routes can
     * each use their full share at once.
     */
    private static final int MAX_TOTAL_CONNECTIONS = 40;
    private static final int MAX_CONNECTIONS_PER_ROUTE = 10;

    private static HttpClient sClient;

    public static synchronized HttpClient getHttpClient() {
        if (sClient == null) {
            sClient = createHttpClient();
        }
        return sClient;
    }

    private static HttpClient createHttpClient() {
        // synchronized params: PlayerPage sets the user agent on them while other threads send requests
        HttpParams params = new SyncBasicHttpParams();
        // Fills in the client's default protocol settings first; the timeouts are then set on the
        // same params.
        DefaultHttpClient.setDefaultHttpParams(params);
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
        params.setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, CONN_MANAGER_TIMEOUT);

        SchemeRegistry registry = new SchemeRegistry();
        // Only the http scheme, with default port 80, is registered with the connection manager.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));

        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
        manager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
        manager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);

        // The pooling manager lets many threads share this client, with each request taking a
        // connection from the pool.
        return new DefaultHttpClient(manager, params);
    }
}
