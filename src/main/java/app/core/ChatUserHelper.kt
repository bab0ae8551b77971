package app.core

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import com.quaranix.winside.engage.android.R

class ChatUserHelper(private val context: Context, private val storage: SharedPrefsStorage) {

    /**
     * Null, empty or unparsable colour strings give light grey instead of throwing.
     */
    fun parseColor(color: String?): Int {
        return try {
            if (TextUtils.isEmpty(color)) {
                ContextCompat.getColor(context, R.color.light_grey)
            } else {
                Color.parseColor(color)
            }
        } catch (e: IllegalArgumentException) {
            ContextCompat.getColor(context, R.color.light_grey)
        }
    }

    fun isCurrentUser(userId: String?): Boolean {
        // With no stored user id, no one counts as the current user.
        if (userId != null && storage.getUserId().isNotBlank()) {
            return userId == storage.getUserId()
        }
        return false
    }

    fun containsCurrentUser(contacts: List<CommunityFile>): Boolean {
        // With a blank stored id, this returns false even if a contact's id is also blank.
        return if (storage.getUserId().isBlank()) {
            false
        } else {
            contacts.map { it.id }.contains(storage.getUserId())
        }
    }

    /** Whether a manager may edit the profile of [userId]: a known user other than the current one. */
    fun isManageable(userId: String?): Boolean = userId != null && !isCurrentUser(userId)

    /** The signed-in session the helper reads. */
    val session: Session get() = Session(storage.getUserId())

    /** The signed-in user as the chat sees it; blank when no one is signed in. */
    class Session(val currentUserId: String)
}
