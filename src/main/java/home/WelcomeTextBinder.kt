package home

import androidx.lifecycle.Observer
import databinding.FragmentHomeChannelsBinding

/** Kind 3: the channel list's welcome line (the user's name in it) over the empty state. */
class WelcomeTextBinder(private val binding: FragmentHomeChannelsBinding, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        binding.textViewEmptyStateWelcome.text = value
    }
}
