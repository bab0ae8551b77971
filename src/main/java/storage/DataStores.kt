package storage

import datastore.SharedDataStore
import org.koin.core.context.GlobalContext

/** The data stores the Koin start holds, for code the object graph builds. */
object DataStores {
    @JvmStatic
    fun sharedDataStore(): SharedDataStore = GlobalContext.get().get()
}
