package chat

/** The chat screen's header binder, injected; the screen holds it only. */
class ChatHeaderBinder
