/*
 * Pairs a message with its list of uploads, and EMPTY stands for no message.
 */
package app.channel

import app.timeline.tracking.Message

data class MessageWithUploads(
        val message: Message,
        val uploads: List<*>
) {

    companion object {
        /**
         * EMPTY uses Message.EMPTY and an empty uploads list.
         */
        val EMPTY = MessageWithUploads(
                message = Message.EMPTY,
                uploads = emptyList<Any>()
        )
    }
}
