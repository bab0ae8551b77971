/*
 * Renders a loaded resource onto the file details screen, choosing its job by kind. Kind 0 fills
 * the content area from a FileDetails, and any other kind fills the timeline header from
 * CommentCounts. In both modes a LoadedState shows the content, a Failure shows a loading or
 * progress view instead, and an ErrorState shows the content again plus a toast. The kind 0 path
 * writes through both the content binding and the activity's own binding, and hands the details to
 * the comments fragment hosted in fileDetailsCommentsFragment. A state that matches none of the
 * three branches changes nothing.
 */
package app.filedetails

import android.view.View
import android.view.ViewGroup
import app.timeline.tracking.CommentCounts
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import com.quaranix.winside.engage.android.R
import dc.TimestampKey
import app.community.ui.showToast
import ig.ErrorState
import ig.Failure
import ig.LoadedState
import ig.Resource
import mc.ActivityFileDetailsViewContentBinding
import app.core.dpToPx
import app.core.isToday
import app.setup.isImage
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Runs once per emitted state; kind is fixed at construction, so one instance serves only one of
 * the two modes.
 */
class FileDetailsObserver(
        private val binding: ActivityFileDetailsViewContentBinding,
        private val activity: FileDetailsActivity,
        private val kind: Int
) : Function1<Resource<*>, Unit> {
    override fun invoke(state: Resource<*>) {
        when (kind) {
            0 -> {
                when (state) {
                    is LoadedState -> {
                        // The data may be null even in a LoadedState; then every field update
                        // below is skipped, but the loading view is still swapped for the content
                        // at the end of this branch.
                        val file = state.data as FileDetails?
                        if (file != null) {
                            val description = file.description
                            binding.descriptionText.text = description

                            val descriptionText = binding.descriptionText
                            val descriptionLabel = binding.descriptionLabel

                            // isNullOrBlank treats null, empty and whitespace-only text alike, so
                            // a description of "  " hides both label and text.
                            if (!description.isNullOrBlank()) {
                                descriptionLabel.visibility = View.VISIBLE
                                descriptionText.visibility = View.VISIBLE
                            } else {
                                descriptionLabel.visibility = View.GONE
                                descriptionText.visibility = View.GONE
                            }

                            // Comments container height depends on the permissions
                            val isCommentAllowed = file.permissions?.comment == true
                            val isLikePermitted = file.permissions?.like == true
                            // without any permission the comments container is collapsed
                            val isNoPermission = !isCommentAllowed && !isLikePermitted
                            val container = activity.binding.fileDetailsFragmentContainer
                            // Worked cases: comment allowed gives MATCH_PARENT whatever the like
                            // flag is; like only gives dpToPx(88); null permissions make both
                            // flags false and collapse the container to 0. The height is written
                            // into the container's existing layout params.
                            activity.binding.fileDetailsFragmentContainer.layoutParams.height = when {
                                isCommentAllowed -> ViewGroup.LayoutParams.MATCH_PARENT
                                isNoPermission -> 0
                                else -> dpToPx(88)
                            }

                            // Like/comment
                            val supportFragmentManager = activity.supportFragmentManager
                            (supportFragmentManager
                                    .findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?)
                                    ?.binding?.socialComponents?.let { socialComponents ->
                                        val likes = file.likeCountResponse?.count ?: 0
                                        // Missing counts default to 0, so the social row always
                                        // receives two numbers.
                                        val comments = file.commentCount ?: 0
                                        socialComponents.setup(likes, comments, container)
                                    }

                            // Date handling
                            val modified = file.modified
                            val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
                            val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                            // Both formats follow the device locale. A change made today shows
                            // only the short time, and any older one shows a medium date. modified
                            // is used as epoch milliseconds both ways, since DateFormat.format
                            // accepts a Number and Date(modified) builds from the same value.
                            val modifiedTxt = if (modified.isToday()) {
                                // Today
                                timeFormat.format(modified)
                            } else dateFormat.format(Date(modified))
                            binding.modifiedText.text = modifiedTxt

                            // Image or attachment
                            val contentType = file.contentType
                            val attachment = binding.attachmentLayout
                            val image = binding.imagePreview
                            // A null content type counts as not an image, so such files fall back
                            // to the attachment view.
                            if (contentType != null && contentType.isImage()) {
                                image.visibility = View.VISIBLE
                                attachment.attachmentContainer.visibility = View.GONE
                                // The load request is given a TimestampKey built from the
                                // modification time before the preview becomes its target; tapping
                                // the preview passes the whole file to the activity's openUrl.
                                activity.imageLoader
                                        .load(file.downloadPath)
                                        .C(TimestampKey(file.modified))
                                        .c()
                                        .into(image)
                                image.setOnClickListener { activity.openUrl(file) }
                            } else {
                                image.visibility = View.GONE
                                attachment.attachmentContainer.visibility = View.VISIBLE
                                attachment.attachmentView.showAttachment(file.toAttachment())
                            }

                            // pass the details to the comments fragment
                            (supportFragmentManager
                                    .findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?)
                                    ?.let { commentsFragment ->
                                        commentsFragment.setFileDetails(file)

                                        // Setup reaction view
                                        activity.updateSocialComponents(file)
                                    }
                        }
                        // Runs for any LoadedState, null data included, so the loading view never
                        // stays up after a load. The comments fragment only receives the details,
                        // and the reaction view is only refreshed, when that fragment is attached.
                        binding.loadingView.visibility = View.GONE
                        binding.contentLayout.visibility = View.VISIBLE
                    }
                    is Failure -> {
                        // A Failure is shown as still loading: the content is hidden and the
                        // loading view takes its place.
                        binding.loadingView.visibility = View.VISIBLE
                        binding.contentLayout.visibility = View.GONE
                    }
                    is ErrorState -> {
                        binding.loadingView.visibility = View.GONE
                        binding.contentLayout.visibility = View.VISIBLE
                        // An ErrorState keeps the content visible; a null message falls back to
                        // the shared unknown error string.
                        val errorMessage = state.message ?: activity.getString(R.string.shared_unknown_error)
                        showToast(activity, errorMessage)
                    }
                }
            }
            else -> {
                // Any kind other than 0 drives the timeline header; state.data must then be a
                // CommentCounts, or the cast throws.
                when (state) {
                    is LoadedState -> {
                        val header = binding.timelineHeader
                        header.binding.headerLayout.headerContent.visibility = View.VISIBLE
                        header.binding.headerProgress.visibility = View.GONE
                        // Copies a default TimelineItem with only the two comment fields replaced,
                        // so every other field keeps its default when bound.
                        val timelineItem = TimelineItem().copy(
                            commentsCount = (state.data as CommentCounts).commentsCount,
                            commentCounts = (state.data as CommentCounts).commentCounts
                        )
                        binding.timelineHeader.bind(timelineItem, activity, activity)
                    }
                    is Failure -> {
                        // Mirrors the content mode: a Failure swaps the header content for its
                        // progress view.
                        val header = binding.timelineHeader
                        header.binding.headerLayout.headerContent.visibility = View.GONE
                        header.binding.headerProgress.visibility = View.VISIBLE
                    }
                    is ErrorState -> {
                        val header = binding.timelineHeader
                        header.binding.headerLayout.headerContent.visibility = View.VISIBLE
                        header.binding.headerProgress.visibility = View.GONE
                        val errorMessage = state.message ?: activity.getString(R.string.shared_unknown_error)
                        showToast(activity, errorMessage)
                    }
                }
            }
        }
    }
}
