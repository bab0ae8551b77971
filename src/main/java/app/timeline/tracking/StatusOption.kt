package app.timeline.tracking

import androidx.annotation.DrawableRes
import com.quaranix.messenger.android.io.model.EventStatus

/** One answer of the event status sheet. */
data class StatusOption(val label: String, val value: EventStatus, @DrawableRes val icon: Int)
