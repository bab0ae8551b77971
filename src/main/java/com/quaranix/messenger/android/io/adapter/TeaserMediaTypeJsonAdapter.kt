/*
 * Moshi converter for TeaserMediaType, keyed on each constant's type text.
 */
package com.quaranix.messenger.android.io.adapter

import com.quaranix.messenger.android.io.persistence.data.TeaserMedia.TeaserMediaType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

internal class TeaserMediaTypeJsonAdapter {

    /**
     * Searches all constants for an exact, case-sensitive match. Unknown text throws
     * JsonDataException, which fails the whole parse instead of yielding null.
     */
    @FromJson
    fun fromJson(type: String): TeaserMediaType =
        TeaserMediaType.values().find { it.type == type }
            ?: throw JsonDataException("Unknown type: $type")

    @ToJson
    fun toJson(teaserMediaType: TeaserMediaType): String = teaserMediaType.type
}
