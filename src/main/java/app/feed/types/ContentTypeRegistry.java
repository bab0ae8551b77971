/*
 * Builds a PropertyMapRecord over a new LinkedHashMap of enum constants, chosen by a mode: 1 uses
 * SocketItemType, 2 uses MessagingEventType keyed by key, and any other value uses SocketEvent
 * keyed by key.
 */
package app.feed.types;

import app.core.PropertyMapRecord;
import app.messaging.MessagingEventType;

import java.util.LinkedHashMap;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class ContentTypeRegistry {
    public final PropertyMapRecord lookup;

    public ContentTypeRegistry(int i, int i2) {
        // Only 1 and 2 pass through. Every other value becomes 0, which the main constructor sends
        // to the SocketEvent branch.
        this(1 == i ? 1 : 2 == i ? 2 : 0);
    }

    public ContentTypeRegistry(int i) {
        if (i == 1) {
            SocketItemType[] itemTypes = SocketItemType.values();
            // Capacity comes from mapCapacity for the constant count but is raised to at least 16,
            // so an enum of three values still gets 16.
            LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(itemTypes.length), 16));
            // every item type is registered under the same key
            for (SocketItemType itemType : itemTypes) {
                map.put("story-post", itemType);
            }
            lookup = new PropertyMapRecord(map);
            return;
        }
        if (i != 2) {
            SocketEvent[] events = SocketEvent.values();
            LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(events.length), 16));
            for (SocketEvent event : events) {
                // If two constants share a key, only the one put last is kept.
                map.put(event.key, event);
            }
            lookup = new PropertyMapRecord(map);
            return;
        }
        MessagingEventType[] messagingTypes = MessagingEventType.values();
        LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(messagingTypes.length), 16));
        for (MessagingEventType messagingType : messagingTypes) {
            map.put(messagingType.key, messagingType);
        }
        lookup = new PropertyMapRecord(map);
    }
}
