package app.timeline.tracking

/**
 * The syncing state of a message, stored in `message.syncingState` by constant name. The chat code
 * names SENDING and DELIVERED (as SendingState/SendState/MessageStatus) and its switch map holds a
 * third slot, FAILED here.
 */
enum class DeliveryStatus {
    SENDING,
    DELIVERED,
    FAILED,
}
