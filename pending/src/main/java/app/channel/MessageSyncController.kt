package app.channel

import app.di2.ChangeMapper
import app.error.ErrorHandler
import app.message.repository.ConsumerFunctionAdapter
import app.message.repository.MessageRepository
import app.prefs.shared.SharedPrefsStorage

internal class MessageSyncController(
    private val channelId: String,
    private val scroller: CommunityFlowQuery,
    private val messageDaoWrapper: MessageRepository,
    private val sharedPreferences: SharedPrefsStorage,
    errorHandler: ErrorHandler,
) {

    private val updates: mr.h_2 = mr.h_2(mr.g_2())

    init {
        // The handlers are wired up during construction, so updates flow as soon as the controller
        // exists.
        val handled: mq.h_2 = updates.g(ConsumerFunctionAdapter(10, UpdateHandler(this, 0)), Int.MAX_VALUE)
        val action = tq.f_2.d
        val observed: mq.h_2 = ar.o_2(handled, ChangeMapper(12, UpdateHandler(this, 1)), action)
        // Errors from the observed chain go to errorHandler. This is why it is used here but not
        // kept as a field.
        observed.a(vq.j_2(action, ErrorForwarder(errorHandler, 0)))
    }

}
