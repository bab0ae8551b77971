/*
 * Resets the target's stored like count to zero, flagged migrated.
 */
package app.likes.ui

import com.quaranix.messenger.android.feature.likes.ReactionsViewModel

suspend fun ReactionsViewModel.syncReactions() {
    repository.updateLikes(migrated = true, targetKey = targetKey, count = 0)
}
