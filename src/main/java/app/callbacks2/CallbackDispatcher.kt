/*
 * Routes one-argument callbacks, such as observer or listener results, to one of thirty branches
 * chosen by the index given at construction. Each branch casts the stored receiver and the
 * incoming value to the types it expects. Most branches push the value into a view, binding or
 * state holder. A few compute a result instead: a LiveData over uploads, an id comparison, a
 * notification list item, a follow flag or a paged search list. Branches share no state beyond the
 * receiver, and a receiver or value of the wrong type fails at its cast.
 */
package app.callbacks2

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.Fragment as BaseFragment
import com.quaranix.messenger.android.feature.home.HomepageActivity
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutActivity
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemViewModel
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailViewModel
import com.quaranix.messenger.android.feature.search.SearchActivity
import com.quaranix.messenger.android.feature.search.SearchViewModel
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.views.EditTextWithCommitContent
import com.quaranix.winside.engage.android.R
import com.google.android.material.textview.MaterialTextView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.UploadListQueryTask as FileUploadQueryCallable
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding as CreateTimelineItemBinding
import com.quaranix.messenger.android.databinding.FragmentHomepageBinding as HomepageBinding
import databinding.NewsActionsBinding
import databinding.RefreshableListBinding
import databinding.TitleBinding
import editor.EditorUiState
import entrylist.EntryListFragment
import extensions.toast
import androidx.core.content.ContextCompat
import app.homepage.HomepageFragment
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.IntSize
import listitems.ListItem
import androidx.room.util.appendPlaceholders
import mentions.MentionParser
import model.Entry
import app.timeline.tracking.AttachmentUpload as FileUpload
import entity.Notification
import model.User
import news.NewsActionsState
import app.news.FeedsFragment as NewsFragment
import app.news.NewsItemViewHolder as SectionViewHolder
import notificationlist.NotificationListItem
import pagedlist.PagedListFragment
import pagelist.PageListFragment
import pagesubscriptions.ListState
import pagesubscriptions.PageSubscriptionsFragment
import data.Resource
import app.search.SearchFilterFragment
import searchpaging.DomainSearchSource
import searchpaging.SearchDataSourceFactory
import text.SpanSpec
import app.timeline.details.TimelineDetailsFragment
import app.prefs.shared.TimelineUiListItem as TimelineUiItem
import timelineui.UserTimelineFragment
import app.feed.types.WebSocketEvent as WebSocketMessage
import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder
import androidx.arch.core.executor.ArchTaskExecutor

/**
 * Single-argument callback; [caseIndex] selects which handler runs against [receiver].
 */
class CallbackDispatcher(val receiver: Any?, val caseIndex: Int) : (Any?) -> Any?  {
  /**
   * The result is the value of the chosen branch. Branches that only touch the UI end in an
   * explicit Unit, or yield the Unit of their last assignment or of an if without else.
   */
  override fun invoke(p1: Any?): Any = when (caseIndex) {
    0 -> with(receiver as FileUploadController) {
      // The argument must be an ArrayList of uploads. Only their ids are kept, in list order, and
      // the loop below binds a null id as SQL NULL.
      val ids = (p1 as ArrayList<FileUpload>).map { it.id }
      val dao = fileUploadRepository.fileUploadDao

      // Room-style "IN (?, ?, ...)" query over the collected upload ids
      val builder = StringBuilder()
      builder.append("SELECT * FROM file_upload WHERE id IN (")
      val size = ids.size
      // appendPlaceholders writes one question mark per id, joined by commas, so three ids give
      // the clause IN (?,?,?).
      appendPlaceholders(builder, size)
      val sql = builder.append(")").toString()
      // The query is acquired with exactly as many argument slots as placeholders, so every bind
      // index used below stays in range.
      val query = RoomSQLiteQuery.acquire(sql, size)
      // SQLite bind indexes start at 1, so the first id fills slot 1 and the nth id fills slot n.
      var index = 1
      for (uploadId in ids) {
        if (uploadId == null) {
          query.bindNull(index)
        } else {
          query.bindString(index, uploadId)
        }
        index++
      }

      // The LiveData reruns the bound query whenever the file_upload table is invalidated, and the
      // false flag means it does not run inside a transaction.
      dao.db.invalidationTracker.createLiveData(arrayOf("file_upload"), false, FileUploadQueryCallable(dao, query, 1))
    }

    // A match predicate: it is true when the argument upload has the same id as the receiver
    // upload.
    1 -> with(receiver as FileUpload) {
      (p1 as FileUpload).id == id
    }

    2 -> with(receiver as HomepageActivity) {
      val response = p1 as SenderItemResponse

      // The action bar, if there is one, shows the sender's display name.
      supportActionBar?.setTitle(response.displayName)

      // A fragment already registered under the container tag is reused. Only a newly created
      // fragment gets the homepage id, which is put into the bundle returned by intent.extras.
      // When the intent has no extras, the new fragment gets null arguments.
      val fragment = supportFragmentManager.findFragmentByTag("tag_home_page_container_fragment") ?: HomepageFragment().apply {
        arguments = (intent.extras?.apply {
          putString("homepageId", response.id)
        })
      }
      // profileFragment holds whichever fragment was found or created, and the add below passes
      // that field.
      profileFragment = fragment

      // The add runs only when the fragment is not attached yet, so a fragment found by tag is
      // never added a second time.
      if (!fragment.isAdded) {
        supportFragmentManager.beginTransaction().apply {
          add(binding.container.id, profileFragment as BaseFragment, "tag_home_page_container_fragment")
        }.commit()
      }
    }

    3 -> with(receiver as TitleBinding) {
      title.text = p1 as String
    }

    4 -> with(receiver as HomepageBinding) {
      swipeLayout.isRefreshing = p1 as Boolean
    }

    5 -> with(receiver as CreateKudosActivity) {
      toast(p1 as String)
      Unit
    }

    // The receiver is a Compose State whose current value must be an EditorUiState. Its hint is
    // copied onto the edit text passed in.
    6 -> with(receiver as State<*>) {
      (p1 as EditTextWithCommitContent).setHint((value as EditorUiState).hint)
    }

    7 -> with(receiver as MutableIntState) {
      // the lower 32 bits of the packed size hold the height
      intValue = (p1 as IntSize).height
      Unit
    }

    8 -> with(receiver as AboutActivity) {
      binding.toolbar.title = p1 as String
    }

    // Worked cases: with neither flag set, only the news button shows. With only newsHidden set,
    // only the search button shows. With only searchHidden set, only the filter layout shows. With
    // both flags set, all three are hidden.
    9 -> with(receiver as NewsActionsBinding) {
      (p1 as NewsActionsState).also { actions ->
        newsButton.isVisible = !actions.searchHidden && !actions.newsHidden
        searchButton.isVisible = !actions.searchHidden && actions.newsHidden
        filterLayout.isVisible = !actions.newsHidden && actions.searchHidden
      }
      Unit
    }

    10 -> with(receiver as NewsFragment) {
      setTitle(p1 as String)
      Unit
    }

    11 -> with(receiver as SectionViewHolder) {
      // The span spec is filled in place with the action color, resolved against the section
      // title's context. The exclusive-exclusive flag keeps text inserted at either edge of the
      // span uncolored.
      val spanSpec = p1 as SpanSpec
      val color = ContextCompat.getColor(binding.sectionTitle.context, R.color.action_color)
      spanSpec.span = ForegroundColorSpan(color)
      spanSpec.flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    }

    12 -> with(receiver as NotificationsViewModel) {
      val notification = p1 as Notification
      val link = notification.text
      // A null notification text gives no slugs and therefore an empty user list. Each slug the
      // contact repository cannot resolve maps to User.EMPTY, so the list keeps one user per slug,
      // in order.
      val slugs = if (link != null) MentionParser.extractSlugs(link) else emptyList()

      NotificationListItem(notification, slugs.map { contactRepository.findBySlug(it) ?: User.EMPTY })
    }

    // An identity check that compares only the content ids of the two list items and ignores every
    // other field.
    13 -> (receiver as ListItem).content.id == (p1 as ListItem).content.id
    14 -> with(receiver as UserTimelineFragment) {
      (p1 as User).also {
        // The user is bound together with the user id and the preset user id currently held in the
        // binding state.
        viewModel.bindUser(
          it,
          binding.state.userId, binding.state.presetUserId
        )
      }
      Unit
    }

    15 -> with(receiver as TimelineViewModel) {
      (p1 as TimelineUiItem).also { timelineList ->
        val inputString = "${timelineList.item.data?.text} ${timelineList.item.relevantShare?.data?.text}"

        // Unresolved slugs become User.EMPTY, so mentionedUsers has one entry for each slug found.
        timelineList.mentionedUsers =
          MentionParser.extractSlugs(inputString).map { slug ->
            contactRepository.findBySlug(slug) ?: User.EMPTY
          }

        // The refresh and the likers sync run as separate coroutines in viewModelScope. Neither
        // waits for the other, and this branch returns the item before either finishes.
        viewModelScope.launch {
          timelineRepository.refreshItem(timelineList.item, false)
        }

        // Likers are synced only for POST and STORY_POST items, and every other type gets the
        // refresh alone.
        if (timelineList.item.type == TimelineItemType.POST || timelineList.item.type == TimelineItemType.STORY_POST) {
          viewModelScope.launch {
            // A failed load keeps the stored likers, as the likers screen's own load does (ReactionsSyncCoroutine).
            try {
              // The target key pairs the item id with the TIMELINE_ITEM target type value.
              likesRepository.syncLikers(target.TargetKey(timelineList.item.id, com.quaranix.messenger.android.io.model.receive.TargetTypeEnum.TIMELINE_ITEM.value))
            } catch (e: retrofit2.HttpException) {
              timber.log.Timber.w(e)
            } catch (e: java.io.IOException) {
              timber.log.Timber.w(e)
            }
          }
        }
      }
    }

    16 -> {
      (receiver as CreateTimelineItemBinding).postText.hint = p1 as String
    }

    17 -> with(receiver as TimelineDetailsFragment) {
      // Only an ItemReportedResponse acts, and one with null content is ignored. Any other event
      // is logged at debug level.
      when (val message = p1 as WebSocketMessage) {
        is ItemReportedResponse -> {
          message.content?.let { itemId ->
            val model = uiModel()
            model.launch {
              model.removeReportedItem(itemId)
            }
          }
        }

        else ->  {
          timber.log.Timber.d("webSocketEvents: Unexpected WebSocket event")
        }
      }
      Unit
    }

    18 -> with(receiver as ShareItemViewModel) {
      val shortUrl =  p1 as String

      // Links longer than 500 characters are dropped, and the LiveData keeps its previous value. A
      // link of exactly 500 characters is accepted. Setting value requires the main thread.
      if (shortUrl.length <= 500) {
        relevantShareResponseLinkLiveData.value = shortUrl
      }
    }

    19 -> with(receiver as EntryListFragment) {
      adapter.notifyItemChanged(p1 as Entry, true)
      Unit
    }

    20 -> with(receiver as PagedListFragment) {
      @Suppress("UNCHECKED_CAST")
      val list = p1 as PagedList<Any>
      // An empty paged list is not submitted, so the adapter keeps its previous list. The size is
      // logged in both cases.
      if (!list.isEmpty()) {
        adapter?.submitList(list)
        timber.log.Timber.d("list is not empty")
      }
      timber.log.Timber.d("submitted list with size: ${list.size}")
      Unit
    }

    21 -> with(receiver as MaterialTextView) {
      text = p1 as String
    }

    22 -> with(receiver as PageListFragment) {
      val loading = p1 as Boolean
      // The loader change is posted to the UI thread, so this callback may come from any thread.
      // requireActivity throws if the fragment is not attached.
      requireActivity().runOnUiThread {
        binding.loader.isVisible = loading
      }
    }

    23 -> with(receiver as RefreshableListBinding) {
      swipeRefresh.isRefreshing = p1 as Boolean
    }

    24 -> with(receiver as PageSubscriptionsFragment) {
      // A null state leaves the screen unchanged. NO_SPACES_AVAILABLE only hides the error
      // container and shows no empty state.
      when (p1 as ListState?) {
        ListState.NETWORK_ERROR -> displayErrorState()
        ListState.NO_DATA -> displayEmptyState()
        ListState.NO_SPACES_AVAILABLE -> {
          requireBinding().errorContainer.visibility = View.GONE
        }

        null -> { /* Nothing to do */
        }
      }
      Unit
    }

    25 -> with(receiver as EvtaRiaDetailActivity) {
      (p1 as Boolean).let { it ->
        if (!it && binding.headerFloatingSubscribeButton.visibility == View.VISIBLE) {
          // This path runs when the flag is false and the floating button is visible. The menu
          // item switches to the filled bell with n600 text, and the button takes the subscribed
          // background before sliding down.
          binding.pageDetailHeaderFloatingSubscribedButtonMenuItem.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bell_filled, 0, 0, 0)
            setTextColor(ContextCompat.getColor(this@with, R.color.n600))
          }
          binding.headerFloatingSubscribeButton.setBackgroundResource(R.drawable.ripple_subscribed_page_background)
          val slide = AnimationUtils.loadAnimation(this@with, R.anim.slide_to_bottom)
          slide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // The button is hidden only when the slide ends, so it stays visible while it
            // animates.
            override fun onAnimationEnd(animation: Animation?) {
              binding.headerFloatingSubscribeButton.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
          })
          launch {
            binding.headerFloatingSubscribeButton.startAnimation(slide)
          }
        } else if (it) {
          // When the flag is true, the button is restored only if it is gone. Visibility is set
          // before the slide up starts so the animation can be drawn. A true flag with the button
          // already visible changes nothing.
          if (binding.headerFloatingSubscribeButton.visibility == View.GONE) {
            binding.headerFloatingSubscribeButton.apply {
              visibility = View.VISIBLE
            }
            binding.headerFloatingSubscribeButton.setBackgroundResource(R.drawable.ripple_subscribe_page_background)

            binding.pageDetailHeaderFloatingSubscribedButtonMenuItem.apply {
              setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bell_unfilled, 0, 0, 0)
              setTextColor(ContextCompat.getColor(this@with, R.color.text_color_white))
            }

            val slide = AnimationUtils.loadAnimation(this@with, R.anim.slide_to_top)
            binding.headerFloatingSubscribeButton.startAnimation(slide)
          }
        }
      }
      Unit
    }

    26 -> with(receiver as EvtaRiaDetailViewModel) {
      ((p1 as Resource<*>).getOrNull() as Page?)?.let { page ->
        val canFollowPage = featureManager.sharedPrefsStorage.globalPermissions.contains("FOLLOW_PAGE") &&
            !page.subscribed &&
            page.followTargets?.isNotEmpty() == true &&
            page.followTargets?.any { it.isNotBlank() } ?: false

        // Worked case: with the FOLLOW_PAGE permission, an unsubscribed page and follow targets of
        // an empty string and "a", the result is true. Targets that are null, empty or all blank
        // give false, as does a resource whose getOrNull is null.
        canFollowPage
      } ?: false
    }

    27 -> with(receiver as SearchActivity) {
      (p1 as String).let {
        toast(it)
      }
      Unit
    }

    28 -> with(receiver as SearchFilterFragment) {
      filterAdapter.also {
        // The adapter's own filter list is cleared and refilled in place, and notifyDataSetChanged
        // then redraws every row.
        val newList = p1 as List<com.quaranix.messenger.android.io.persistence.data.SearchFilter>
        it.filters.clear()
        it.filters.addAll(newList)
        it.notifyDataSetChanged()
      }
      Unit
    }

    else -> with(receiver as SearchViewModel) {
      val query = p1 as String
      val mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor()
      val ioThreadExecutor = ArchTaskExecutor.getIOThreadExecutor()

      // paged search results, sourced according to the active search domain
      when (currentSearchDomain.ordinal) {
        // Ordinal 1 pages from the domain search source and ordinal 0 from the default one. Both
        // use the same active filters, error handler and PAGE_CONFIG, and any other ordinal
        // throws.
        1 -> {
          val filters = activeFilters()
          val searchFactory = SearchDataSourceFactory(
            query,
            searchRepository.domainSearchSource,
            filters,
            errorHandler
          )
          // The paging source's dispatcher and the builder's fetch executor both come from the
          // same IO executor, so page loads run off the main thread.
          val fetchDispatcher = ioThreadExecutor.asCoroutineDispatcher()
          val pagingSourceFactory = searchFactory.asPagingSourceFactory(fetchDispatcher)

          // build returns a LiveData of PagedList whose load starts once it has an active
          // observer, within the GlobalScope passed to setCoroutineScope.
          LivePagedListBuilder(
            pagingSourceFactory,
            DomainSearchSource.PAGE_CONFIG,
          ).setCoroutineScope(GlobalScope)
            .setFetchExecutor(
            ioThreadExecutor
          ).build()
        }

        0 -> {
          val filters = activeFilters()
          val searchFactory = SearchDataSourceFactory(
            query,
            searchRepository.defaultSearchSource,
            filters,
            errorHandler
          )
          // Same wiring as the domain branch, with only the search source swapped for the default
          // one.
          val fetchDispatcher = ioThreadExecutor.asCoroutineDispatcher()
          val pagingSourceFactory = searchFactory.asPagingSourceFactory(fetchDispatcher)

          LivePagedListBuilder(
            pagingSourceFactory,
            DomainSearchSource.PAGE_CONFIG,
          ).setCoroutineScope(GlobalScope)
            .setFetchExecutor(
            ioThreadExecutor
          ).build()
        }

        else -> throw NoWhenBranchMatchedException()
      }
    }
  }
}
