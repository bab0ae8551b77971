package com.quaranix.messenger.android.io.model.receive;

/** What the signed-in user may do in an event. */
public class ParticipationPermission {
    public boolean accessTimeline;
}
