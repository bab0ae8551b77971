/*
 * Turns many unrelated callbacks into one function type. Each instance pairs a receiver with a
 * case number, and invoke casts both the receiver and its argument to the types that case needs
 * before acting on them. Most cases push a value into a view, adapter or view model and return
 * Unit. A few return a value for the caller to chain: the passed-through paged list, the filled-in
 * bookmark, the shown bottom sheet, a LiveData of pages, or the flattened search results. Case 11
 * builds a Single that hands the server response to a new dispatcher with the request as receiver
 * and case 12, so those two cases run in that order.
 */
package unnamed

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import app.prefs.shared.ChannelMessageItem
import io.reactivex.Single
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.ExistingPeriodicWorkPolicy
import app.timeline.tracking.BookmarkListItem
import app.timeline.tracking.ChannelReadRequest
import entity.Contact
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.KoinInitializer
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppViewModel
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkViewModel
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel
import com.quaranix.messenger.android.feature.comments.SubCommentActivity
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel
import com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker
import com.quaranix.winside.engage.android.R
import androidx.work.WorkManager
import dd.ChoiceItem
import app.message.repository.FunctionAdapter
import retrofit2.Response
import app.community.ui.showFragmentToast
import androidx.fragment.app.FragmentManager
import org.koin.core.KoinApplication
import contacts.ContactsViewModel
import app.contacts.ContactChanged
import app.contacts.ContactSelected
import app.contacts.ContactState
import app.contacts.NoContact
import channelcreate.SelectableContactsAdapter
import ie.KudosListModel
import repository.AttachmentRepository
import data.Resource
import org.koin.android.ext.koin.androidContext
import com.quaranix.messenger.android.databinding.ActivityChannelDetailsBinding
import mc.ContactDetailsBinding
import mc.SubCommentsBinding
import mc.ToolbarBinding as ToolbarBinding2
import mc.WikiTitleBinding
import mc.WorkspaceBinding
import androidx.arch.core.executor.ArchTaskExecutor
import n3.SortComparator
import app.event.details.ContactSelectionFragment
import app.base.AllAppsFragment
import app.base.ObserverFunction
import app.ui.base.ActivityTitleSetter
import app.ui.base.AppDetailFragment
import androidx.paging.LivePagedListBuilder
import app.documents.ui.DocumentsFragment
import ud.SearchGroup
import ud.SearchResultType
import app.core.dialogEvents
import app.core.toIdList
import app.setup.openLink
import app.setup.setVisibility
import chat.BottomSheetOption as OptionItem
import app.channel.OptionsBottomSheet
import app.channel.ChannelReadSender
import app.attachments.AttachmentsFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Runs one of several small callbacks on [target], selected by [id].
 */
class FunctionDispatcher(
  @JvmField val target: Any?,
  @JvmField val id: Int,
) : (Any?) -> Any? {
  /**
   * The return type depends on the case, so callers must know which case they built. If the
   * receiver or argument has the wrong type, the cast at the top of the case throws
   * ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    when (id) {
      0 -> {
      target as KudosListModel
      p1 as String
      target.onTextChanged(p1)
      return Unit
      }
      1 -> {
      target as CoyoApplication
      p1 as Boolean
      // Tracking on: upload analytics every minute on a connected network; tracking off: cancel that work.
      if (p1) {
        val delegate = target.workManagerDelegate
        // The builder's flex interval equals its repeat interval.
        // ExistingPeriodicWorkPolicy.UPDATE changes any already-enqueued work under the same
        // unique name rather than adding a second copy.
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, true, -1L, -1L, emptySet())
        val workRequest = PeriodicWorkRequest.Builder(AnalyticsTrackingWorker::class.java, 1L, TimeUnit.MINUTES, 1L, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .addTag("TimeTrackingWorker")
            .build()
        WorkManager.getInstance(delegate.context).enqueueUniquePeriodicWork("TimeTrackingWorker", ExistingPeriodicWorkPolicy.UPDATE, workRequest)
      }
      else {
        target.workManagerDelegate
        val workManager = WorkManager.getInstance(target.applicationContext)
        // Cancels by the same unique name used when enqueuing, so both branches act on a single
        // piece of work.
        workManager.cancelUniqueWork("TimeTrackingWorker")
      }
      return Unit
      }
      2 -> {
      target as KoinInitializer
      p1 as KoinApplication
      // Registers an empty module list; modules are not declared here.
      p1.modules(emptyList())
      // If either context is null, no Android context is declared and the call still returns Unit.
      target.context?.let {context->
        context.applicationContext?.let { applicationContext ->
          // Declares the Android context (androidContext logs the declaration at INFO level).
          p1.androidContext(applicationContext)
        }
      }
      return Unit
      }
      3 -> {
      target as AllAppsFragment
      p1 as List<*>?
      if (p1 != null) {
        val adapter = target.adapter
        // Appends the new apps after the ones already shown instead of replacing them. For
        // example, 3 existing items plus 2 received gives a list of 5. A null list leaves the
        // adapter as it is.
        adapter.submitList(adapter.items + p1.uncheckedCast<List<com.quaranix.messenger.android.io.model.receive.AppResponse>>())
      }
      return Unit
      }
      4 -> {
      target as AppDetailFragment
      p1 as String?
      if (p1 != null) {
        // Nothing is set up unless the title is non-null and a host activity is available.
        target.hostActivity()?.let {activity->
          val model = target.contentViewModel()
          // Only the third choice carries a label (R.string.shared_ok); the others use 0.
          val dialog = dialogEvents(
            ChoiceItem(emptyArray<String>(), 0),
            ChoiceItem(emptyArray<String>(), 0),
            ChoiceItem(emptyArray<String>(), R.string.shared_ok),
            ChoiceItem(emptyArray<String>(), 0),
            model.events,
          )
          // The observer is bound to the view's lifecycle owner rather than the fragment, so it
          // follows the view's lifetime.
          dialog.observe(target.viewLifecycleOwner, ObserverFunction(1, ActivityTitleSetter(activity, p1, 0)))
        }
      }
      return Unit
      }
      5 -> {
      target as DocumentsFragment
      // The adapter is attached only on the first delivery, so later updates do not replace it on
      // the RecyclerView.
      if (target.binder.recyclerView.adapter == null) target.binder.recyclerView.adapter = target.adapter
      target.adapter.submitList(p1.uncheckedCast())
      return Unit
      }
      6 -> {
      target as WikiAppViewModel
      // A null argument fails here with a NullPointerException.
      val pagedList = p1!!
      target.launch {
        target.onWikisLoaded(pagedList.uncheckedCast())
      }
      // Returns the same list unchanged so this case can sit inside a mapping chain. The launched
      // onWikisLoaded call does not delay the return.
      return pagedList
      }
      7 -> {
      target as WikiTitleBinding
      p1 as String?
      target.titleView.text = p1
      return Unit
      }
      8 -> {
      target as TextView
      p1 as String?
      target.text = p1
      return Unit
      }
      9 -> {
      target as SavedBookmarkViewModel
      p1 as BookmarkListItem
      val list: MutableList<Contact> = ArrayList()
      // Builds one entry per id, in id order. An id with no stored contact gets Contact.EMPTY, so
      // the list length always equals the id count. For example, ids a, b and c, where b is
      // unknown, give [a, EMPTY, c].
      toIdList(p1.bookmark.id.toString())
          .forEach { userId ->
            target.contactRepository.findById(userId).let {
              it?.let {
              list.add(it)
            } ?: kotlin.run {
              list.add(Contact.EMPTY)
            }
            }
          }
      // Fills in the item it was given and returns that same item, not a copy.
      p1.files = list;
      return p1
      }
      10 -> {
      target as ProgressBar
      p1 as Float
      // toInt truncates toward zero, so 42.9 shows as 42.
      target.progress = p1.toInt()
      return Unit
      }
      11 -> {
      target as ChannelReadSender
      p1 as ChannelReadRequest
      // The Single's result is fed through FunctionAdapter into a case-12 dispatcher that holds
      // the original request.
      val markRead = target.coyoApiInterface.markChannelRead(p1.channelId, p1.readUntil).flatMap(FunctionAdapter(1, FunctionDispatcher(p1, 12)))
      // Network failures become ChannelReadRequest.EMPTY instead of an error, so subscribers
      // always receive a value.
      return markRead.onErrorResumeNext { Single.just(ChannelReadRequest.EMPTY) }
      }
      12 -> {
      target as ChannelReadRequest
      p1 as Response<*>
      val result: Single<ChannelReadRequest> =
        if (p1.isSuccessful) Single.just(target)
        else Single.error(RuntimeException(p1.errorBody()!!.string()))
      return result.onErrorResumeNext { Single.just(ChannelReadRequest.EMPTY) }
      }
      13 -> {
      target as ChannelMessageItem
      p1 as Context?
      target.message.url?.let {link->
        p1?.openLink(link)
      }
      return Unit
      }
      14 -> {
      target as FragmentManager
      p1 as List<OptionItem>
      OptionsBottomSheet()
      var sheet: OptionsBottomSheet? = null
      // An empty option list shows no sheet and returns null. Otherwise the sheet gets its own
      // copy of the options, is shown under its class's simple name as the tag, and is returned.
      if (p1.isNotEmpty()) {
        sheet = OptionsBottomSheet().apply {
          options = p1.toList()
        }
        sheet.show(target, OptionsBottomSheet::class.java.simpleName)
      }
      return sheet
      }
      15 -> {
      target as AttachmentsFragment
      p1 as String
      target.showFragmentToast(p1)
      return Unit
      }
      16 -> {
      target as ActivityChannelDetailsBinding
      p1 as String?
      target.toolbar.title = p1
      return Unit
      }
      17 -> {
      target as ToolbarBinding2
      p1 as String?
      target.title.text = p1
      return Unit
      }
      18 -> {
      target as ChannelAttachmentsActivity
      target.adapter.submitList(p1.uncheckedCast())
      return Unit
      }
      19 -> {
      target as ChannelAttachmentsViewModel
      p1 as String
      // Pages come from the repository's factory for this channel id. The returned LiveData loads
      // pages with the IO thread executor as its fetch executor and uses GlobalScope, so loading
      // is not tied to the view model's scope.
      val dataSourceFactory = target.attachmentRepository.channelAttachmentPages(p1)
      val config = AttachmentRepository.PAGED_LIST_CONFIG
      val fetchDispatcher = ArchTaskExecutor.getIOThreadExecutor().asCoroutineDispatcher()
      val pagingSourceFactory = dataSourceFactory.asPagingSourceFactory(fetchDispatcher)
      val notifyDispatcher = ArchTaskExecutor.getMainThreadExecutor()
      return LivePagedListBuilder(pagingSourceFactory, config).setCoroutineScope(GlobalScope).setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor()).build()
      }
      20 -> {
      target as SubCommentActivity
      p1 as String?
      target.toolbarBinding.toolbarTitle.text = p1
      return Unit
      }
      21 -> {
      target as SubCommentsBinding
      p1 as Boolean
      // The boolean is passed to the setVisibility helper to show or hide the root view.
      target.binding.root.setVisibility(p1)
      return Unit
      }
      22 -> {
      target as CommunitiesListActivity
      p1 as String?
      target.toolbarBinding.toolbarTitle.text = p1
      return Unit
      }
      23 -> {
      target as WorkspaceBinding
      p1 as String?
      target.headerText.text = p1
      return Unit
      }
      24 -> {
      target as ContactDetailsBinding
      p1 as String?
      target.nameText.text = p1
      return Unit
      }
      25 -> {
      target as ReportUserViewModel
      p1 as String
      target.onMessageChange(p1)
      return Unit
      }
      26 -> {
      target as ContactsViewModel
      // Posts the value straight to the LiveData; this is setValue, so it must run on the main
      // thread.
      target.pagedListResult.value = p1.uncheckedCast()
      return Unit
      }
      27 -> {
      target as SelectableContactsAdapter
      p1 as ContactState
      // Selection and change both refresh only that contact's row, while NoContact clears the
      // whole selection. The contact is cast to Contact, so any other payload type throws.
      when (p1) {
        is ContactSelected -> {
          target.notifyContactChanged(p1.contact as Contact)
        }
        is ContactChanged -> {
          target.notifyContactChanged(p1.contact as Contact)
        }
        NoContact -> {
          target.clearSelection()
        }
      }
      return Unit
      }
      28 -> {
      target as ContactSelectionFragment
      p1 as String
      // Marks the entry with this id as selected; nothing here unselects others.
      target.selectionAdapter().setSelected(p1, true)
      return Unit
      }
      else -> {
      // Every case number not matched above, including negative numbers, falls through to this
      // search-result handling.
      target as GlobalSearchViewModel
      p1 as Resource<List<SearchGroup>>
      // A resource with no data yields an empty list, not null.
      return p1.data?.let {groups->
              val newList: MutableList<Any?> = ArrayList()
              // Groups are ordered by SortComparator(10) before flattening, so section order comes
              // from that comparator and not from the server's order.
              val iterator: Iterator<SearchGroup> = groups.sortedWith(SortComparator(10)).iterator()
              while (iterator.hasNext()) {
                // Each group is unpacked by position into its type, the second value passed on as
                // i, and its items.
                val (type, i, foundItems) = iterator.next()
                when (type) {
                  // A group with null items still produces the block built from an empty list.
                  // Group types with no branch below are left out of the result.
                  SearchResultType.PAGES -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_pages, i, foundItems?: emptyList(), SearchResultType.PAGES))
                  SearchResultType.COMMUNITIES -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_communities, i, foundItems?: emptyList(), SearchResultType.COMMUNITIES)) 
                  SearchResultType.EVENTS -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.event_label, i, foundItems?: emptyList(), SearchResultType.EVENTS)) 
                  SearchResultType.POSTS -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_posts, i, foundItems?: emptyList(), SearchResultType.POSTS)) 
                  SearchResultType.BLOGS -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_blogs, i, foundItems?: emptyList(), SearchResultType.BLOGS)) 
                  SearchResultType.WIKIS -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_wikis, i, foundItems?: emptyList(), SearchResultType.WIKIS)) 
                  SearchResultType.FILES -> newList.addAll(GlobalSearchViewModel.buildResultList(R.string.global_search_chip_files, i, foundItems?: emptyList(), SearchResultType.FILES))
                  else -> {}
              }
              }
              // The result is a flat, mixed list of everything buildResultList produced, in sorted
              // group order.
              newList
      } ?: emptyList<Any?>()
      }
    }
  }
}

/** Passes an untyped value on as the type the receiving call expects. */
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.uncheckedCast(): T = this as T
