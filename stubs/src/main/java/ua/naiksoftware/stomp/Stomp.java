// Stand-in for the STOMP client library (ua.naiksoftware.stomp), which no registry here serves: only the members this app calls.
package ua.naiksoftware.stomp;

import java.util.Map;

import okhttp3.OkHttpClient;

/** Makes a STOMP client over a WebSocket. */
public final class Stomp {
    public enum ConnectionProvider { OKHTTP }

    private Stomp() {
    }

    /** A client for uri; the handshake carries connectHttpHeaders (may be null); okHttpClient null takes a default one. */
    public static StompClient over(ConnectionProvider connectionProvider, String uri,
                                   Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        return new StompClient(uri, connectHttpHeaders, okHttpClient != null ? okHttpClient : new OkHttpClient());
    }
}
