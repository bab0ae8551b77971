package uimodel

/** The translated texts of one screen, held together for its views. */
interface TranslationsUiModel
