/*
 * Maps one input to one output through a fixed switch on argumentCount. The cases build a
 * contact-search SQL filter, read counts and flags from Resource and model objects, turn channel
 * rows into list models, scroll lists to the top and tidy text. Each case casts obj to the type it
 * expects, so an input of the wrong type throws ClassCastException. Several cases only return
 * Unit, and any value not in 0..28 falls through to the timeline comment count.
 */
package contacts

import androidx.recyclerview.widget.RecyclerView
import chat.channel.ChannelListItemModelRoom
import chat.channel.GroupChannelListItemModel
import chat.channel.SingleChannelListItemModel
import channellist.ChannelListItemModel
import app.news.CommentItemState
import app.core.parseText
import translations.Failure
import data.Resource
import app.interactor.toNavTarget
import kudos.KudosItem
import app.timeline.tracking.ApiResponseWrapper
import model.ChannelDetails
import app.timeline.tracking.ChannelNavEntry
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.Message
import app.timeline.tracking.TimelineItem
import app.timeline.tracking.UploadProgress
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.messenger.android.io.persistence.data.FileDetails

/** Runs one of several small functions, picked by [argumentCount]. */
class ContactFunction(val argumentCount: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        return when (argumentCount) {
            0 -> {
                // Doubling each double quote keeps the term inside the double-quoted LIKE
                // literals; for example, a"b becomes a""b. A null obj throws here.
                val term = (obj as String).replace("\"", "\"\"")
                // The result matches when the term appears anywhere in any of the six columns,
                // since every column is ORed and the term is wrapped in % wildcards.
                val sb = StringBuilder()
                sb.append("((displayName LIKE \"%")
                sb.append(term)
                sb.append("%\") OR (jobTitle LIKE \"%")
                sb.append(term)
                sb.append("%\") OR (department LIKE \"%")
                sb.append(term)
                sb.append("%\") OR (location LIKE \"%")
                sb.append(term)
                sb.append("%\") OR (email LIKE \"%")
                sb.append(term)
                sb.append("%\") OR (slug LIKE \"%")
                sb.append(term)
                sb.append("%\") )")
                sb.toString()
            }
            1 -> {
                Unit
            }
            2 -> {
                Unit
            }
            3 -> {
                Unit
            }
            4 -> {
                // When the Resource has no data yet, the result is 0 rather than null.
                val details = (obj as Resource<*>).data as FileDetails?
                details?.commentCount ?: 0
            }
            5 -> {
                Unit
            }
            6 -> {
                (obj as RecyclerView).smoothScrollToPosition(0)
                Unit
            }
            7 -> {
                Unit
            }
            8 -> {
                val item = obj as ChannelListItemModelRoom
                val channel = item.channel
                val model: ChannelListItemModel
                // SINGLE channels get a model that also carries the chat partner. Every other type
                // gets a group model with no partner. Each missing field is replaced by that
                // type's DEFAULT, so the model never holds nulls.
                if (channel.type == ChannelType.SINGLE) {
                    model = SingleChannelListItemModel(
                        channel = channel,
                        channelPinned = item.channelPinned ?: ChannelPin.DEFAULT,
                        chatPartner = item.contact ?: CommunityFile.DEFAULT,
                        lastMessageContact = item.lastMessageContact ?: CommunityFile.DEFAULT,
                        lastMessage = item.lastMessage ?: Message.DEFAULT,
                        meUnreadMessageCount = item.meUnreadMessageCount ?: UploadProgress.DEFAULT
                    )
                } else {
                    // The group model is built empty and then filled field by field, unlike the
                    // single model, which takes its fields in the constructor.
                    val groupModel = GroupChannelListItemModel()
                    model = groupModel
                    groupModel.channel = channel
                    groupModel.lastMessage = item.lastMessage ?: Message.DEFAULT
                    groupModel.meUnreadMessageCount = item.meUnreadMessageCount ?: UploadProgress.DEFAULT
                    groupModel.channelPinned = item.channelPinned ?: ChannelPin.DEFAULT
                    groupModel.lastMessageContact = item.lastMessageContact ?: CommunityFile.DEFAULT
                }
                // Both branches end wrapped in the same ApiResponseWrapper, so cases 9 and 10 can
                // read the channel back out of either kind of model.
                ApiResponseWrapper(model)
            }
            9 -> {
                (obj as ApiResponseWrapper).channel.channel.hidden == true
            }
            10 -> {
                (obj as ApiResponseWrapper).channel.channel.hidden != true
            }
            11 -> {
                val contact = obj as CommunityFile
                ChannelNavEntry(toNavTarget(contact))
            }
            12 -> {
                Unit
            }
            13 -> {
                "@" + (obj as SenderItemResponse).slug
            }
            14 -> {
                val details = (obj as Resource<*>).data as ChannelDetails?
                details?.active == true
            }
            15 -> {
                val details = (obj as Resource<*>).data as ChannelDetails?
                details?.count ?: 0
            }
            16 -> {
                Unit
            }
            17 -> {
                (obj as CommentItemState).realTargetId
            }
            18 -> {
                // Cases 18, 19 and 22 accept anything that is not a Failure, including null.
                obj !is Failure
            }
            19 -> {
                obj !is Failure
            }
            20 -> {
                (obj as RecyclerView).smoothScrollToPosition(0)
                Unit
            }
            21 -> {
                (obj as RecyclerView).smoothScrollToPosition(0)
                Unit
            }
            22 -> {
                obj !is Failure
            }
            23 -> {
                // Cases 23 and 24 return the inverse of the item's current flag, which is the
                // value a toggle would set next.
                !(obj as KudosItem).selected
            }
            24 -> {
                !(obj as KudosItem).expanded
            }
            25 -> {
                (obj as RecyclerView).smoothScrollToPosition(0)
                Unit
            }
            26 -> {
                (obj as List<*>?)!!
            }
            27 -> {
                parseText(obj as String)
            }
            28 -> {
                val url = obj as String
                // Only inputs without a "://" scheme separator get the https prefix; input that
                // already has any scheme is returned unchanged.
                if (url.indexOf("://") == -1) "https://$url" else url
            }
            else -> {
                // A null item, a missing article or a missing count all give 0.
                val item = obj as TimelineItem?
                item?.article?.commentCount ?: 0
            }
        }
    }
}
