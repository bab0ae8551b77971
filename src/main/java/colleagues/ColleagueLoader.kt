package colleagues

import app.message.repository.ContactRepository
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import dao.ChannelStore

/**
 * Stores the signed-in user's own profile as the server returns it (MultiActionHandler kind 11):
 * [session] keeps the user, [contactRepository] the contact row. On an account switch the previous
 * account's contacts, channels ([channelStore]) and stored rows ([database]) are dropped first.
 */
class ColleagueLoader(
    val session: SharedPrefsStorage,
    val contactRepository: ContactRepository,
    val channelStore: ChannelStore,
    val database: CoyoDatabase,
)
