package app.channel

import io.reactivex.processors.FlowableProcessor

/**
 * What the send handler drives on the chat screen: the scroll [state] of the message list and the
 * texts to send ([messageSubject]).
 */
class ChannelPresenter(val state: MessageScrollHandler, val messageSubject: FlowableProcessor<Any?>)
