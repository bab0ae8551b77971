package com.quaranix.messenger.android.io.network.exceptions

import com.quaranix.messenger.android.io.model.receive.UserBlockedResponse
import java.io.IOException

/** The server's version is older than the app supports. */
class BackendVersionNotSupportedException : Exception("Backend version not supported")

/** The server refused the request as malformed (400). */
class BadRequestException(message: String = "Bad request") : Exception(message)

/** The server does not know the address (404): for a domain, no such instance. */
class NotFoundException : IOException("Not found")

/** The credentials were refused (401). */
class UnauthorizedException : Exception("Unauthorized")

/** Sign-in is blocked for a while after failed attempts (423); [response] says how long. */
class UserBlockedException(val response: UserBlockedResponse?) : Exception("User blocked")
