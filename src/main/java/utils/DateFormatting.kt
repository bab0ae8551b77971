package utils

import java.text.DateFormat
import java.util.Date

/** The date of this instant (epoch ms) in the device's locale and time zone, e.g. "Mar 5, 2024". */
fun Long.formatDate(): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(this))
