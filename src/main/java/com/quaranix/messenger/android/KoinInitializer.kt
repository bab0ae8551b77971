/*
 * Starts the Koin container when the platform creates this provider, which happens before the
 * application's own onCreate. Every data operation does nothing and returns null or zero.
 */
package com.quaranix.messenger.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import unnamed.FunctionDispatcher
import app.setup.DelegatingLambda

/** A [ContentProvider] that starts Koin in [onCreate]. */
class KoinInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        val appDeclaration = DelegatingLambda(3, DelegatingLambda(2, FunctionDispatcher(this, 2)))
        // A second start throws KoinApplicationAlreadyStartedException instead of replacing the
        // running instance.
        @Suppress("UNCHECKED_CAST")
        startKoin(appDeclaration as KoinApplication.() -> Unit)
        // Returning true tells the platform the provider loaded successfully.
        return true
    }

    /**
     * No data is served: queries and type lookups return null, inserts return no Uri, and update
     * and delete report zero affected rows.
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
