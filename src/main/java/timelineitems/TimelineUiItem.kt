package timelineitems

import app.timeline.tracking.TimelineItem
import model.User

/** A timeline item as the list shows it, with the users its texts mention. */
class TimelineUiItem(val item: TimelineItem, var mentionedUsers: List<User> = emptyList())
