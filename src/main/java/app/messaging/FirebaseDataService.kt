package app.messaging

/** The push service's data: [refresh] fetches the device's push token again and stores it. */
interface FirebaseDataService {
    fun refresh()

    fun load() = refresh()
}
