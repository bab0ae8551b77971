package com.quaranix.messenger.android.feature.contactdetails

import extensions.buildTitle
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import app.base.BaseActivity
import app.contactdetails.ActivityEventHandler
import app.contactdetails.ContactDetailsFragment
import app.contactdetails.FollowState
import app.contactdetails.ContactHeader
import app.contactdetails.ContactHeaderBinder
import app.contactdetails.ContactInsetsListener
import app.contactdetails.ViewModelEventHandler
import app.databinding.ActivityContactDetailsBinding
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserActivity
import com.quaranix.messenger.android.views.LoadingIndicator
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A colleague's profile screen, opened with the extra "contactId". The extras are the arguments
 * of the details fragment it hosts. The share screen also passes "sharedAvatar" and
 * "editProfileEnabled" (the user's own profile with a shared picture as its new avatar), which
 * nothing here reads: the profile's avatar editing is not in.
 */
class ContactDetailsActivity : BaseActivity(), app.contactdetails.PhoneClickListener {
    /** The profile's model, shared with the details fragment. */
    val viewModel: ContactDetailsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(shouldShowNavigation())
        // The header is drawn behind the status bar; the insets listener moves the content below it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding.root.setOnApplyWindowInsetsListener(ContactInsetsListener(binding, this))
        // A missing contact is fetched; a loaded one sets the follow state and its header's text, with which the
        // header shows its pictures.
        viewModel.contact.switchMap { ViewModelEventHandler(viewModel, 0)(it) as LiveData<*>? }.observe(this) {
            ActivityEventHandler(this, 0)(it)
        }
        // The details fragment lays out a row per field of the loaded contact, so it comes in once the contact
        // is there (a recreated activity gets its fragment back from the saved state).
        viewModel.contact.observe(this) { contact ->
            invalidateOptionsMenu()
            contact?.let { binding.collapsingToolbar.title = it.buildTitle() }
            if (contact != null && supportFragmentManager.findFragmentById(R.id.contactDetailsContainer) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.contactDetailsContainer, ContactDetailsFragment::class.java, intent.extras)
                    .commit()
            }
        }
        viewModel.loadStatus.observe(this) { invalidateOptionsMenu() }
        viewModel.allowBlankFields.observe(this) { invalidateOptionsMenu() }
        viewModel.toastEvent.observe(this) { ActivityEventHandler(this, 1)(it) }
        viewModel.isSaving.observe(this) { ActivityEventHandler(this, 2)(it) }
        viewModel.navigationEvent.observe(this) { ActivityEventHandler(this, 3)(it) }
        viewModel.messageButtonLabel.observe(this) { invalidateOptionsMenu() }
        viewModel.callButtonLabel.observe(this) { invalidateOptionsMenu() }
        viewModel.reportLabel.observe(this) { invalidateOptionsMenu() }
        viewModel.blockLabel.observe(this) { invalidateOptionsMenu() }
        // Back in edit mode asks the details whether to leave it (a discard question when something changed).
        onBackPressedDispatcher.addCallback(this) {
            if (viewModel.allowBlankFields.value == true) viewModel.isLoading.value = true else finish()
        }
    }

    /** One's own profile has an edit action, which saves while editing; a colleague's has message, report, block and follow. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (viewModel.loadStatus.value == FollowState.ME) {
            menu.add(Menu.NONE, R.id.contactDetailsEdit, Menu.NONE, ViewModelEventHandler(viewModel, 2)(null) as String)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else if (viewModel.contact.value != null) {
            // A colleague's profile has the message action, which opens the chat with them.
            menu.add(Menu.NONE, R.id.contactDetailsMessage, Menu.NONE, viewModel.messageButtonLabel.value)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // With valid numbers among the profile's phone fields, the call action offers them in the phone numbers sheet.
            if (viewModel.phoneNumbers.isNotEmpty()) menu.add(Menu.NONE, R.id.contactDetailsCall, Menu.NONE, viewModel.callButtonLabel.value)
            // Reporting or blocking the colleague opens the report form in that mode.
            menu.add(Menu.NONE, R.id.contactDetailsReport, Menu.NONE, viewModel.reportLabel.value)
            menu.add(Menu.NONE, R.id.contactDetailsBlock, Menu.NONE, viewModel.blockLabel.value)
            // Once the contact's follow state is known, the follow action flips it (FollowToggleCoroutine).
            val follow = viewModel.loadStatus.value
            if (follow == FollowState.FOLLOWING || follow == FollowState.NOT_FOLLOWING) {
                menu.add(Menu.NONE, R.id.contactDetailsFollow, Menu.NONE,
                    getString(if (follow == FollowState.FOLLOWING) R.string.contact_unfollow else R.string.contact_follow))
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.contactDetailsMessage) {
            viewModel.openChat()
            return true
        }
        if (item.itemId == R.id.contactDetailsCall) {
            app.contactdetails.PhoneNumbersBottomSheet(this).apply { phoneNumbers = viewModel.phoneNumbers }.show(supportFragmentManager, null)
            return true
        }
        if (item.itemId == R.id.contactDetailsReport || item.itemId == R.id.contactDetailsBlock) {
            startActivity(android.content.Intent(this, ReportUserActivity::class.java)
                .putExtra("reportUserOrPost", item.itemId == R.id.contactDetailsReport).putExtra("userId", viewModel.contact.value?.id ?: viewModel.contactId))
            return true
        }
        if (item.itemId == R.id.contactDetailsFollow) {
            val contactId = viewModel.contact.value?.id ?: viewModel.contactId
            viewModel.launch(viewModel.apiDispatcher) { app.contactdetails.FollowToggleCoroutine(viewModel, contactId).run() }
            return true
        }
        if (item.itemId != R.id.contactDetailsEdit) return super.onOptionsItemSelected(item)
        if (viewModel.allowBlankFields.value == true) viewModel.events.value = true else viewModel.allowBlankFields.value = true
        return true
    }

    /** A number picked in the phone numbers sheet: the dialer opens with it, only its digits and "+" kept. */
    override fun onPhoneSelected(phone: String) {
        startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL,
            android.net.Uri.parse("tel:" + phone.replace(Regex("[^0-9+]"), ""))))
    }

    /** The profile's tab the feeds opened on. */
    var selectedTab: app.base.FeedTab? = null
        private set

    fun selectTab(tab: app.base.FeedTab) {
        selectedTab = tab
    }

    /** The spinner shown while the profile saves or opens the chat. */
    fun loadingIndicator(): LoadingIndicator = findViewById(R.id.contactDetailsLoading)

    /** The loader of the header's pictures (from the app's graph). */
    lateinit var imageLoader: ImageLoader

    val binding by lazy { ActivityContactDetailsBinding.inflate(layoutInflater) }

    /** The status bar's height, as the window's insets last gave it. */
    var statusBarInset = 0

    /** The header kind 0 of [ActivityEventHandler] draws: the loaded contact's. */
    val contact get() = ContactHeader(viewModel.contact.value)

    fun headerBinder() = ContactHeaderBinder(imageLoader)
}
