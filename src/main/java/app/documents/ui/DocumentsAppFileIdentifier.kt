/*
 * Names one file by sender id and file id; being a data class, two identifiers with equal ids are
 * equal.
 */
package app.documents.ui

data class DocumentsAppFileIdentifier(val senderId: String, val fileId: String)
