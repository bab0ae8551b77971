package rendering

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/** A message time as a row shows it: [timeRenderer] for today's, [dateRenderer] for older ones. */
open class DayRenderer(
    val timeRenderer: Renderer = Renderer(DateTimeFormat.shortTime()),
    val dateRenderer: Renderer = Renderer(DateTimeFormat.shortDate()),
) {
    /** A day as the chat's day headers show it. */
    open fun render(dateTime: DateTime): String = dateRenderer.render(dateTime)

    class Renderer(private val formatter: DateTimeFormatter) {
        fun render(dateTime: DateTime): String = formatter.print(dateTime)
    }
}
