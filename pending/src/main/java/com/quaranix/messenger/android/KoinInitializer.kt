package com.quaranix.messenger.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import gy.a_2
import org.koin.core.error.KoinApplicationAlreadyStartedException
import unnamed.OwnerCallback
import app.setup.AppDeclarationWrapper

/** A [ContentProvider] that starts Koin in [onCreate]. */
class KoinInitializer : ContentProvider() {

    /**
     * Content providers are created before Application.onCreate, so Koin is already running when
     * CoyoApplication.onCreate starts.
     */
    override fun onCreate(): Boolean {
        val appDeclaration = AppDeclarationWrapper(3, AppDeclarationWrapper(2, OwnerCallback(this, 2)))
        // The check and the assignment share one lock, so a second start throws instead of
        // replacing the running instance.
        synchronized(a_2.a) {
            val koinApplication = fy.a_2()
            if (a_2.b != null) {
                throw KoinApplicationAlreadyStartedException("A Koin Application has already been started")
            }
            // Stored before appDeclaration runs. If the declaration throws, a_2.b stays set and
            // any later start fails as already started.
            a_2.b = koinApplication.a
            appDeclaration.invoke(koinApplication)
            koinApplication.a.i()
        }
        return true
    }

    /**
     * Nothing is exposed: queries return null and writes report 0 rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
