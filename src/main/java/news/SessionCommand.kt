/*
 * Defines the playback service's rewind and forward buttons. Each entry builds its CommandButton
 * once, when the enum is initialized, with a display name, an icon and a session command named by
 * its CommandButtons value with empty extras.
 */
package news

import android.os.Bundle
import androidx.media3.session.CommandButton
import app.news.CommandButtons
import com.quaranix.winside.engage.android.R

/** The playback service's own buttons: each one's custom command is its [CommandButtons] value. */
enum class SessionCommand(val commandName: CommandButton) {
    REWIND(button(CommandButtons.REWIND, "Rewind", R.drawable.exo_notification_rewind)),
    FORWARD(button(CommandButtons.FORWARD, "Forward", R.drawable.exo_notification_fastforward));

    companion object {
        /**
         * Holds the entries in declaration order: rewind, then forward.
         */
        val ALL = entries.toList()
    }
}

private fun button(command: CommandButtons, name: String, icon: Int): CommandButton = CommandButton.Builder()
    .setDisplayName(name)
    .setIconResId(icon)
    .setSessionCommand(androidx.media3.session.SessionCommand(command.value, Bundle.EMPTY))
    .build()
