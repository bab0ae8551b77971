package tokens

import datastore.SharedDataStore
import storage.DataStores

/** Where the sign-in screens' view models get the store their tokens and session flags go to. */
object AppModule {
    @JvmStatic
    fun resolveTokenRepository(): SharedDataStore = DataStores.sharedDataStore()
}
