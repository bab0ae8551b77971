/*
 * Shows the likers of a target as a list inside the fragment's dialog. onCreateView inflates the
 * binding, and onViewCreated then wires it up. The adapter, built lazily from reactionRenderer and
 * the activity-bound Navigator, receives each paged list from the view model, and the title
 * follows titleFor. onPermissionsChanged navigates through the same Navigator and, on failure,
 * toasts the view model's subtitle.
 */
package app.likes.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.LikesListBinding
import app.di2.SessionFactory
import base.FeatureManager
import app.navigation.Navigator
import app.prefs.shared.SharedPrefsStorage
import app.timeline.PermissionsCallback
import app.timeline.tracking.CommentCounts as CommunityStatement
import app.wiki.ui.BaseFragment
import com.quaranix.messenger.android.feature.likes.ReactionsViewModel
import com.quaranix.winside.engage.android.R
import kotlin.Any as r_2
import imagecache.ImageLoader

class LikesListFragment : BaseFragment(3), PermissionsCallback {

    companion object {
        const val INITIAL_STATE = 0
    }
    
    /**
     * Set in onCreateView, and onViewCreated relies on that call having run first, because reading
     * it earlier throws.
     */
    lateinit var binding: LikesListBinding

    private val viewModel by viewModels<ReactionsViewModel>()
    
    lateinit var navigator: SessionFactory
    lateinit var navigation: r_2
    lateinit var eventTracker: SharedPrefsStorage
    
    lateinit var resourceProvider: ImageLoader
    private val presenter by lazy { Navigator(requireActivity()) }

    lateinit var reactionRenderer: FeatureManager

    /**
     * Created on first read in onViewCreated, so reactionRenderer must be assigned by then; it is
     * kept for the fragment's life, not per view.
     */
    private val adapter by lazy { ReactionsAdapter(reactionRenderer, presenter) }
    
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }

    override fun onPermissionsChanged(sender: CommunityStatement) {
        try {
            presenter.navigate(sender)
        } catch (error: Exception) {
            // Clearing first keeps a single toast observer however often navigation fails. It is
            // owned by the fragment, so it outlives the view, and a subtitle already set is
            // toasted at once.
            viewModel.subtitle.removeObservers(this)
            viewModel.subtitle.observe(this, FunctionCallback { messageRes ->

                Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
            })
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        
        binding.closeButton.setOnClickListener { 

            // Goes through the sheet's dispatcher so registered back callbacks run, the same as a system
            // back press on the sheet: it closes the sheet, not the screen under it.
            (requireDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        }

        viewModel.pagedList.observe(viewLifecycleOwner) { pagedList->
 
            adapter.submitList(pagedList)
        }

        // The observer receives a string resource id and resolves it here, with the view's
        // lifecycle as owner.
        viewModel.titleFor(R.string.like_list_title).observe(viewLifecycleOwner, FunctionCallback { resId->
 
            binding.title.text = getString(resId)
        })
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        
        binding = LikesListBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        
        // Drops the list observer that onViewCreated added for this view.
        viewModel.pagedList.removeObservers(viewLifecycleOwner)
    }
}
