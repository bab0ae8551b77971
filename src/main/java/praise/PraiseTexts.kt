package praise

import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import translations.TranslationsRepository

/** The praise's reason (a translation key, or plain text where none matches) in the user's language; empty without one. */
fun TranslationsRepository.translatePraiseReason(reason: String?): String = reason?.let { getTranslation(it) }.orEmpty()

/** The praised colleagues' names, joined by commas: "Ann, Bob, Cy". */
fun formatRecipientNames(recipients: List<SenderItemResponse>): String =
    recipients.mapNotNull { it.displayName }.joinToString(", ")

fun List<SenderItemResponse>.senderNames(): String = formatRecipientNames(this)
