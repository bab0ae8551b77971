/*
 * Each kind sets one part of the comment screen: the header title or its visibility, the empty
 * state versus the list, or whether likes, shares and comments are allowed. Visibility uses the
 * raw Android View constants: 0 for visible, 4 for invisible and 8 for gone.
 */
package app.news

import bindings.FragmentCommentsBinding as CommentsFragmentBinding
import app.setup.hideView as hide
import app.setup.setVisible
import app.ui.show

// Applies comment screen state values to the binding; kind selects which value is handled.
internal class CommentsUiUpdater(private val binding: CommentsFragmentBinding, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                binding.commentsHeader.title.text = value as String?
            }
            1 -> {
                binding.commentsHeader.root.setVisible(value as Boolean)
            }
            2 -> {
                if (value as Boolean) {
                    // When the empty state is invisible (4), a true value leaves both views
                    // unchanged. Otherwise the empty state is shown and the list is hidden.
                    if (binding.commentsEmptyState.visibility != 4) {
                        binding.commentsEmptyState.show()
                        binding.commentsList.hide()
                    }
                } else {
                    binding.commentsEmptyState.hide()
                    binding.commentsList.show()
                }
            }
            3 -> {
                val allowed = value as Boolean
                // Disallowing likes hides the likes container with gone (8) and also clears the
                // flag on the social components.
                binding.socialComponents.binding.likesContainer.visibility = if (allowed) 0 else 8
                binding.socialComponents.likesAllowed = allowed
            }
            4 -> {
                binding.socialComponents.shareAllowed = value as Boolean
            }
            else -> {
                val allowed = value as Boolean
                binding.socialComponents.commentsAllowed = allowed
                // Disallowing comments sets both the list and the comments container to gone (8).
                // Allowing comments makes both visible again.
                val visibility = if (allowed) 0 else 8
                binding.commentsList.visibility = visibility
                binding.socialComponents.binding.commentsContainer.visibility = visibility
            }
        }
    }
}
