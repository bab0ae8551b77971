package com.quaranix.messenger.android.io.model.receive;

/** A colleague who joined lately: the user's id and when they joined (milliseconds). */
public class NewColleagueResponse {
    public String id;
    public long joinedTs;
}
