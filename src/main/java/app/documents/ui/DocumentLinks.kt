package app.documents.ui

import app.moreoptions.MoreOptionAction

/** A file's web link on the signed-in domain: https://<domain>/files/<sender>/<file>, as the app's file links read. */
class DocumentLinkFormatter(private val domain: String) {
    fun format(item: MoreOptionAction): String = "https://$domain/files/${item.senderId}/${item.id}"
}

/** The list's file links, on the domain the user signed in to. */
val DocumentsFragment.linkFormatter: DocumentLinkFormatter
    get() = DocumentLinkFormatter(requireBaseActivity().appPreferences.getDomain())
