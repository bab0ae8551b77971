/*
 * Reacts to values emitted for a channel screen, picking the reaction by the fixed caseIndex given
 * at construction rather than by the value's type. Each observed stream gets its own handler
 * instance. invoke casts its untyped argument to the type that case expects, so pairing an index
 * with a stream of another type throws ClassCastException. The cases drive the chat box
 * (recording, reply target, attachments, send state), the message list, progress, dialogs, toasts
 * and navigation. Some cases launch coroutines on the fragment or create further handlers, such as
 * index 17 for dialog results.
 */
package app.channel

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.community.ui.showToastResource
import app.community.ui.showToastText
import app.core.DialogEvents
import app.dialog.ShareData
import app.dialog.TextResource
import app.error.ErrorEvent
import chat.channel.ChannelWithContactsModel
import app.navigation.UrlNavigator
import app.observers.EventObserver
import app.paging.PageList
import app.prefs.shared.ChannelMessageItem
import app.setup.exhaustive
import app.setup.postWhenLaidOut
import app.setup.showToastFromContext
import app.setup.toMessageViewText
import app.sharing.ShareAction
import app.timeline.tracking.FileItem
import app.ui.common.NoOpClickListener
import app.ui.compose.ComposeLayoutHelpers
import app.util.DataUtils
import com.quaranix.winside.engage.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Implements the (Any?) -> Unit function type so an instance can be handed straight to an
 * observer; indices outside 0 to 17 all take the same toast branch as 18, which needs a String.
 */
class ChatEventHandler(
    val fragment: BaseChannelActivity,
    val caseIndex: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (caseIndex) {
            // Only true opens the upload-size dialog; false does nothing. The dialog's events are
            // observed by a new handler at index 17, which shows a toast from the ShareData it
            // receives.
            0 -> if (it as Boolean) {
                val model = fragment.viewModel
                kotlin.jvm.internal.u_2.k(
                    DialogEvents.create(
                        TextResource(arrayOf(), R.string.file_upload_size_error_title),
                        TextResource(arrayOf(), R.string.file_upload_size_error_description),
                        TextResource(arrayOf(), R.string.shared_ok),
                        TextResource(arrayOf(), 0),
                        model.dialogState
                    )
                ).observe(fragment, EventObserver(10, ChatEventHandler(fragment, 17)))
            }
            1 -> {
                val messageText = it as String
                // Blank text skips the whole recording setup, so the chat box stays unchanged and
                // no recording task starts.
                if (messageText.isNotBlank()) {
                    with(fragment.binding.chatBoxView.binding) {
                        // Switches the chat box into recording mode: the record layout replaces
                        // the input, emoji button and character counter, and the mic button stays
                        // visible, tinted with the action colour.
                        micButton.run {
                            recordLayout.visibility = View.VISIBLE
                            messageInput.visibility = View.GONE
                            emojiButton.visibility = View.GONE
                            characterCounter.visibility = View.GONE
                            visibility = View.VISIBLE
                            drawable.setTint(
                                ContextCompat.getColor(
                                    context,
                                    R.color.action_color
                                )
                            )
                            drawable.mutate()
                        }
                        timerLayout.visibility = View.VISIBLE
                        pauseButton.visibility = View.GONE
                        chronometer.run {
                            // Setting base to the current elapsed time makes the chronometer count
                            // from zero for this recording.
                            base = SystemClock.elapsedRealtime()
                            start()
                        }

                        val animation =
                            AnimationUtils.loadAnimation(fragment.binding.chatBoxView.context, R.anim.blink_effect)
                        pulseView.startAnimation(animation)
                    }
                    // The recording UI is already in place when this coroutine is launched, and
                    // the task receives the message text.
                    fragment.launch(block = StartRecordingTask(fragment, messageText, null))
                }
            }
            2 -> {
                // Both null and 0 are ignored, so a zero resource id never reaches
                // showToastResource.
                val duration = it as Int?
                if (duration != null && duration != 0) fragment.showToastResource(duration)
            }
            3 -> {
                val channelMessageItem = it as ChannelMessageItem?
                if (channelMessageItem != null) {
                    fragment.binding.chatBoxView.setReplyingToMessage(channelMessageItem)
                    // The preview text is set and shown only when the message has text. A message
                    // without text still becomes the reply target but leaves the preview as it
                    // was.
                    channelMessageItem.message.text?.let { fileKey ->
                        fragment.binding.replyingToView.setReplyingToText(fileKey.toMessageViewText())
                        fragment.binding.replyingToView.visibility = View.VISIBLE
                    }
                    // Focus moves to the input so the user can type the reply at once.
                    fragment.binding.chatBoxView.binding.messageInput.requestFocus()
                } else {
                    fragment.binding.chatBoxView.setReplyingToMessage(null)
                    fragment.binding.replyingToView.visibility = View.GONE
                }
            }
            4 -> {
                val newMessages = it as Set<FileItem>?
                fragment.job?.cancel()
                fragment.job = fragment.launch(block = NewMessagesTask(fragment, newMessages, null))
            }
            // Both event types follow the same steps: a local file goes through the sharing
            // manager, otherwise a non-blank external URL is opened, otherwise a "not downloaded
            // yet" message is shown. They differ only in the ShareAction and ShareResultHandler
            // indices.
            5 -> when (val attachmentEvent = it as AttachmentEvent) {
                is SendAttachment -> {
                    val attachment = attachmentEvent.attachment
                    if (attachment.hasLocalFile()) {
                        val sharingManager = fragment.sharingManager
                        DataUtils.observe(
                            sharingManager.prepareShare(attachment, ShareAction(sharingManager, attachment, 1)),
                            fragment,
                            ShareResultHandler(fragment, 0)
                        )
                    } else {
                        val externalUrl = attachment.externalUrl
                        // Both null and blank URLs fall through to the message.
                        if (!externalUrl.isNullOrBlank()) {
                            UrlNavigator.open(fragment.hostContext(), externalUrl)
                        } else {
                            fragment.showMessage(R.string.file_not_downloaded_yet)
                        }
                    }
                }
                is ViewAttachmentEvent -> {
                    val attachment = attachmentEvent.attachment
                    if (attachment.hasLocalFile()) {
                        val sharingManager = fragment.sharingManager
                        DataUtils.observe(
                            sharingManager.prepareShare(attachment, ShareAction(sharingManager, attachment, 0)),
                            fragment,
                            ShareResultHandler(fragment, 1)
                        )
                    } else {
                        val externalUrl = attachment.externalUrl
                        if (!externalUrl.isNullOrBlank()) {
                            UrlNavigator.open(fragment.hostContext(), externalUrl)
                        } else {
                            fragment.showMessage(R.string.file_not_downloaded_yet)
                        }
                    }
                }
            }.exhaustive

            6 -> {
                val messageAsKey = it as PageList?
                fragment.messageAdapter.submitList(messageAsKey)
                // The latest read message is taken from the view model's savedMessages, not from
                // the list just submitted to the adapter.
                fragment.latestReadMessage =
                    ComposeLayoutHelpers.latestOf(fragment.viewModel.savedMessages)
            }
            7 -> {
                val attachmentsCount = it as Int?
                if (attachmentsCount != null) {
                    fragment.binding.countView.setCount(attachmentsCount)
                }
            }
            8 -> {
                val webResource = it as ChannelWithContactsModel?
                if (webResource != null) {
                    fragment.onChannelLoaded(webResource)
                }
            }
            // Null events are passed to the error handler unchanged.
            9 -> fragment.errorHandler.value.handle(it as ErrorEvent?)
            10 -> {
                val attachments = it as List<FileItem>?
                if (attachments != null && attachments.isNotEmpty()) {
                    fragment.binding.chatBoxView.setAttachmentsAvailable(true)
                    fragment.binding.attachmentUploadsRecyclerView.visibility = View.VISIBLE

                    // Looks up a position from the keys of all the items; -1 means nothing was
                    // found, and then no scroll is posted.
                    val itemLocation = fragment.attachmentUploadsAdapter.value
                        .positionOf(attachments.map { fileItem -> fileItem.key })
                    // The scroll waits until the list is laid out, because it may have only just
                    // been made visible.
                    if (itemLocation != -1) fragment.binding.attachmentUploadsRecyclerView.postWhenLaidOut(
                        ScrollToPositionAction(fragment, itemLocation, 0)
                    )
                } else {
                    fragment.binding.chatBoxView.setAttachmentsAvailable(false)
                    fragment.binding.attachmentUploadsRecyclerView.visibility = View.GONE
                }
            }
            // true shows the progress view and false hides it.
            11 -> if (it as Boolean) fragment.progressView().show() else fragment.progressView().hide()
            // true hides the whole chat box and false shows it again.
            12 -> if (it as Boolean) {
                fragment.binding.chatBoxView.visibility = View.GONE
            } else {
                fragment.binding.chatBoxView.visibility = View.VISIBLE
            }
            13 -> (it as String).run(fragment::showToastText)
            14 -> {
                val uri = it as Uri
                // A Uri is added only while the upload gate is unlocked; a locked gate drops it
                // without feedback.
                if (!fragment.uploadGate().state.isLocked()) fragment.viewModel.addAttachment(true, uri)
            }
            15 -> fragment.updateSendState(it as Boolean)
            16 -> {
                val shareData = it as ShareData
                // Builds a confirmation dialog from ShareData, where the positive button confirms
                // via DialogConfirmListener and the negative button does nothing beyond closing.
                MaterialAlertDialogBuilder(fragment, R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert_Destroying)
                    .setTitle(shareData.title)
                    .setMessage(shareData.message)
                    .setPositiveButton(shareData.positiveText, DialogConfirmListener(fragment, 1))
                    .setNegativeButton(shareData.negativeText, NoOpClickListener(2))
                    .show()
            }
            17 -> fragment.showToastFromContext(it as ShareData)
            18 -> (it as String).run(fragment::showToastText)
            else -> (it as String).run(fragment::showToastText)
        }
    }
}
