package com.quaranix.messenger.android.io.model.receive;

import java.util.List;

/** A page of an event's participants. */
public class ContentResponse {
    public List<EventsParticipantsResponse> content;
}
