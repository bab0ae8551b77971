package repository

/** Tells screens that stored data changed; the notifications screen only holds it. */
class DataInvalidationTracker
