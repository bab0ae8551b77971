package utils

import app.core.SourceValidationViewModel
import java.security.SecureRandom
import share.SourceInfo
import translations.TranslationsRepository

private const val CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

/** [length] random letters and digits. */
fun randomString(length: Int): String {
    val random = SecureRandom()
    return String(CharArray(length) { CHARACTERS[random.nextInt(CHARACTERS.length)] })
}

/** The four texts translated together, emitted once each required one is there. */
fun sourcesOf(
    first: SourceInfo,
    second: SourceInfo,
    third: SourceInfo,
    fourth: SourceInfo,
    translationsRepository: TranslationsRepository,
): SourceValidationViewModel = SourceValidationViewModel(first, second, third, fourth, translationsRepository)
