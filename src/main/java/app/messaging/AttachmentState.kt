package app.messaging

/** Where an attachment's file stands for the row that shows it. */
enum class AttachmentState {
    /** Not on the device and no transfer running. */
    Idle,
    /** A transfer is queued or running. */
    Downloading,
    /** On the device. */
    Downloaded,
    /** The last transfer failed. */
    Failed,
}
