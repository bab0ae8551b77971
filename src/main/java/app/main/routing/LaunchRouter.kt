/*
 * Chooses and opens the first screen at launch from the app lock state, stored login flags and an
 * optional push payload. routeToStartScreen checks these in order: app lock first, then a forced
 * password change, then payload routing for logged-in users, and finally onboarding or login for
 * everyone else. Most notification branches open screens through Navigator at once, but subject
 * events subscribe to the repository and to the channel table. Those subscriptions share one
 * CompositeDisposable, which is cleared on the activity's onDestroy, so the router registers
 * itself as a lifecycle observer when it is built.
 */
package app.main.routing

import app.prefs.shared.SharedPrefsStorage
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.persistence.dao.ChannelDao
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.io.model.receive.EventType
import com.quaranix.messenger.android.io.model.receive.FirebasePayload
import settings.AppLockTimeOutDelegate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import errors.ErrorHandler
import app.timeline.details.MappingLambda
import app.navigation.Navigator
import app.callbacks2.CallbackDispatcher
import channels.ChannelsRepository

class LaunchRouter(
    activity: ComponentActivity,
    private val navigator: Navigator,
    private val channelsRepository: ChannelsRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val payload: FirebasePayload?,
    private val errorHandler: ErrorHandler,
    private val channelDao: ChannelDao,
    private val appLockTimeOutDelegate: AppLockTimeOutDelegate,
) : DefaultLifecycleObserver {

    /**
     * Holds every subscription started by routeToStartScreen so that they can all be disposed
     * together.
     */
    private val disposables = CompositeDisposable()

    init {
        // Registering here is what lets onDestroy run, so the router has to be built with the
        // activity whose lifetime should bound its subscriptions.
        activity.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // This stops the channel observation, so no openChannel call can reach a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy(owner)
    }

    // Picks the first screen from the app lock, login state and the notification payload.
    fun routeToStartScreen() {
        // The lock screen is shown unless the timeout state is true; a null timeout state counts
        // as not true. Example: timeOutState null, not locked, biometric unlock enabled and
        // forced, so the app lock opens with the payload passed on.
        if (
            appLockTimeOutDelegate.timeOutState.value != true &&
            (appLockTimeOutDelegate.isLocked() ||
                    (!appLockTimeOutDelegate.isLocked() && sharedPrefsStorage.isBiometricUnlockEnabled() && sharedPrefsStorage.isForcedBiometricUnlock()))
        ) {
            navigator.openAppLock(showAppLogo = true, firebasePayload = payload)
        } else {
            // A logged-in user who must change their password goes to onboarding first, but only
            // if they are not on SSO login or Keycloak is enabled.
            if (
                sharedPrefsStorage.isLoggedIn() &&
                (!sharedPrefsStorage.isSsoLogin() || sharedPrefsStorage.isKeycloakEnabled()) &&
                sharedPrefsStorage.isPasswordChangeEnforced()
            ) {
                // Onboarding on a fresh task, clearing the back stack
                val intent = Intent(navigator.activity, OnBoardingActivity::class.java)
                // Together these flags make onboarding the root of a new task and drop the
                // activities already in it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                navigator.startActivity(intent)
            } else if (sharedPrefsStorage.isLoggedIn()) {
                // The elvis opens HomeActivity whenever this block yields null: no payload, an
                // unmatched event type, a subject event without an id, or a blog event without
                // params or id.
                payload?.let {
                    when (it.eventType) {
                        EventType.SUBJECT_EVENT_TYPE -> {
                            // If the subject event has no "id", the let yields null and the user
                            // lands on Home.
                            it.target?.params?.get("id")?.let { channelId ->
                                disposables += channelsRepository.getChannel(channelId)
                                    .subscribe({ MappingLambda(3)(it) }, { ErrorHandlerRef(errorHandler, 0)(it) })
                                // The channel is opened once the mapped value of the observed row
                                // becomes true, even if the row is not there yet when the fetch
                                // starts.
                                disposables += channelDao.observeChannel(channelId)
                                    .map(MappingLambda(4))
                                    // Each later change of the chat's row (the server's copy stored) opens it no more.
                                    .distinctUntilChanged()
                                    .toObservable()
                                    .subscribe({ if (it == true) navigator.openChannel(true, channelId) }, { ErrorHandlerRef(errorHandler, 1)(it) })
                            }
                        }

                        EventType.BLOG_EVENT_TYPE -> {
                            // The blog target's params come first and the first affected object is
                            // the fallback. Example: no target and a first affected object with id
                            // "7" and appId "a" give an article with id 7, appId a and a null
                            // senderId.
                            val params = if (it.target != null) {
                                it.target.params
                            } else if (it.affectedObjects != null) {
                                it.affectedObjects[0].params
                            } else {
                                emptyMap()
                            }
                            val blogId = params?.get("id")
                            // params can still be null here when the chosen object carries none.
                            if (params != null && blogId != null) {
                                val blogArticle = BlogArticle(
                                    id = blogId,
                                    appId = params["appId"],
                                    senderId = params["senderId"]
                                )
                                val openSubComment: Boolean? = false
                                val intent = Intent(navigator.activity, BlogArticlesActivity::class.java)
                                intent.putExtra("openSubComment", openSubComment)
                                // The null is cast to String? so that putExtra resolves to the
                                // String overload.
                                intent.putExtra("mainCommentId", null as String?)
                                intent.putExtra("newsItem", blogArticle)
                                intent.putExtra("fromNotification", true)
                                navigator.startActivity(intent)
                            } else {
                                null
                            }
                        }

                        EventType.MESSAGE_EVENT_TYPE -> {
                            // A message event without a target uses an empty map, so no chat
                            // opens.
                            val params = if (it.target != null) it.target.params!! else emptyMap()
                            params["id"]?.let { chatId ->
                                navigator.openChannel(
                                    fromNotification = true,
                                    chatId = chatId,
                                )
                            }
                            // Yielding Unit keeps the elvis from also opening HomeActivity, even
                            // when no chat id was found.
                            Unit
                        }

                        else -> null
                    }
                } ?: navigator.startActivity(Intent(navigator.activity, HomeActivity::class.java))
            } else if (
                (sharedPrefsStorage.isLoggedIn() && !sharedPrefsStorage.isKeycloakEnabled()) ||
                appLockTimeOutDelegate.isLocked() ||
                !sharedPrefsStorage.isAppLockRestricted() ||
                appLockTimeOutDelegate.timeOutState.value == true
            ) {
                // This point is reached only when the earlier isLoggedIn check failed. Onboarding
                // then opens if the app is locked, app lock is not restricted, or the timeout
                // state is true.
                navigator.startActivity(Intent(navigator.activity, OnBoardingActivity::class.java))
            } else {
                // All other cases fall through to the login screen.
                navigator.showLogin(true)
            }
        }
    }
}
