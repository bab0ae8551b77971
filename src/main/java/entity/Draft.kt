package entity

/** A channel's unsent text, the `channel_draft` row. */
typealias Draft = app.timeline.tracking.CacheRecord
