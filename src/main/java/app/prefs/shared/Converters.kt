package app.prefs.shared

import com.quaranix.messenger.android.io.model.UploadState
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Room type converters of the DAOs, one instance per DAO.
 */
class Converters {
    companion object {
        private val stringMapAdapter = Moshi.Builder().build().adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        )

        /** A contact's custom properties, stored as a JSON object; NULL stays null. */
        @JvmStatic
        fun parseMap(json: String?): LinkedHashMap<String, String>? =
            json?.let { stringMapAdapter.fromJson(it)?.let(::LinkedHashMap) }

        /** An upload state stored by its name; NULL stays null. */
        @JvmStatic
        fun parseUploadState(name: String?): UploadState? = name?.let { UploadState.valueOf(it) }

        @JvmStatic
        fun fromUploadState(state: UploadState?): String? = state?.name

        @JvmStatic
        fun fromMap(map: Map<String, String>?): String? = map?.let { stringMapAdapter.toJson(it) }
    }
}
