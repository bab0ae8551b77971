package notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseBindingFragment
import app.callbacks.CallbackDispatcher
import app.contacts2.ClickDispatcher
import callbacks.DispatchLambda
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import entity.Notification
import extensions.toast
import kotlinx.coroutines.launch
import notificationlist.NotificationListItem

/**
 * The notifications list: opening it and pull-to-refresh reload it (CallbackDispatcher kind 28), a tap marks one read (ClickDispatcher 6)
 * and then opens its target: a blog article is fetched and opened by DispatchLambda 0, any other its url through the view
 * model's openNews and the app's navigator.
 */
class NotificationsFragment : BaseBindingFragment(R.layout.fragment_notifications) {
    val viewModel: NotificationsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page is loaded anew on first creation (as the news list is), so what came since the last visit shows.
        if (savedInstanceState == null) viewModel.launch { viewModel.loadNotifications() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = NotificationsAdapter(this)
        view.findViewById<RecyclerView>(R.id.notifications_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
        }
        // The screen's toolbar shows the view model's title where its opener named no sender (the bell names none).
        (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.run { if (title.isNullOrEmpty()) title = viewModel.title }
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipe.setOnRefreshListener(CallbackDispatcher(this, 28))
        viewModel.notificationsPager.observe(viewLifecycleOwner) { rows.submitList(it) }
        viewModel.hasUnread.observe(viewLifecycleOwner) { swipe.isRefreshing = it == true }
        viewModel.pendingNotifications.observe(viewLifecycleOwner) { tapped ->
            val target = (tapped as Notification).target
            if (target?.id != null && target.name == TargetTypeEnum.BLOG_ARTICLE.value) {
                viewModel.newsRepository.getArticle(target.id).observe(viewLifecycleOwner) { it.data?.let(DispatchLambda(0, target, this)) }
            } else tapped.url?.let { url ->
                viewModel.openNews({ navigator().openUrl(it) }, url) { requireContext().toast(getString(R.string.shared_something_went_wrong)) }
            }
        }
    }
}

/** The notifications list's rows: each shows its notification's text, its mentions linked; a tap goes to [listener] (ClickDispatcher 6). */
class NotificationsAdapter(override val listener: NotificationsFragment) :
    PagedListAdapter<NotificationListItem, NotificationRow>(SAME_NOTIFICATION), NotificationsHolder {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NotificationRow(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))
            .also { it.itemView.setOnClickListener(ClickDispatcher(6, it, this)) }

    override fun onBindViewHolder(holder: NotificationRow, position: Int) {
        holder.notification = getItem(position)?.notification
        (holder.itemView as TextView).text = android.text.SpannableString(holder.notification?.text.orEmpty())
        // The colleagues the text mentions (looked up for the row: first-commit CallbackDispatcher 12) open their profiles.
        app.setup.ViewExtensions.bindMentions(holder.itemView as TextView, getItem(position)?.mentionedUsers,
            object : app.attachments.UrlOpener { override fun openUrl(url: String) { listener.navigator().openUrl(url) } }, holder.itemView)
    }

    private companion object {
        val SAME_NOTIFICATION = object : DiffUtil.ItemCallback<NotificationListItem>() {
            override fun areItemsTheSame(old: NotificationListItem, new: NotificationListItem) = old.notification.id == new.notification.id
            override fun areContentsTheSame(old: NotificationListItem, new: NotificationListItem) = old == new
        }
    }
}

/** One notification row; [notification] is the one bound to it. */
class NotificationRow(view: View) : RecyclerView.ViewHolder(view), NotificationsViewModelHolder {
    override var notification: Notification? = null
}
