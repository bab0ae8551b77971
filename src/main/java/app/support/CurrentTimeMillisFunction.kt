package app.support

// Function reference to System.currentTimeMillis
object CurrentTimeMillisFunction : () -> Long {
    override fun invoke(): Long {
        // Wall-clock milliseconds since the epoch, which jump if the device clock is changed.
        return System.currentTimeMillis()
    }
}
