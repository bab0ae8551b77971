package com.quaranix.messenger.android.io.model.receive;

import com.quaranix.messenger.android.io.model.EventStatus;
import com.quaranix.messenger.android.io.model.UserRole;

/** A participant of an event: the user, their answer and their role in the event. */
public class EventsParticipantsResponse {
    public String id;
    public String displayName;
    public String displayNameInitials;
    public ImageUrls imageUrls;
    public EventStatus status;
    public UserRole role;

    /** The event this participant answered. */
    public String eventId;
}
