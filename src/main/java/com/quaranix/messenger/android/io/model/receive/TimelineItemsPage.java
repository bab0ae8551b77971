package com.quaranix.messenger.android.io.model.receive;

import java.util.List;

/** One page of timeline items. */
public final class TimelineItemsPage {
    public List<TimelineItemResponse> content;
}
