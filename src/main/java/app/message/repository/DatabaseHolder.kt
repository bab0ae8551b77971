/*
 * Abstract base class that only keeps the CoyoDatabase given to its constructor as a public
 * property.
 */
package app.message.repository

import com.quaranix.messenger.android.io.persistence.CoyoDatabase

abstract class DatabaseHolder(val database: CoyoDatabase)
