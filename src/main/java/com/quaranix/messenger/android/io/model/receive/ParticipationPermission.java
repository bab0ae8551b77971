package com.quaranix.messenger.android.io.model.receive;

/** What the signed-in user may do in an event. */
public class ParticipationPermission implements java.io.Serializable {
    public boolean accessTimeline;
}
