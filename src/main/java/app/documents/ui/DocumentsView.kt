package app.documents.ui

/** The screen hosting the documents folders; its folder list fragments attach to it. */
interface DocumentsView

/** The folder list's host, under the name the list uses. */
typealias CommunityScope = DocumentsView
