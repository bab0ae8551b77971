package dd

/** A dialog text: the string [res] filled with [args]; 0 means no text. */
class ChoiceItem(val args: Array<String>, val res: Int)
