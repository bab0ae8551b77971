package settings

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The app lock's unlock lasts [timeOutMillis]; after that the lock screen asks again. Until the
 * first unlock the time-out state is unset, and the lock counts as timed out.
 */
class AppLockTimeOutDelegate(
    val scope: CoroutineScope,
    private val timeOutMillis: Long = DEFAULT_TIME_OUT_MILLIS,
    /** Whether the user set an app lock at all; without one nothing is locked. */
    private val lockEnabled: () -> Boolean = { true },
) {

    val isUnlocked = MutableLiveData(false)

    /** True while the last unlock's time-out runs (a start then asks for no password), false once it has run out; unset before the first unlock. */
    val timeOutState = MutableLiveData<Boolean>()

    /** The running time-out of the last unlock. */
    var lockJob: Job? = null

    val isExpired: Boolean get() = timeOutState.value != true

    fun isTimedOut(): Boolean = isExpired

    fun isLocked(): Boolean = lockEnabled() && isUnlocked.value != true

    /** Counts the unlock's time down, then locks again. */
    suspend fun startTimeOut() {
        timeOutState.postValue(true)
        delay(timeOutMillis)
        isUnlocked.postValue(false)
        timeOutState.postValue(false)
    }

    companion object {
        const val DEFAULT_TIME_OUT_MILLIS = 5 * 60 * 1000L
    }
}
