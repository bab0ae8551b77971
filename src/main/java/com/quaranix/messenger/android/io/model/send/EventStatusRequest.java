package com.quaranix.messenger.android.io.model.send;

/** The user's answer to an event, by {@code EventStatus} name. */
public class EventStatusRequest {
    public final String status;

    public EventStatusRequest(String status) {
        this.status = status;
    }
}
