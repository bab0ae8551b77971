package app.feed.types;

import com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse;
import com.quaranix.messenger.android.io.model.receive.WebSocketEventType;

/**
 * Base for socket events. The event type is fixed at construction.
 */
public abstract class WebSocketEvent extends WebSocketBaseResponse {
    public static final int $stable = 0;
    private final WebSocketEventType type;

    public WebSocketEvent(WebSocketEventType webSocketEventType) {
        // The three base values keep their defaults, and only the type is stored here.
        super();
        this.type = webSocketEventType;
    }

    public final WebSocketEventType getType() {
        return this.type;
    }
}
