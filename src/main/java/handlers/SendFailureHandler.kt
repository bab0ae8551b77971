package handlers

/** Injected into the chat screen, which holds it only. */
class SendFailureHandler
