package storage

import app.timeline.tracking.TimelineItem

/** A timeline item as the timeline list holds it. */
class TimelineEntry(val item: TimelineItem)
