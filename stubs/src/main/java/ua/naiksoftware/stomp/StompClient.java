// Stand-in for the STOMP client library (ua.naiksoftware.stomp), which no registry here serves: only the members this app calls.
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * A STOMP 1.2 client over an OkHttp WebSocket. Frames other than CONNECT wait until the server's
 * CONNECTED frame has arrived.
 */
public class StompClient {
    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private final OkHttpClient okHttpClient;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    private final BehaviorSubject<Boolean> connected = BehaviorSubject.createDefault(false);
    private int clientHeartbeat;
    private volatile WebSocket webSocket;
    private volatile boolean closing;
    private Disposable heartbeatTask;

    StompClient(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders;
        this.okHttpClient = okHttpClient;
    }

    /** The interval in milliseconds at which this client offers to send heart-beats (0: none). */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    public boolean isConnected() {
        return connected.getValue();
    }

    public void connect() {
        connect(null);
    }

    /** Opens the socket and, once it is open, sends CONNECT with the default headers followed by headers. */
    public synchronized void connect(List<StompHeader> headers) {
        if (webSocket != null) return;
        closing = false;
        Request.Builder request = new Request.Builder().url(uri);
        if (connectHttpHeaders != null) {
            for (Map.Entry<String, String> header : connectHttpHeaders.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        webSocket = okHttpClient.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                List<StompHeader> connectHeaders = new ArrayList<>();
                connectHeaders.add(new StompHeader("accept-version", "1.1,1.2"));
                // This stub always offers 0 as the second heart-beat value, so it never asks the
                // server for heart-beats and never watches for them, unlike the library, which
                // offers the interval set through withServerHeartbeat.
                connectHeaders.add(new StompHeader("heart-beat", clientHeartbeat + ",0"));
                if (headers != null) connectHeaders.addAll(headers);
                socket.send(new StompMessage("CONNECT", connectHeaders, null).compile());
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                StompMessage message = StompMessage.parse(text);
                if (message == null) return;
                switch (message.getStompCommand()) {
                    case "CONNECTED":
                        startHeartbeat(message.findHeader("heart-beat"));
                        connected.onNext(true);
                        break;
                    case "ERROR":
                        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                                new Exception(message.findHeader("message"))));
                        break;
                    default:
                        messages.onNext(message);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed(socket, new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                closed(socket, closing ? new LifecycleEvent(LifecycleEvent.Type.CLOSED)
                        : new LifecycleEvent(LifecycleEvent.Type.ERROR, t instanceof Exception ? (Exception) t : new Exception(t)));
            }
        });
    }

    /** Sends DISCONNECT when connected and closes the socket; CLOSED follows once it is shut. */
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        if (socket == null) return;
        closing = true;
        if (isConnected()) socket.send(new StompMessage("DISCONNECT", null, null).compile());
        stopHeartbeat();
        connected.onNext(false);
        socket.close(1000, null);
    }

    /**
     * Subscribes to destination (with extra headers, may be null) and emits its MESSAGE frames;
     * cancelling sends UNSUBSCRIBE.
     */
    public Flowable<StompMessage> topic(String destination, List<StompHeader> headers) {
        // In this stub, each call sends its own SUBSCRIBE and matches MESSAGE frames by their
        // subscription header, unlike the library, which keeps one shared stream per destination,
        // matches frames by destination and unsubscribes when that stream ends.
        return Flowable.create(emitter -> {
            String id = UUID.randomUUID().toString();
            Disposable received = messages
                    .filter(message -> id.equals(message.findHeader("subscription")))
                    .subscribe(emitter::onNext);
            List<StompHeader> subscribeHeaders = new ArrayList<>();
            subscribeHeaders.add(new StompHeader("id", id));
            subscribeHeaders.add(new StompHeader("destination", destination));
            subscribeHeaders.add(new StompHeader("ack", "auto"));
            if (headers != null) subscribeHeaders.addAll(headers);
            Disposable subscribing = send(new StompMessage("SUBSCRIBE", subscribeHeaders, null))
                    .subscribe(() -> { }, emitter::tryOnError);
            emitter.setCancellable(() -> {
                received.dispose();
                subscribing.dispose();
                if (isConnected()) {
                    List<StompHeader> unsubscribe = new ArrayList<>();
                    unsubscribe.add(new StompHeader("id", id));
                    send(new StompMessage("UNSUBSCRIBE", unsubscribe, null)).onErrorComplete().subscribe();
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    public Completable send(String destination, String data) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("destination", destination));
        return send(new StompMessage("SEND", headers, data));
    }

    /** Sends the frame once the connection is established. */
    public Completable send(StompMessage message) {
        return connected.filter(Boolean::booleanValue).firstOrError().flatMapCompletable(ready ->
                Completable.fromAction(() -> {
                    WebSocket socket = webSocket;
                    if (socket == null || !socket.send(message.compile())) {
                        throw new IllegalStateException("Not connected");
                    }
                }));
    }

    private synchronized void startHeartbeat(String serverHeartbeat) {
        stopHeartbeat();
        // STOMP negotiation: send every max(ours, the server's wish) unless either side declines.
        int serverWants = 0;
        if (serverHeartbeat != null && serverHeartbeat.contains(",")) {
            serverWants = Integer.parseInt(serverHeartbeat.split(",")[1].trim());
        }
        if (clientHeartbeat <= 0 || serverWants <= 0) return;
        long interval = Math.max(clientHeartbeat, serverWants);
        heartbeatTask = Observable.interval(interval, interval, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(tick -> {
                    WebSocket socket = webSocket;
                    if (socket != null) socket.send("\n");
                });
    }

    private synchronized void stopHeartbeat() {
        if (heartbeatTask != null) heartbeatTask.dispose();
        heartbeatTask = null;
    }

    private void closed(WebSocket socket, LifecycleEvent event) {
        synchronized (this) {
            if (webSocket != socket) return;
            webSocket = null;
            stopHeartbeat();
            connected.onNext(false);
        }
        lifecycle.onNext(event);
    }
}
