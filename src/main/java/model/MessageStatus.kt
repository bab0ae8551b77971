package model

/** A message's delivery as the chat shows it. */
enum class MessageStatus { SENDING, DELIVERED, NOT_DELIVERED }
