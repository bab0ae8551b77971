/*
 * Packs several unrelated actions into one function object chosen by id, with property and value
 * cast to whatever that id expects. invoke routes ids 0 and 3 to handleCurrentItem, ids 1, 2 and 4
 * to 7 to createViewModel, id 8 to opening a teaser slide's url and any other id to posting kudos.
 */
package app.channel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import channelcreate.ChannelCreateFragment
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide
import contactgroup.ContactGroupFragment
import contacts.ContactClickListener
import contactlist.ContactItemViewHolder
import contactpicker.ContactPickerFragment
import app.contacts2.ContactsFragment
import livedata.LiveDataUtils
import app.timeline.tracking.AttachmentUpload
import groupchannel.AssistedViewModelFactory
import groupchannel.ManageGroupChannelContactsFragment

class TaggedInvokeAction(val id: Int, val property: Any?, val value: Any?) :
    () -> Any? {
    fun createViewModel(): ViewModelProvider.Factory {
        val fragment = property as Fragment
        val arguments = fragment.arguments
        // Each id pairs the fragment and its arguments with one fragment type for
        // AssistedViewModelFactory. Id 7, and any id not listed, falls through to
        // ContactsFragment, so value must really be that type or the cast throws.
        return when (this.id) {
            1 -> {
                AssistedViewModelFactory(fragment, arguments, value as ManageGroupChannelContactsFragment)
            }
            2 -> {
                AssistedViewModelFactory(fragment, arguments, value as SubCommentsFragment)
            }
            4 -> {
                AssistedViewModelFactory(fragment, arguments, value as ChannelCreateFragment)
            }
            5 -> {
                AssistedViewModelFactory(fragment, arguments, value as ContactPickerFragment)
            }
            6 -> {
                AssistedViewModelFactory(fragment, arguments, value as ContactGroupFragment)
            }
            else -> {
                AssistedViewModelFactory(fragment, arguments, value as ContactsFragment)
            }
        }
    }

    /**
     * Always returns null, and invoke discards the result. A holder with no current item does
     * nothing.
     */
    fun handleCurrentItem(): Void? {
        when (this.id) {
            0 -> {
                val item = (property as MessageViewHolder).currentItem
                if (item != null) {
                    val stateHolder = value as MessageStateHolder
                    // The five MessageItemCallback instances share the holder and the item and
                    // differ only in their tag, 0 to 4. MessageCallbacksMapper receives them in
                    // the order 3, 4, item, 1, 2, 0, so reordering the arguments changes which
                    // callback fills which slot.
                    val callback0 = MessageItemCallback(stateHolder, item, 0)
                    val callback1 = MessageItemCallback(stateHolder, item, 1)
                    val callback2 = MessageItemCallback(stateHolder, item, 2)
                    val callback3 = MessageItemCallback(stateHolder, item, 3)
                    val callback4 = MessageItemCallback(stateHolder, item, 4)
                    val callbacks = stateHolder.messageStore.observeMessage(item.messageId)
                        .map(MessageCallbacksMapper(callback3, callback4, item, callback1, callback2, callback0))
                    // The mapped message LiveData is observed on the holder's lifecycle owner, and
                    // each call adds a new observation.
                    LiveDataUtils.observe(callbacks, stateHolder.lifecycleOwner, MessageResultCallback(1))
                }
            }
            else -> {
                // Id 3 lands here and treats property as a contact row, sending its contact to
                // contactClicks.
                val item = (property as ContactItemViewHolder).currentItem
                if (item != null) {
                    (value as ContactClickListener).contactClicks.send(item.getContact())
                }
            }
        }
        return null
    }

    override fun invoke(): Any? {
    return when(this.id){
        0 -> {
            handleCurrentItem()
            null
        }
        1 -> {
            createViewModel()
        }
        2 -> {
            createViewModel()
        }
        3 -> {
            handleCurrentItem()
            null
        }
        4 -> {
            createViewModel()
        }
        5 -> {
            createViewModel()
        }
        6 -> {
            createViewModel()
        }
        7 -> {
            createViewModel()
        }
        8 -> {
            (property as HeroTeaserSlide).url?.let {
                (value as Function1<String,Unit>).invoke(it)
            }
            Unit
        }
        else -> {
            (property as CreateKudosViewModel).postKudos(value as AttachmentUpload)
            Unit
        }
    }
    }


}
