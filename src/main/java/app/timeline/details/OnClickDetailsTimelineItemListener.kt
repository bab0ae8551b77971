package app.timeline.details

/** What a details screen's host implements so the shared-page card can report to it. */
interface OnClickDetailsTimelineItemListener
