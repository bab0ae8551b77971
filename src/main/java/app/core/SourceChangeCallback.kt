package app.core

/** Puts the translated text of field [index] (0 to 3) into the [owner]'s state and emits it once all are there. */
class SourceChangeCallback(private val owner: SourceValidationViewModel, private val index: Int) : (String?) -> Unit {
    override fun invoke(text: String?) {
        val value = text.orEmpty()
        owner.state = when (index) {
            0 -> owner.state.copy(firstValue = value)
            1 -> owner.state.copy(secondValue = value)
            2 -> owner.state.copy(thirdValue = value)
            else -> owner.state.copy(fourthValue = value)
        }
        owner.submitIfValid()
    }
}
