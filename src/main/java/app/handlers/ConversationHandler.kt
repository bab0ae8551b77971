package app.handlers

import app.messaging.AttachmentRepository
import app.messaging.ServiceRepository
import app.messaging.SessionProvider
import app.navigation.Navigator
import channels.ChannelsRepository
import io.reactivex.Scheduler

/** What a screen needs to start or continue a conversation (built by ConversationFactory). */
class ConversationHandler(
    val navigator: Navigator,
    val sessionProvider: SessionProvider,
    val fileUploader: ServiceRepository,
    val fileTransferManager: AttachmentRepository,
    val channelsRepository: ChannelsRepository,
    val apiScheduler: Scheduler,
)
