package com.quaranix.messenger.android.io.model.receive;

/** An event's seat limit, when it has one. */
public class ParticipantsLimit implements java.io.Serializable {
    public int participantsLimit;
}
