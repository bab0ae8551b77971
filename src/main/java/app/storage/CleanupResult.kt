package app.storage

/** Outcome of one StorageCleanup run. */
enum class CleanupResult { SUCCESS, FAILED }
