package entity

/** The channel row under the name the repositories use. */
typealias Channel = app.timeline.tracking.Channel2
