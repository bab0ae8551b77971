package interactor

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.UserResponse
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import retrofit2.HttpException

/** Loads the signed-in user (users/me) and keeps the user's id. */
class ColleagueLoader(val api: CoyoApiInterface, private val prefs: SharedPrefsStorage) {

    fun loadColleagues(): Single<UserResponse> = rxSingle {
        val response = api.me()
        val user = response.body()
        if (!response.isSuccessful || user == null) throw HttpException(response)
        prefs.setUserId(user.id)
        user
    }

    fun contacts(): Single<UserResponse> = loadColleagues()

    /** The socket's user-updated event: the signed-in user is read again. */
    fun syncContacts(): Single<UserResponse> = loadColleagues()
}
