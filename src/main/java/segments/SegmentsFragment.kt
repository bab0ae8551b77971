/*
 * Shows the items passed to the constructor in a RecyclerView, using a SegmentsAdapter and a
 * SmootherScrollingLinearLayoutManager. The session, adapter and layout manager are lazy and are
 * built on first use. The view is inflated in onCreateView and wired in onViewCreated, so binding
 * must be set before onViewCreated runs.
 */
package segments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.WikiBaseFragment
import com.quaranix.messenger.android.io.model.receive.SegmentsItemResponse
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import databinding.SegmentsFragmentBinding
import javax.inject.Inject
import app.di2.SessionFactory

class SegmentsFragment(val targetItems: List<SegmentsItemResponse>) : WikiBaseFragment(4) {

    /** The system recreates a shown fragment (a turned device) with this; the items it was given are not kept. */
    constructor() : this(emptyList())

    @Inject
    lateinit var navigatorFactory: SessionFactory

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SegmentsFragmentBinding

    /**
     * First use needs navigatorFactory injected and the fragment attached, otherwise
     * requireActivity throws.
     */
    private val hostNavigator by lazy {
        navigatorFactory.createSession(requireActivity())
    }

    private val adapter by lazy {
        // Built once from targetItems, so a fragment made by the no-argument constructor shows an
        // empty list.
        SegmentsAdapter(targetItems)
    }

    private val layoutManager by lazy {
        // requireContext throws unless the fragment is attached, so this is first read in
        // onViewCreated.
        SmootherScrollingLinearLayoutManager(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SegmentsFragmentBinding.inflate(inflater, container, true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager

        binding.addButton.setOnClickListener {
        }
    }
}
