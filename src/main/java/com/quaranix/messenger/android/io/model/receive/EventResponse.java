/*
 * Holds an event exactly as the server's JSON gives it, in public fields, and maps it onto the
 * app's Event model. The two toEvent methods differ only in where the user's answer status comes
 * from.
 */
package com.quaranix.messenger.android.io.model.receive;

import app.timeline.tracking.Event;
import com.quaranix.messenger.android.io.model.EventStatus;

/** An event as the server sends it; {@code status} is the signed-in user's answer, when given. */
public class EventResponse {
    public String id;
    public String slug;
    public String typeName;
    public long created;
    public long modified;
    public String displayNameInitials;
    public String displayName;
    public String color;
    public String visibilityName;
    public ImageUrls imageUrls;
    public String defaultLanguage;
    public String usedLanguage;
    public boolean deleted;
    public String name;
    public String place;
    public String description;
    public String startDate;
    public String endDate;
    public String timezone;
    public boolean fullDay;
    public boolean showParticipants;
    public boolean requestDefiniteAnswer;
    /**
     * Null when the server leaves the user's answer out; toEvent then uses a status the caller
     * supplies.
     */
    public EventStatus status;
    public int attendingCount;
    public boolean isPublic;
    public ParticipantsLimit limitedParticipants;
    public ParticipationPermission participationPermission;
    public SenderItemResponse host;

    public Event toEvent() {
        // Passing null means a missing server status stays null in the Event.
        return toEvent(null);
    }

    /** The server's status wins; {@code knownStatus} stands in when the server sends none. */
    public Event toEvent(EventStatus knownStatus) {
        // Arguments follow the order of the Event constructor, so a new field must be inserted at
        // the matching position. For the status, a null status with a known status K gives K, and
        // a non-null status replaces K.
        return new Event(id, slug, typeName, created, modified, displayNameInitials, displayName, color, visibilityName,
            imageUrls, defaultLanguage, usedLanguage, deleted, name, place, description, startDate, endDate, timezone,
            fullDay, showParticipants, requestDefiniteAnswer, status != null ? status : knownStatus, attendingCount,
            isPublic, limitedParticipants, participationPermission, host);
    }
}
