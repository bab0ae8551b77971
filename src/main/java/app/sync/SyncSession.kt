package app.sync

import app.persistence.dao.AnalyticsContextDao
import java.util.concurrent.atomic.AtomicBoolean

/** A running sync: whether it is active, and the storage it writes to. */
class SyncSession(@JvmField val state: SyncState?, @JvmField val storage: SyncStorage)

class SyncState(@JvmField val active: AtomicBoolean = AtomicBoolean(false))

class SyncStorage(@JvmField val analyticsDao: AnalyticsContextDao)
