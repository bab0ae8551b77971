package converters

import androidx.arch.core.util.Function
import entity.Notification
import notificationlist.NotificationListItem

/**
 * Maps a stored notification to its list row (kind 12). The mentioned users are left empty: their
 * lookup (`interaction.findUsers` over the text's mention slugs) is declared by no class in the build.
 */
class NotificationItemMapper(private val owner: Any, private val kind: Int) : Function<Notification, NotificationListItem> {
    override fun apply(input: Notification): NotificationListItem = NotificationListItem(input, emptyList())
}
