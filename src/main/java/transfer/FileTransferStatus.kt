package transfer

/** Where an attachment's file transfer (download to the device) stands. */
sealed interface FileTransferStatus

/** Waiting for its turn in the transfer queue. */
object TransferQueued : FileTransferStatus

/** The transfer started; no bytes reported yet. */
object TransferStarting : FileTransferStatus

/** Bytes are coming in: [progress] in percent (0..100). */
data class TransferProgress(val progress: Int) : FileTransferStatus

/** The transfer finished; the file is on the device. */
object TransferDone : FileTransferStatus

/** The file was already stored on the device (no transfer needed). */
object TransferStored : FileTransferStatus

/** The transfer failed; it can be started again. */
object TransferFailed : FileTransferStatus

/** No transfer running: never started ([NONE]) or paused ([PAUSED]). */
enum class TransferIdle : FileTransferStatus { NONE, PAUSED }
