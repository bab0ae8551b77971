package app.callbacks2

import app.message.repository.UploadRepository

/** Follows file uploads: CallbackDispatcher 0 turns the uploads' ids into their rows as they change. */
abstract class FileUploadController {
    abstract val fileUploadRepository: UploadRepository
}
