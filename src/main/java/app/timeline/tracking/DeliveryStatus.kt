package app.timeline.tracking

/**
 * The syncing state of a message, stored in `message.syncingState` by constant name. The code
 * names no constant, so none is declared.
 */
enum class DeliveryStatus
