package app.setup

import io.ktor.client.plugins.logging.Logger

/** The Ktor client's log (DispatchLambda id 15), written to the shared code's kermit log. */
class LoggerAdapter : Logger {
    override fun log(message: String) {
        co.touchlab.kermit.Logger.d(message)
    }
}
