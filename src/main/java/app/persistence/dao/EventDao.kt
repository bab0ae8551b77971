/*
 * Writes Event objects into the event table one row at a time. Each event is flattened into
 * ContentValues, with nested objects turned into JSON strings by a shared Moshi instance. It is
 * then inserted with replace-on-conflict in its own transaction, and insertAll repeats this for
 * each event.
 */
package app.persistence.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import app.prefs.shared.Converters
import app.timeline.tracking.Event
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.model.receive.ParticipantsLimit
import com.quaranix.messenger.android.io.model.receive.ParticipationPermission
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.squareup.moshi.Moshi

/** Data access for the `event` table; its reads are written by their callers. */
class EventDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val converters = Converters()

    /** Stores [event], replacing the row of the same id. */
    fun insertEvent(event: Event) {
        val values = ContentValues().apply {
            put("id", event.id)
            put("slug", event.slug)
            put("typeName", event.typeName)
            put("created", event.created)
            put("modified", event.modified)
            put("displayNameInitials", event.displayNameInitials)
            put("displayName", event.displayName)
            put("color", event.color)
            put("visibilityName", event.visibilityName)
            // A null nested object stores NULL; otherwise Moshi writes it as JSON through an
            // adapter for its type. The other nested columns below follow the same pattern.
            put("imageUrls", event.imageUrls?.let { moshi.adapter(ImageUrls::class.java).toJson(it) })
            put("defaultLanguage", event.defaultLanguage)
            put("usedLanguage", event.usedLanguage)
            put("deleted", event.deleted)
            put("name", event.name)
            put("place", event.place)
            put("description", event.description)
            put("startDate", event.startDate)
            put("endDate", event.endDate)
            put("timezone", event.timezone)
            put("fullDay", event.fullDay)
            put("showParticipants", event.showParticipants)
            put("requestDefiniteAnswer", event.requestDefiniteAnswer)
            // The enum is stored by its name, or as NULL when there is no status.
            put("status", event.status?.name)
            put("attendingCount", event.attendingCount)
            put("isPublic", event.isPublic)
            put("limitedParticipants", event.limitedParticipants?.let { moshi.adapter(ParticipantsLimit::class.java).toJson(it) })
            put("participationPermission", event.participationPermission?.let { moshi.adapter(ParticipationPermission::class.java).toJson(it) })
            put("host", event.host?.let { moshi.adapter(SenderItemResponse::class.java).toJson(it) })
        }
        database.runInTransaction {
            // With CONFLICT_REPLACE, SQLite removes any row the new one conflicts with on a unique
            // or primary key, then inserts it.
            database.openHelper.writableDatabase.insert("event", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }

    /** Stores [events], each replacing the row of the same id. */
    fun insertAll(events: List<Event>) = events.forEach(::insertEvent)

    private companion object {
        val moshi: Moshi = Moshi.Builder().build()
    }
}
