/*
 * Shows the page subscription button inside the detail activity and keeps it in step with a view
 * model the fragment shares with that activity. onAttach must set subscriptionListener before
 * onViewCreated starts forwarding page-state changes to it. The two show methods restyle the
 * button and bind its label to a text from the view model.
 */
package evtaria

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.base.BaseBindingFragment
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailViewModel
import com.quaranix.winside.engage.android.R
import app.binding.delegates.viewBinding

class PageInfoFragment : BaseBindingFragment(R.layout.page_info_fragment, 26) {
   /**
    * Read from the "senderId" argument, and an empty string when the bundle or that key is
    * missing.
    */
   val senderId: String by lazy { PageInfoLazyProvider(this, 1)() as String }
   /**
    * Assigned in onAttach only when the host is EvtaRiaDetailActivity; reading it under
    * any other host throws.
    */
   lateinit var subscriptionListener: EvtaRiaDetailActivity
   /**
    * ownerProducer returns the host activity, so this is the activity's view model instance and
    * not one owned by the fragment.
    */
   val viewModel: EvtaRiaDetailViewModel by viewModels(
       ownerProducer = { PageInfoLazyProvider(this, 0)() as FragmentActivity },
   )
   val binding by viewBinding(PageInfoBindingFunction)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // Lets LiveData expressions in the layout update for as long as the view lives.
            lifecycleOwner = viewLifecycleOwner
            pageSubscribe.let {
                // Visible only when the account's permissions contain FOLLOW_PAGE, and gone
                // otherwise.
                it.visibility = if (this@PageInfoFragment.viewModel.featureManager.account.permissions.contains("FOLLOW_PAGE")) View.VISIBLE else View.GONE
                it.setOnClickListener(PageInfoClickListener(this@PageInfoFragment, 0))
            }
        }
        viewModel.run {
            pageState.observe(viewLifecycleOwner) { subscriptionListener.onPageStateUpdated(it) }
            titleRawBumpResponse.observe(viewLifecycleOwner) {
                // A null response or a null error becomes 200. For example, a response that
                // carries no error is handled as code 200.
                renderEmptyStateOrCheckPermissions(it?.error ?: 200)
            }
        }
    }

    fun showAutoSubscribeState() {
        binding.pageSubscribe.run {
            visibility = View.VISIBLE
            background = ContextCompat.getDrawable(requireContext(), R.drawable.auto_subscribe_page_background)
            val buttonText = binding.pageSubscribeText
            // The label keeps following the auto-subscribed text until the view is destroyed.
            viewModel.autoSubscribedButtonText.observe(viewLifecycleOwner) { buttonText.text = it }
        }
    }

    fun showSubscribedState() {
        binding.pageSubscribe.run {
            visibility = View.VISIBLE
            background = ContextCompat.getDrawable(requireContext(), R.drawable.ripple_subscribed_page_background)
            val buttonText = binding.pageSubscribeText
            // The label keeps following the unsubscribe text until the view is destroyed.
            viewModel.unsubscribeButtonText.observe(viewLifecycleOwner) { buttonText.text = it }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EvtaRiaDetailActivity) {
            subscriptionListener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.pageState.removeObservers(this)
    }
}
