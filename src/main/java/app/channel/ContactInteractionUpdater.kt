/*
 * Raises the interactions count by one for every contact whose id is in the list. It builds one
 * UPDATE statement with an IN placeholder for each id, binds the ids and runs the statement in a
 * transaction.
 */
package app.channel

import androidx.room.util.appendPlaceholders
import com.quaranix.messenger.android.feature.channel.ChannelViewModel

internal class ContactInteractionUpdater(
    private val viewModel: ChannelViewModel,
    private val contactIds: List<String?>
) {

    fun updateInteractions() {
        val db = viewModel.contactRepository.contactDao.database
        // Fails on the main thread, so callers must run this from a background thread.
        db.assertNotMainThread()
        val builder = StringBuilder()
        builder.append("UPDATE contact set interactions = interactions + 1 WHERE id IN (")
        appendPlaceholders(builder, contactIds.size)
        val statement = db.compileStatement(builder.append(")").toString())
        // SQLite bind indices start at 1, not 0.
        var index = 1
        for (id in contactIds) {
            if (id == null) {
                // IN (NULL) never matches in SQL, so a null id updates no row.
                statement.bindNull(index)
            } else {
                statement.bindString(index, id)
            }
            index++
        }
        db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            // The transaction end and the statement close run in finally, so they also happen when
            // the update throws.
            db.endTransaction()
            statement.close()
        }
    }
}
