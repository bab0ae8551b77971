/*
 * Holds the text of the non-native app screen: the button label and the message above it.
 */
package app.base

data class NonNativeAppTranslationsUiModel(
    val buttonLabel: String,
    val nonNativeText: String
)
