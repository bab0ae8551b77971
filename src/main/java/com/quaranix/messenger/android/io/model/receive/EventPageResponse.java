package com.quaranix.messenger.android.io.model.receive;

import java.util.List;

/** A page of events. */
public class EventPageResponse {
    public List<EventResponse> content;
    public boolean last;
}
