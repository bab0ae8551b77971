/*
 * Reads target type text through TargetTypeEnum.fromValue and falls back to BLOG_ARTICLE when the
 * input is null or fromValue returns null. Writing emits the enum's value.
 */
package com.quaranix.messenger.android.io.adapter

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Keep
internal class TargetTypeEnumAdapter {
    @FromJson
    fun fromJson(input: String?): TargetTypeEnum = input?.let { TargetTypeEnum.fromValue(it) }
        ?: TargetTypeEnum.BLOG_ARTICLE

    @ToJson
    fun toJson(targetTypeEnum: TargetTypeEnum): String = targetTypeEnum.value
}
