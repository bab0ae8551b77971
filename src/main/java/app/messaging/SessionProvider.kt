package app.messaging

/** Brings the local channels and contacts in step with the server; [sync] starts a run. */
interface SessionProvider {
    fun sync()
}
