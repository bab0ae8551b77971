package chat

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.prefs.shared.ChannelMessageItem

/** The chat's message rows; a long tap shows a message's options (DispatchingAction 1). */
abstract class MessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val fragmentManager: FragmentManager
    abstract val messageStates: MessageStates

    /** Each message's state as it changes. */
    interface MessageStates {
        fun observe(messageId: Any): LiveData<Any?>
    }

    /** Runs option [kind] (0 download, 1 reply, 2 share, 3 cancel download, 4 cancel upload, 5 delete) on [message]. */
    abstract fun runOption(message: ChannelMessageItem, kind: Int)
}

/** A message row; [message] is the one bound, if any. */
abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val message: ChannelMessageItem?
}

/** One of a message's options; [kind] picks it as [MessagesAdapter.runOption] numbers them. */
class MessageOptionAction(val adapter: MessagesAdapter, val message: ChannelMessageItem, val kind: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        adapter.runOption(message, kind)
    }
}

/** The options shown for a message whatever its state: all seven, reply first, delete last. */
class MessageOptionsBuilder(
    val adapter: MessagesAdapter,
    val message: ChannelMessageItem,
    val reply: BottomSheetOption,
    val copy: BottomSheetOption,
    val delete: BottomSheetOption,
    val download: BottomSheetOption,
    val cancelUpload: BottomSheetOption,
    val cancel: BottomSheetOption,
    val share: BottomSheetOption,
) : (Any?) -> List<BottomSheetOption> {
    override fun invoke(state: Any?): List<BottomSheetOption> = listOf(reply, copy, download, cancel, cancelUpload, share, delete)
}
