/*
 * Supplies the contact list for a mention popup and completes a mention when a contact is picked.
 * Each query launches a ContactSearchLoader on the main thread, which reads contactDao, dbExecutor
 * and lifecycleOwner and writes liveContacts. That loader feeds its results into the adapter that
 * getView creates and stores in popup. A pick, arriving through handle or onContactClick, swaps
 * the marked query text for the contact's slug, closes a showing popup, then runs ResetStateLambda
 * on dbDispatcher.
 */
package app.cache2

import android.content.Context
import android.text.Editable
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import app.message.repository.ContactRepository
import app.persistence.dao.ContactDao
import app.prefs.shared.SharedPrefsStorage
import app.setup.QuerySpan
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import contacts.ContactClickListener
import contacts.ContactsAdapter
import imagecache.ImageLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import oo.MentionPopup
import oo.MentionPopupBase
import java.util.concurrent.Executor
import timber.log.Timber

class MentionSuggestions(
	context: Context,
	val lifecycleOwner: LifecycleOwner,
	val dbExecutor: Executor,
	private val dbDispatcher: CoroutineContext,
	val contactDao: ContactDao,
	@JvmField val contactRepository: ContactRepository,
	private val sharedPrefsStorage: SharedPrefsStorage,
	private val imageLoader: ImageLoader
) : MentionPopupBase(), ContactClickListener, CoroutineScope {
	init {
		this.context = context
	}

	private val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
	/**
	 * The context is only the main dispatcher, with no Job, so coroutines launched here are not
	 * cancelled together; only searchJob is cancelled, by the next query.
	 */
	override val coroutineContext: CoroutineContext
		get() = mainDispatcher
	/**
	 * Null until getView first builds the list, so results loaded before then are not submitted
	 * anywhere.
	 */
	var popup: ContactsAdapter? = null
	var searchJob: Job? = null
	override fun handle(item: FileAttachment) = onContactClick(item.contact)

	/** The contacts matching the typed [query], looked up after a short pause; a newer query cancels the one before. */
	override fun onQuery(query: CharSequence) {
		searchJob?.cancel()
		searchJob = launch { ContactSearchLoader(this@MentionSuggestions, query).load() }
	}

	private var suggestionList: androidx.recyclerview.widget.RecyclerView? = null

	/** The contacts of the latest query: the only list the popup follows. */
	var liveContacts: androidx.lifecycle.LiveData<*>? = null

	/** The list of suggested contacts the popup shows. */
	override fun getView(): android.view.View? = suggestionList ?: androidx.recyclerview.widget.RecyclerView(context!!).also { list ->
		list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
		list.adapter = ContactsAdapter(lifecycleOwner, this, imageLoader).also { popup = it }
		// Cached, so later calls return the same list and adapter.
		suggestionList = list
	}
	fun onContactClick(contact: CommunityFile) {
		anchorHolder?.let { holder ->
			val host = holder.host as MentionPopup
			if (host.anchorView != null) {
				// The earlier value is restored after the edit rather than reset to false.
				val wasSuppressed = host.suppressed
				host.suppressed = true

				val editable: Editable = host.editText.text
				// Range of the query currently being typed, marked by a QuerySpan
				val spans = editable.getSpans(0, editable.length, QuerySpan::class.java)
				// With several QuerySpans only the first is used; with none, the text and popup
				// are left as they are.
				val rng = if (spans != null && spans.isNotEmpty()) {
					if (spans.size > 1) {
						Timber.e("getQueryRange:  ERR: MORE THAN ONE QuerySpan.")
					}
					val span = spans[0]
					intArrayOf(editable.getSpanStart(span), editable.getSpanEnd(span))
				} else null
				if (rng != null) {
					val (s, e) = rng
					val fullName = contact.slug
					// A null slug leaves just a space.
					editable.replace(s, e, (fullName ?: "") + " ")
					if (host.isShowing()) {
						val popupHolder = host.popupHolder
						val window: PopupWindow = popupHolder.popupWindow
						window.dismiss()
						window.setContentView(null)
						popupHolder.content = null
					}
				}
				host.suppressed = wasSuppressed
			}
		}
		// Runs even when no anchor, anchor view or query span was found.
		launch(dbDispatcher) {
			app.cache2.ResetStateLambda(
				this@MentionSuggestions,
				contact, null
			).invokeSuspend(Unit)
		}
	}
}
