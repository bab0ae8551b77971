/*
 * Tells DiffUtil whether two list entries are the same item and whether their contents match, for
 * the item type that kind selects. Kinds 0 and 1 both handle WikiArticle, kind 2 handles
 * Attachment, and any other value handles UploadEntry. Identity compares ids, except for upload
 * entries, which use equality for both checks. Items of a type that does not match kind throw a
 * ClassCastException.
 */
package app.wiki.ui

import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

import androidx.recyclerview.widget.DiffUtil

import app.timeline.tracking.AttachmentUpload as UploadEntry

// Item callback shared by several lists; kind selects the item type being compared.
class WikiArticleDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {

  override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
    return when (kind) {
      0 -> (oldItem as WikiArticle) == (newItem as WikiArticle)
      1 -> (oldItem as WikiArticle) == (newItem as WikiArticle)
      2 -> (oldItem as Attachment) == (newItem as Attachment)
      else -> (oldItem as UploadEntry) == (newItem as UploadEntry)
    }
  }

  override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
    return when (kind) {
      0 -> hasSameId(oldItem as WikiArticle, newItem as WikiArticle)
      1 -> hasSameId(oldItem as WikiArticle, newItem as WikiArticle)
      2 -> (oldItem as Attachment).id == (newItem as Attachment).id
      else -> (oldItem as UploadEntry) == (newItem as UploadEntry)
    }
  }

  /**
   * Because only the id is compared, an edited article with the same id counts as a changed item,
   * not a new one.
   */
  fun hasSameId(oldItem: WikiArticle, newItem: WikiArticle): Boolean {
    return oldItem.id == newItem.id
  }
}
