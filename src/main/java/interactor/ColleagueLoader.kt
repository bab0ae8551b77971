package interactor

import app.message.repository.ContactRepository
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import dao.ChannelStore
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import retrofit2.HttpException
import settings.MultiActionHandler

/**
 * Loads the signed-in user (users/me) and stores their own profile (MultiActionHandler kind 11):
 * [session] keeps the user, [contactRepository] the contact row. On an account switch the previous
 * account's contacts, channels ([channelStore]) and stored rows ([database]) are dropped first.
 */
class ColleagueLoader(
    val api: CoyoApiInterface,
    val session: SharedPrefsStorage,
    val contactRepository: ContactRepository,
    val channelStore: ChannelStore,
    val database: CoyoDatabase,
) {

    fun loadColleagues(): Single<ContactResponse> = rxSingle {
        val response = api.me()
        val user = response.body()
        if (!response.isSuccessful || user == null) throw HttpException(response)
        MultiActionHandler(this@ColleagueLoader, 11)(user)
        user
    }

    fun contacts(): Single<ContactResponse> = loadColleagues()

    /** The socket's user-updated event: the signed-in user is read again. */
    fun syncContacts(): Single<ContactResponse> = loadColleagues()
}
