package content

import android.content.Context
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase

/** Translations of content, from the server and the memory database (binding 146). */
class TranslationsProviderImpl(
    val context: Context,
    val api: CoyoApiInterface,
    val memoryDatabase: CoyoMemoryDatabase,
)
