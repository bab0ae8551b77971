/*
 * Packs many unrelated one-argument callbacks into a single function type. The kind selects a
 * branch, receiver is the object captured when the handler was built, and p0 is the value passed
 * on each call. Each branch casts receiver and p0 to the types it expects, so a kind must be
 * paired with a receiver of the matching type or the cast throws ClassCastException. Most branches
 * act by side effect and return Unit; kinds 9, 13, 14 and 15 return a computed value. Any kind not
 * listed, including negative ones, falls through to the app-lock check at the end.
 */
package settings

import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.opengl.GLSurfaceView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.Lifecycle
import app.base.BaseActivity as BaseActivityContract
import callbacks.DispatchLambda
import interactor.ColleagueLoader
import androidx.core.content.ContextCompat
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.settings.LanguageActivity
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.feature.settings.password.SecurityViewModel
import com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.model.receive.TermsResponse
import com.quaranix.messenger.android.io.model.receive.TranslationResponse
import com.quaranix.messenger.android.io.network.exceptions.UserDeletedException
import com.quaranix.messenger.android.views.AttachmentDocs
import com.quaranix.winside.engage.android.R
import widgetcore.WidgetViewHolder as ContentWidgetViewHolder
import app.widget.content.RichTextWidgetViewHolder
import androidx.viewbinding.ViewBinding as ContentWidgetBinding
import com.quaranix.messenger.android.databinding.FragmentPasswordBinding
import com.quaranix.messenger.android.databinding.FragmentPasswordBinding as FragmentPasswordBindingImpl
import databinding.PollWidgetBinding
import share.ShareData as DialogContent
import com.quaranix.messenger.android.io.persistence.data.Comment as Entry
import io.ktor.http.ContentType
import kotlinx.coroutines.channels.ProducerScope
import androidx.compose.ui.layout.LayoutCoordinates as Coordinates
import listing.ItemRow
import messaging.ChannelMembership
import transfer.FileTransferStatus
import app.messaging.ServiceRepository
import app.timeline.tracking.AttachmentUpload
import model.ItemData
import retrofit2.Response as ApiResponse
import app.likes.ui.FunctionCallback as FunctionObserver
import app.persistence.dao.CommentDao
import androidx.media3.ui.PlayerView as PlayerContainer
import poll.PollWidgetViewHolder
import app.prefs.shared.SharedPrefsStorage
import io.reactivex.Flowable as Streams
import io.ktor.client.request.HttpRequestBuilder as RequestSpec
import security.DialogClickListener
import security.PasswordFragmentUIModel
import androidx.compose.runtime.MutableState as ComposeState
import terms.TermsAction
import translations.TranslationRepository
import app.setup.ValueCountHolder
import app.setup.ViewExtensions
import java.net.URI

class MultiActionHandler(val receiver: Any?, val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            21 -> {
                val request = receiver as RequestSpec
                // set replaces any Content-Type already on the request builder rather than adding
                // a second value; p0 is ignored.
                request.headers.set("Content-Type", ContentType.Application.Json.toString())
                Unit
            }
            20 -> {
                val event = receiver as Lifecycle.Event
                val container = p0 as PlayerContainer
                // Only pause and resume are handled; every other lifecycle event is ignored.
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        val view = container.videoSurfaceView
                        // The surface is paused or resumed only when it is a GLSurfaceView; other
                        // surface types are left alone.
                        if (view is GLSurfaceView) {
                            view.onPause()
                        }
                        // Pausing also pauses the player if one is attached, but the ON_RESUME
                        // case only resumes the GL surface and leaves playback paused.
                        container.player?.pause()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        val view = container.videoSurfaceView
                        if (view is GLSurfaceView) {
                            view.onResume()
                        }
                    }
                    else -> {}
                }
                Unit
            }
            19 -> {
                val state = receiver as ComposeState<Any?>
                val coordinates = p0 as Coordinates
                // Each call overwrites the state with the size just reported.
                state.value = coordinates.size
                Unit
            }
            18 -> {
                // p0 must be a Boolean, but its value is not consulted: the receiver function runs
                // for true and false alike.
                p0 as Boolean
                (receiver as () -> Any?).invoke()
                Unit
            }
            17 -> {
                val docs = receiver as AttachmentDocs
                // Publishes the new transfer status to the attachment's transferState holder.
                docs.transferState.value = p0 as FileTransferStatus
                Unit
            }
            // trySend never suspends; if the channel is full or closed, the string is not
            // delivered and nothing here reacts to that.
            16 -> {
                (receiver as ProducerScope<String>).trySend(p0 as String)
                Unit
            }
            // Wraps each element in an ItemRow and keeps the order; a null or non-ItemData element
            // makes the cast throw.
            15 -> (p0 as List<*>).map { item -> ItemRow(item as ItemData) }
            14 -> {
                val repository = receiver as TranslationRepository
                val response = p0 as ApiResponse<*>
                // body() is null for an unsuccessful response, and in that case the branch falls
                // back to the defaults alone.
                val body = response.body() as List<TranslationResponse>?
                val translations: Map<String, String?>
                if (body != null) {
                    // Server translations override the bundled defaults
                    val merged = LinkedHashMap<String, String?>()
                    merged.putAll(repository.defaultTranslations())
                    for (translation in body) {
                        val key = translation.key
                        // Entries with a null key are skipped, but a null value still overwrites
                        // the default. For defaults {a=A, b=B} and server entries [a→X, c→null],
                        // the result is {a=X, b=B, c=null}.
                        if (key != null) {
                            merged[key] = translation.value
                        }
                    }
                    translations = merged
                } else {
                    translations = repository.defaultTranslations()
                }
                // The finished map is emitted as a single-item Flowable.
                Streams.just(translations)
            }
            13 -> {
                val source = receiver as Map<*, *>?
                val keyNames = p0 as Map<*, *>
                // Renames keys: a key found in keyNames takes its mapped name and all other keys
                // stay as they are. For source {a=1, b=2} and keyNames {a=x}, the result is {x=1,
                // b=2}. A null source gives null, and if two keys end up with the same name, the
                // later entry wins.
                source?.mapKeys { entry -> keyNames[entry.key] as String? ?: entry.key as String }
            }
            12 -> {
                (receiver as CommentDao).update(p0 as Entry)
                Unit
            }
            11 -> {
                val loader = receiver as ColleagueLoader
                val response = p0 as ContactResponse
                // The comparison reads the stored user id before setUserId below overwrites it, so
                // it tells whether the response belongs to a different account than the last one.
                val sameUser = loader.session.currentUserId() == response.id
                val contactRepository = loader.contactRepository
                val session = loader.session
                if (!sameUser) {
                    // Another account logged in: drop everything cached for the previous one
                    contactRepository.memoryCache.clear()
                    session.clearUserCache()
                    session.clearUserState()
                    session.clearUserPreferences()
                    loader.channelStore.clearAll()
                    loader.database.clearAllTables()
                }
                val domain = session.getDomain()
                val storage = session.settings
                // Records the domain in use as previous_domain. This write and the ones below run
                // after any clearing above, so they hold the incoming user's values.
                storage.getString("previous_domain", "")
                    .set(domain)
                session.setUserId(response.id)
                val slug = response.slug
                // A null slug removes the stored slug instead of leaving the previous value in
                // place.
                if (slug == null) {
                    session.settings.getString("slug", "").delete()
                } else {
                    session.settings.getString("slug", "").set(slug)
                }
                session.settings.getStringSet("global_permissions").set(response.globalPermissions.toSet())
                // Only an explicit true enforces a password change; null or false store false.
                val enforcePasswordChange = response.temporaryPassword == true
                session.settings.getBoolean("enforce_password_change", SharedPrefsStorage.DEFAULT_FLAG)
                    .set(enforcePasswordChange)
                // The status check comes after the user id and settings are stored. A deleted or
                // inactive account therefore throws with those already written, but without its
                // contact row or the terms flag.
                if (response.status == "DELETED" || response.status == "INACTIVE") {
                    throw UserDeletedException()
                }
                contactRepository.contactDao.insertAll(listOf(response.toContact()))
                // Any termsAcceptance other than "ACCEPTED", including null, means the user must
                // agree to the terms.
                session.setHasToAgreeTerms(response.termsAcceptance != "ACCEPTED")
                Unit
            }
            10 -> {
                val repository = receiver as ServiceRepository
                val uploads = p0 as List<AttachmentUpload>
                // Each upload is offered to the actor without suspending. When uploadActor is null
                // nothing is sent, and the mapped results are discarded.
                uploads.map { upload -> repository.uploadActor?.trySend(upload) }
                Unit
            }
            9 -> {
                val membership = receiver as ChannelMembership
                val response = p0 as ChannelResponse
                val members = response.members
                // True only when the member list is non-empty and contains the current user as an
                // admin who has not been removed. A null or empty list gives false, and so does
                // the current user with isAdmin true but isRemoved true.
                !members.isNullOrEmpty() && members.any { member ->
                    member.user.id == membership.session.currentUserId() && member.isAdmin && !member.isRemoved
                }
            }
            8 -> {
                val holder = receiver as RichTextWidgetViewHolder
                val url = p0 as String
                // Opens the link reported by the widget through the holder's URL navigator.
                holder.urlNavigator.open(url)
                Unit
            }
            7 -> {
                val holder = receiver as ContentWidgetViewHolder
                val spanSpec = p0 as ValueCountHolder
                // The color is resolved through the row's own context, so that context's resources
                // and theme apply.
                val context = (holder.binding as ContentWidgetBinding).root.context
                val color = ContextCompat.getColor(context, R.color.action_color)
                spanSpec.value = ForegroundColorSpan(color)
                // The holder receives the span, and its count field receives the flag.
                // Inclusive-inclusive means text inserted at either end of the span also takes the
                // color.
                spanSpec.count = Spanned.SPAN_INCLUSIVE_INCLUSIVE
                Unit
            }
            6 -> {
                val holder = receiver as PollWidgetViewHolder
                // A null flag is passed to toVisibility unchanged.
                val visible = p0 as Boolean?
                (holder.binding as PollWidgetBinding).loadingView.visibility = ViewExtensions.toVisibility(visible)
                Unit
            }
            5 -> {
                val activity = receiver as AcceptTermsActivity
                // A null action, or any value other than the two handled below, does nothing.
                val action = p0 as TermsAction?
                when (action) {
                    TermsAction.ACCEPTED -> {
                        val navigator = activity.navigator()
                        val intent = Intent(navigator.activity, HomeActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK discards the existing task, so
                        // pressing Back on the home screen cannot return to the terms screen.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        navigator.launch(intent)
                    }
                    TermsAction.DECLINED -> {
                        val navigator = activity.navigator()
                        val intent = Intent(navigator.activity, OnBoardingActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        navigator.launch(intent)
                        // After onboarding is launched, the terms page is also opened, but only
                        // when the current terms carry a URL that is not blank.
                        val terms = activity.viewModel.terms.value as TermsResponse?
                        val url = terms?.url
                        if (url != null && !url.isBlank()) {
                            activity.navigator().openUrl(url)
                        }
                    }
                    else -> {}
                }
                Unit
            }
            4 -> {
                val activity: BaseActivityContract = receiver as ShareReceiverActivity
                // A null URI does nothing. Otherwise the current user's own contact details open
                // with the shared image as the avatar and profile editing enabled.
                val uri = p0 as URI?
                if (uri != null) {
                    val navigator = activity.navigator()
                    val contactId = activity.session().currentUserId()
                    val intent = Intent(navigator.activity, ContactDetailsActivity::class.java)
                    intent.putExtra("contactId", contactId)
                    intent.putExtra("sharedAvatar", uri)
                    intent.putExtra("editProfileEnabled", true)
                    navigator.launch(intent)
                }
                Unit
            }
            3 -> {
                val model = receiver as SecurityViewModel
                val password = p0 as String
                // Adds the reset-app dialog's result as a source of resetAppMediator. The password
                // is captured now and passed, together with the model, to the callback that
                // receives that result.
                model.resetAppMediator.addSource(
                    model.dialogResult(R.string.security_reset_app_button),
                    FunctionObserver(18, DispatchLambda(12, model, password))
                )
                Unit
            }
            2 -> {
                val binding = receiver as FragmentPasswordBinding
                val uiModel = p0 as PasswordFragmentUIModel
                val bindingImpl = binding as FragmentPasswordBindingImpl
                bindingImpl.uiModel = uiModel
                // Mark the UI model variable dirty and schedule a rebind
                synchronized(bindingImpl) {
                    // The read-modify-write of dirtyFlags happens while holding the binding's
                    // monitor, and OR-ing in the lowest bit keeps any bits already set.
                    bindingImpl.dirtyFlags = bindingImpl.dirtyFlags or 1L
                }
                // The flag is set before notifyPropertyChanged and requestRebind, so the rebind
                // that follows finds the UI model marked as changed.
                bindingImpl.notifyPropertyChanged(40)
                bindingImpl.requestRebind()
                Unit
            }
            1 -> {
                val fragment = receiver as PasswordFragment
                val dialogContent = p0 as DialogContent
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this branch must run while it is attached.
                val builder = AlertDialog.Builder(
                    fragment.requireContext(),
                    R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert_Destroying
                ).setTitle(dialogContent.firstValue)
                builder.setMessage(dialogContent.secondValue)
                // The dialog is not cancelable, so Back or a tap outside does not dismiss it and
                // one of the two buttons must be chosen.
                builder.setCancelable(false)
                // The ShareData fields map as follows: firstValue is the title, secondValue the
                // message, thirdValue the positive label and fourthValue the negative label. The
                // two button listeners differ only in the number passed with the fragment.
                builder.setNegativeButton(dialogContent.fourthValue, DialogClickListener(fragment, 0))
                builder.setPositiveButton(dialogContent.thirdValue, DialogClickListener(fragment, 1))
                builder.show()
                Unit
            }
            0 -> {
                val activity = receiver as LanguageActivity
                // Sets the toolbar title of the language screen to the given string.
                activity.toolbarBinding.toolbarTitle.text = p0 as String
                Unit
            }

            else -> {
                val activity = receiver as BaseActivityContract
                val isVisible = p0 as Boolean
                // Opens the lock screen only when app lock is enabled, a user is logged in and p0
                // is false; a true p0 leaves everything as it is.
                if (activity.session().isAppLockEnabled() && activity.isLoggedIn() && !isVisible) {
                    activity.navigator().openLock(false, null)
                }
                Unit
            }
        }
    }
}
