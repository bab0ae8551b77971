package com.quaranix.messenger.android.io.network

/** A download whose response was not successful or could not be stored. */
object UnsuccessfulRequestException : Exception("Unsuccessful request") {
    private fun readResolve(): Any = UnsuccessfulRequestException
}
