package app.documents.ui

/** The screen a documents list reports its row taps to. */
interface TimelineItemClick
