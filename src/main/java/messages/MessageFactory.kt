package messages

/** Injected into the channel details screen, which holds it only. */
class MessageFactory
