// Stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), which no registry here
// serves. It keeps what the app reports in memory instead of sending it; only the members the app calls.
package com.google.firebase.crashlytics

class FirebaseCrashlytics {
    val logs: MutableList<String> = mutableListOf()
    val customKeys: MutableMap<String, String> = linkedMapOf()
    val recordedExceptions: MutableList<Throwable> = mutableListOf()

    fun log(message: String) {
        logs.add(message)
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }
}
