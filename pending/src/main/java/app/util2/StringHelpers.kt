/*
 * Stateless helpers for assembling and trimming strings, combining a hash, looking up Moshi
 * adapters, and turning integer codes into names for positions, states and result codes. Each
 * works only on its arguments. Unknown codes give the text "null", except in positionName, which
 * throws.
 */
package app.util2

import app.text.TextSource
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.builder.MessageBuilder
import app.config.ConfigSource
import app.model.Message
import app.reflect.TypeToken
import app.value.NamedValue
import app.check.NullCheckedValue

/**
 * The sum and product wrap on overflow; e.g. "a" (hash 97), value 3, mul 31 gives (97 + 3) * 31 =
 * 3100.
 */
fun combineHash(s: String, value: Int, mul: Int): Int = (s.hashCode() + value) * mul

/**
 * Asks Moshi for an adapter with no qualifier annotations, passing name along with the type.
 */
fun adapterForClass(moshi: Moshi, type: Class<*>, name: String, expression: String): JsonAdapter<*> = moshi.adapter<Any>(type, emptySet(), name)

fun adapterForType(moshi: Moshi, type: TypeToken, name: String, expression: String): JsonAdapter<*> = moshi.adapter<Any>(type, emptySet(), name)

fun buildString(capacity: Int, text: String, expression: String): String = buildString(capacity) { append(text) }

/**
 * Drops the first end characters and the last count; e.g. ("abcdef", 1, 2) gives substring(2, 5) =
 * "cde". Throws if end exceeds length minus count.
 */
fun trimRange(s: String, count: Int, end: Int): String = s.substring(end, s.length - count)

fun concatFour(cs: String, value: Int, cs2: String, cs3: Int): String = buildString {
    append(cs)
    append(value)
    append(cs2)
    append(cs3)
}

/**
 * Appends to the caller's builder, so the result also holds any text it had before.
 */
fun appendThree(builder: StringBuilder, first: String, last1: String, last: String): String {
    builder.append(first)
    builder.append(last1)
    builder.append(last)
    return builder.toString()
}

fun newBuilderWith(first: String, second: TextSource, last: String): StringBuilder = StringBuilder(first).append(second).append(last)


/**
 * The source is read once and fed to the builder before build is called.
 */
fun buildMessage(source: ConfigSource, builder: MessageBuilder): Message {
    builder.update(source.read())
    return builder.build()
}


fun newCheckedFormat(value: String, paramName: String, label: String):NamedValue =NamedValue(label)

/**
 * Any non-null value throws ClassCastException; null returns normally.
 */
fun throwIfNotNull(value: NullCheckedValue?) {
    if (value != null) throw ClassCastException()
}


/**
 * Ids 1 to 15 map to names; any other id throws NullPointerException.
 */
fun positionName(id: Int): String = when (id) {
    1 -> "ALL"
    2 -> "TOP_LEFT"
    3 -> "TOP_RIGHT"
    4 -> "BOTTOM_LEFT"
    5 -> "BOTTOM_RIGHT"
    6 -> "TOP"
    7 -> "BOTTOM"
    8 -> "LEFT"
    9 -> "RIGHT"
    10 -> "OTHER_TOP_LEFT"
    11 -> "OTHER_TOP_RIGHT"
    12 -> "OTHER_BOTTOM_LEFT"
    13 -> "OTHER_BOTTOM_RIGHT"
    14 -> "DIAGONAL_FROM_TOP_LEFT"
    15 -> "DIAGONAL_FROM_TOP_RIGHT"
    else -> throw NullPointerException()
}



fun stateName(stateValue: Int): String = when (stateValue) {
    1 -> "CONFIGURED"
    2 -> "STARTED"
    3 -> "RELEASED"
    else -> "null"
}

fun resultCodeName(code: Int): String = when (code) {
    1 -> "OK"
    2 -> "TRANSIENT_ERROR"
    3 -> "FATAL_ERROR"
    4 -> "INVALID_PAYLOAD"
    else -> "null"
}

/**
 * Same table as positionName, but an unknown id gives the text "null" instead of throwing.
 */
fun positionNameOrNull(id: Int): String = when (id) {
    1 -> "ALL"
    2 -> "TOP_LEFT"
    3 -> "TOP_RIGHT"
    4 -> "BOTTOM_LEFT"
    5 -> "BOTTOM_RIGHT"
    6 -> "TOP"
    7 -> "BOTTOM"
    8 -> "LEFT"
    9 -> "RIGHT"
    10 -> "OTHER_TOP_LEFT"
    11 -> "OTHER_TOP_RIGHT"
    12 -> "OTHER_BOTTOM_LEFT"
    13 -> "OTHER_BOTTOM_RIGHT"
    14 -> "DIAGONAL_FROM_TOP_LEFT"
    15 -> "DIAGONAL_FROM_TOP_RIGHT"
    else -> "null"
}
