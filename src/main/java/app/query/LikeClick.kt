package app.query

import kotlinx.coroutines.Job

/** One run of [CancelPreviousJobAndRun]: its [job] and the [value] its block gave. */
class LikeClick<T>(val job: Job, val value: T)
