package app.model

/**
 * A contact as a list row, with the 35 values the row is built from (no reader names one yet: they
 * are constructor values only).
 */
@Suppress("UNUSED_PARAMETER")
class ContactItem(
    value0: String,
    value1: String,
    value2: String,
    value3: String,
    value4: String,
    value5: String,
    value6: String,
    value7: Boolean?,
    value8: String,
    value9: String,
    value10: String,
    value11: Long?,
    value12: Long?,
    value13: Long?,
    value14: Any?,
    value15: Any?,
    value16: Any?,
    value17: Boolean,
    value18: Any?,
    value19: Any?,
    value20: Boolean,
    value21: Any?,
    value22: Any?,
    value23: Any?,
    value24: Any?,
    value25: Int,
    value26: Any?,
    value27: Boolean,
    value28: Any?,
    value29: Boolean,
    value30: Boolean,
    value31: Boolean,
    value32: Any?,
    value33: Any?,
    value34: Any?,
) {
    companion object
}
