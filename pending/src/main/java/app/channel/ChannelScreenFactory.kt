/*
 * Turns an integer id into either a dependency for ChannelActivity (adapters, layout managers,
 * scroller, read and send handlers) or a one-off UI action (opening pickers, asking for audio
 * permission, clearing or logging a reply). invoke dispatches on the id held by the instance:
 * builder branches return the new object, and action branches return Unit. Every branch reads its
 * inputs from the activity passed as context, such as its intent, viewModel, channelId and
 * injected factories. Some branches use objects that other ids build, so those objects must
 * already be set on the activity: id 14 reads messageAdapter, and id 12 and the fallback branch
 * read channelScroller.
 */
package app.channel

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.toAnalyticsParams
import app.di.ActivityRetainedComponentImpl
import app.imagepicker.ImagePickerBuilder
import app.imagesource.PickerType
import app.media.pickMediaRequest
import app.photopicker.isPhotoPickerAvailable
import app.resources.ResourceColors
import app.time.TimeRenderer
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import dagger.internal.Preconditions
import java.util.UUID

/**
 * Each instance is fixed to one id, so calling it again repeats the same work, and the caller must
 * cast the Any result to the type that id produces.
 */
class ChannelScreenFactory(val context: ChannelActivity, val id: Int) : () -> Any {
    override fun invoke(): Any = when(id) {
        // If the intent has no "channelId" extra, this returns an empty string.
        0 -> context.intent.getStringExtra("channelId") ?: ""
        1 -> context.attachmentUploadsAdapterFactory.create(context, context)
        2 -> {
            // Uses the system photo picker when the device has one, and otherwise opens the
            // gallery through ImagePickerBuilder.
            if (isPhotoPickerAvailable(context)) {
                context.pickMedia.launch(pickMediaRequest())
            } else {
                val builder = ImagePickerBuilder(context)
                builder.pickerType = PickerType.GALLERY
                builder.configure()
                builder.startForResult(101)
            }
            Unit
        }
        3 -> {
            // Each picker gets its own request code (101 for the gallery, 102 here, 103 for the
            // camera), so the results can be told apart when they come back.
            context.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                flags = (flags and Intent.FLAG_GRANT_READ_URI_PERMISSION) or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                type = "*/*"
            }, 102)
            Unit
        }
        4 -> {
            val builder = ImagePickerBuilder(context)
            builder.pickerType = PickerType.CAMERA
            builder.configure()
            builder.startForResult(103)
            // Only the camera branch hides the attachment menu after it starts the picker.
            context.attachmentMenu.hide()
            Unit
        }
        6 -> {
            context.viewModel.replyMessage.m(null)
            Unit
        }
        5 -> {
            // If the permission is missing, this call only makes the request with code 200 and
            // sets no recording file name.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.RECORD_AUDIO), 200)
            } else if (context.viewModel.canRecord.value == true) {
                // A random UUID gives each recording its own name, in the form
                // "voicemessage-<uuid>.m4a".
                context.viewModel.recordingFile.j("voicemessage-" + UUID.randomUUID() + ".m4a")
            }
            Unit
        }
        7 -> {
            val model = context.viewModel
            val replyMessage = model.replyMessage
            // The type is read before replyMessage.m(null) runs, so the logged event shows whether
            // a reply was pending when the message was sent.
            val type = if (replyMessage.value != null) "reply" else "simple"
            model.analyticsTracker.logEvent("send_message", toAnalyticsParams(mapOf("type" to type)))
            replyMessage.m(null)
            Unit
        }
        15 -> {
            val channelId = context.channelId
            val model = context.viewModel
            ChannelNavEntry(context, channelId, model)
        }
        12 -> {
            val factory = context.sendButtonClickedHandlerFactory
            val channelId = context.channelId
            val channelScroller = context.channelScroller
            val component = factory.activityComponent
            val messageRepository = component.singletonComponent.messageRepository()
            val singleton = component.singletonComponent
            ChannelSendFailureHandler(channelId, channelScroller, messageRepository, singleton.sharedPrefsStorageProvider.get(), singleton.errorHandlerProvider.get())
        }
        11 -> {
            val factory = context.channelReadPutterFactory
            val channelId = context.channelId
            val component = factory.activityComponent
            ChannelReadObserver(channelId, context, component.singletonComponent.readStateRepositoryProvider.get(), component.singletonComponent.sharedPrefsStorageProvider.get())
        }
        9 -> {
            // Builds a vertical layout manager for the message list.
            val manager: LinearLayoutManager = SmootherScrollingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, true, false, 24)
            manager.p1(true)
            manager
        }
        13 -> AttachmentHandler(context)
        8 -> {
            val factory = context.messagesAdapterFactory
            val channelId = context.channelId
            val fragmentManager = context.supportFragmentManager
            val type = context.channelType
            // Dependencies of the messages adapter, taken from the injection components
            val component = factory.activityComponent
            val messageFormatter = component.singletonComponent.messageFormatterProvider.get()
            val singleton = component.singletonComponent
            val attachmentRepository = singleton.attachmentRepositoryProvider.get()
            val uploadManager = singleton.uploadManagerProvider.get()
            val messageActions = singleton.messageActions()
            val imageLoader = singleton.imageLoaderProvider.get()
            val errorHandler = singleton.errorHandlerProvider.get()
            // The cast throws ClassCastException if the retained component is some other
            // implementation, and checkNotNullFromProvides throws if the application context is
            // null.
            val applicationContext = (component.activityRetainedComponent as ActivityRetainedComponentImpl)
                .singletonComponent.applicationContextModule.applicationContext
            Preconditions.checkNotNullFromProvides(applicationContext)
            val timeRenderer = TimeRenderer(applicationContext)
            // This is a second get() on the same provider, and whether it returns the same
            // instance as uploadManager depends on how the provider is scoped.
            val secondUploadManager = singleton.uploadManagerProvider.get()
            val coroutineContext = singleton.coroutineContextProvider.get()
            val featureToggles = singleton.featureTogglesProvider.get()
            MessagesAdapter(context, context, fragmentManager, context, context, type, context, context, channelId,
                messageFormatter, attachmentRepository, uploadManager, messageActions, imageLoader, errorHandler,
                timeRenderer, secondUploadManager, coroutineContext, featureToggles)
        }
        14 -> {
            val messageAdapter = context.messageAdapter
            val model = context.viewModel
            // Both the observer and the day header renderer use context.messageAdapter, so the
            // adapter from id 8 must already be on the activity.
            val channelObserver = ChannelObserver(context, messageAdapter, model, context.viewModel.currentUserId)
            val dayHeaderRenderer = DayHeaderRenderer(context, context.messageAdapter, ResourceColors(context.resources))
            HeaderItemDecoration(context, channelObserver, dayHeaderRenderer)
        }
        10 -> {
            val factory = context.channelScrollerFactory
            val channelId = context.channelId
            val component = factory.activityComponent
            val messagesApi = component.singletonComponent.messagesApiProvider.get()
            val singleton = component.singletonComponent
            ChannelScroller(channelId, context, messagesApi, singleton.messageRepository(),
                singleton.sharedPrefsStorageProvider.get(), singleton.errorHandlerProvider.get(),
                singleton.messageSyncManagerProvider.get())
        }
        // A horizontal layout manager that is not reversed.
        16 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        else -> {
            // Any id without its own branch (below 0 or above 16) passes the current number of
            // items in the message list to the channel scroller.
            context.channelScroller.onItemCountChanged(context.binding.messageList.count)
            Unit
        }
    }

}
