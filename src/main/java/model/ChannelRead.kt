package model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** The user has read the channel up to now. */
@Keep
@JsonClass(generateAdapter = true)
data class ChannelRead(val channelId: String, val userId: String)
