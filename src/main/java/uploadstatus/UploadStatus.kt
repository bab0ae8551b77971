package uploadstatus

/** Where an upload stands, as its row shows it. */
sealed interface UploadStatus

/** Queued, not started. */
object Pending : UploadStatus

/** Being sent. */
class InProgress : UploadStatus

/** Given up. */
object Failed : UploadStatus

/** Nothing running: [DONE] once finished, [IDLE] when there is no upload. */
enum class Completed : UploadStatus { DONE, IDLE }
