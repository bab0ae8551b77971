package app.messaging

/** What [UserRepository.refreshToken] returns when new tokens were stored. */
object LatestFilesDao
