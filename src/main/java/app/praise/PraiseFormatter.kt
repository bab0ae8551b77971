package app.praise

import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import praise.formatRecipientNames
import praise.translatePraiseReason
import translations.TranslationsRepository

/** The parts of a praise row's sentence "**Sender** praise recipients". */
object PraiseFormatter {
    /** The praise's kind in the user's language. */
    fun typeText(translations: TranslationsRepository, type: String?): String = translations.translatePraiseReason(type)

    fun recipientNames(recipients: List<SenderItemResponse>): String = formatRecipientNames(recipients)
}
