/*
 * Shows a wiki article's widgets in a bottom sheet that opens at full height. It reads the current
 * article from the ViewModel scoped to the host activity, then observes the repository's widget
 * list for that article and gives each list to the adapter. Tapping an article in the list closes
 * the sheet and forwards that article to the host activity, which must implement WikiClickListener
 * for the hand-off to work.
 */
package app.wiki.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogWikiArticleBinding

class WikiArticleDialogFragment : BottomSheetDialogFragment(), WikiClickListener {

    /**
     * Scoped to the activity, so this sheet shares one ViewModel instance with the activity and
     * with any other component that asks for it the same way.
     */
    private val viewModelProvider by viewModels<WikiArticleViewModel>(ownerProducer = { requireActivity() })

    private lateinit var binding: DialogWikiArticleBinding
    /**
     * Set only in onAttach, and only when the host implements WikiClickListener; otherwise reading
     * it in onWikiArticleClick throws UninitializedPropertyAccessException.
     */
    private lateinit var parentWikiClick: WikiClickListener

    /**
     * Created on first use with this fragment as its click listener, so taps in the list arrive at
     * onWikiArticleClick.
     */
    private val adapter by lazy { WikiArticleAdapter2(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Each article emission starts a new observation of that article's widgets, while a null
        // resource or null data leaves the current list on screen; a missing senderId is sent as
        // an empty string.
        viewModelProvider.combinedState.observe(viewLifecycleOwner) { (_, resource) ->
            resource?.data?.let { wikiArticle ->
                viewModelProvider.wikiAppRepository.getArticles(
                    wikiArticle.appId,
                    wikiArticle.senderId ?: "",
                    wikiArticle.id,
                    false
                ).observe(viewLifecycleOwner) { widgets ->
                    adapter.submitList(widgets)
                }
            }
        }
        // Uses the binding made in onCreateView, which runs after setupDialog and replaces the
        // binding assigned there.
        with(binding){
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
            closeButton.setOnClickListener { dismiss() }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Expand the sheet to full height once shown
            setOnShowListener { dialogInterface ->
                val d = dialogInterface as BottomSheetDialog
                val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    val layoutParams = bottomSheet.layoutParams
                    // The height must be MATCH_PARENT before expanding, or STATE_EXPANDED only
                    // grows the sheet to its content height.
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    bottomSheet.layoutParams = layoutParams
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val dialogView = LayoutInflater.from(context).let {
            DialogWikiArticleBinding.inflate(it, null, false).apply {
                binding = this
            }
        }.root
        dialog.setContentView(dialogView)
    }

    override fun onWikiArticleClick(wikiArticle: WikiArticle) {
        // Dismisses first, then passes the article to the host listener.
        dismiss()
        parentWikiClick.onWikiArticleClick(wikiArticle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WikiClickListener) {
            parentWikiClick = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DialogWikiArticleBinding.inflate(inflater, container, false)
        return binding.root
    }
}
