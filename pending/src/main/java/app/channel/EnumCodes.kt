/*
 * Maps ordinal positions to constants of one of three enum types chosen by whichOne: 1 gives
 * ChannelOption, 2 gives NewsItemAdapterHolder, and any other value gives LatestFilesDao.
 */
package app.channel

import app.core.PropertyMapRecord

class EnumCodes(whichOne: Int) {
    val mapping = PropertyMapRecord(
        when (whichOne) {
            1 -> ChannelOption.values()
            2 -> NewsItemAdapterHolder.values()
            else -> LatestFilesDao.values()
        }.asIterable().withIndex().associateTo(HashMap<Int, Any>()) { it.index to it.value }
    )

    /**
     * Ignores marker and passes whichOne on as 1, 2 or 0.
     */
    constructor(whichOne: Int, marker: Int) : this(
        when (whichOne) {
            1 -> 1
            2 -> 2
            else -> 0
        }
    )

    /**
     * Always casts to LatestFilesDao, so it only suits instances built with whichOne other than 1
     * or 2.
     */
    fun fromIndex(index: Int) = mapping.fromKey(index) as LatestFilesDao
    fun indexOf(value: LatestFilesDao) = (mapping.toKey(value) as Number).toInt()
    fun indexOf(value: ChannelOption) = (mapping.toKey(value) as Number).toInt()
    fun indexOf(value: NewsItemAdapterHolder) = (mapping.toKey(value) as Number).toInt()
}
