/*
 * Sends text edits to one of several screens, with kind deciding both which type target is cast to
 * and which callback acts. Kind 0 acts after each edit by copying the text into the kudos view
 * model's message. Kinds 1 to 4 act on each change: they update the search term, submit a password
 * code at a set length, or forward the text to a chat box or an input box. Any other kind does
 * nothing. Target must match its kind, or the cast throws ClassCastException.
 */
package app.kudos.ui2

import android.text.Editable
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.feature.search.SearchViewModel
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.views.ChatBoxView
import com.quaranix.messenger.android.views.InputBox
import app.search.SearchResultsFragment
import watcher.SimpleTextWatcher
import java.util.Locale

/**
 * Shared text watcher; [kind] selects which screen [target] belongs to.
 */
class FieldTextWatcher(val target: Any?, val kind: Int) : SimpleTextWatcher() {

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            0 -> {
                editable?.toString()?.lowercase(Locale.US)
                val viewModel = target as CreateKudosViewModel
                viewModel.message.value = editable.toString()
                return
            }
            else -> {
                return
            }
        }
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            1 -> {
                if (sequence != null) {
                    val fragment = target as SearchResultsFragment
                    // Text that is only whitespace posts an empty term, so spaces alone count as a
                    // cleared search.
                    if (sequence.isBlank()) {
                        fragment.viewModel.searchTerm.postValue("")
                    } else {
                        val model: SearchViewModel = fragment.viewModel
                        model.searchTerm.postValue(sequence.toString())
                    }
                }
                return
            }
            2 -> {
                val fragment = target as PasswordFragment
                // Submit once the code reaches the length required by the current mode
                when (fragment.getComplexity().ordinal) {
                    // Ordinal 0 needs exactly 4 characters and ordinal 1 needs exactly 6, so
                    // typing the sixth digit in mode 1 submits but the fifth does not. Because the
                    // check is for equality, text that jumps past the length submits nothing.
                    // Other ordinals never submit.
                    0 -> if (sequence != null && sequence.length == 4) fragment.submitPassword()
                    1 -> if (sequence != null && sequence.length == 6) fragment.submitPassword()
                }
                return
            }
            3 -> {
                (target as ChatBoxView).onMessageChanged(sequence.toString())
                return
            }
            4 -> {
                (target as InputBox).onMessageChanged(sequence.toString())
                return
            }
            else -> {
                return
            }
        }
    }
}
