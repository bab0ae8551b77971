/*
 * Click handling for several screens in one class. variant picks the branch, and first, second and
 * third are cast to whatever that branch expects, so a mismatched combination throws
 * ClassCastException only when clicked. Branches run a bottom-sheet option, open a contact choice
 * dialog, hand a contact field's stored value to a callback, and pick a reaction from a popup.
 * They also open a settings language list, run a one-shot action, load an attachment preview, and
 * send the chat box text. Any variant other than 0 to 6 takes the send branch.
 */
package app.channel

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import com.quaranix.messenger.android.views.AttachmentWithPreview
import com.quaranix.messenger.android.views.ChatBoxView
import com.quaranix.winside.engage.android.R
import com.google.android.material.textfield.TextInputLayout
import contact.ChoiceClickListener
import app.contactdetails.FieldValue as ContactField
import app.contactdetails.ContactDetailsFragment as ContactFragment
import com.quaranix.messenger.android.databinding.ChatBoxViewBinding as ChatBoxBinding
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding as SettingsBinding
import imagecache.ImageLoader
import java.util.Locale
import message.TextMessage
import app.timeline.tracking.CommunityFile as ContactDetails
import util.LifecycleBoundAction
import util.OneShotAction
import util.UiUtils

class ChannelActionClickListener(
    val variant: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                val container = first as ViewGroup
                val option = second as BottomSheetOption
                val sheet = third as OptionsBottomSheet
                // The option runs with the sheet container's context, and only then is the sheet
                // dismissed.
                option.onClick(container.context)
                sheet.dismiss()
            }
            1 -> {
                val field = first as ContactField
                val fragment = second as ContactFragment
                val layout = third as TextInputLayout
                // If the field has no options, values is null and labels becomes an empty array,
                // so the dialog lists nothing and ChoiceClickListener receives null values.
                val values = field.options?.values?.toList()
                val key = field.key
                // Uppercasing with Locale.US keeps translation keys independent of the device
                // locale. For example, key phone and value work give USER.VALUES.PHONE.WORK.
                val labels = values?.map { value ->
                    fragment.translator().translate(("USER.VALUES.$key.$value").uppercase(Locale.US))
                }?.toTypedArray() ?: emptyArray()
                val context = fragment.context
                // When fragment.context is null, no dialog is built or shown.
                if (context != null) {
                    val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert)
                    val fieldName = fragment.translator().translate(("USER.$key").uppercase(Locale.US))
                    val dialogBuilder = builder.setTitle(fragment.resources.getString(R.string.contact_choose_option, fieldName))
                    // labels and values share order, so a position chosen in the dialog indexes
                    // both arrays alike.
                    val listener = ChoiceClickListener(layout, labels, values)
                    dialogBuilder.setItems(labels, listener)
                    dialogBuilder.show()
                }
            }
            2 -> {
                val fragment = first as ContactFragment
                val field = second as ContactField
                val onValue = third as (String) -> Unit
                // Nothing is passed on when the contact value is null or when findValue returns
                // null for the field key.
                val details = fragment.viewModel.contact.value as ContactDetails?
                if (details != null) {
                    val value = details.findValue(field.key)
                    if (value != null) {
                        onValue(value)
                    }
                }
            }
            3 -> {
                val onReaction = first as (SocialReaction) -> Unit
                val reaction = second as SocialReaction
                val window = third as PopupWindow
                view.performHapticFeedback(3)
                onReaction(reaction)
                window.dismiss()
            }
            4 -> {
                val activity = first as SettingsActivity
                val languages = second as Array<String>
                val binding = third as SettingsBinding
                val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity, R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert)
                // languages supplies the dialog items. The listener gets the activity, its binding
                // and variant 1.
                val listener = SelectionClickListener(activity, binding, 1)
                builder.setItems(languages, listener)
                builder.show()
            }
            5 -> {
                val action = first as OneShotAction
                val ownerProvider = second as () -> Any?
                val items = third as List<*>
                // Runs only once; bound to a lifecycle owner when one is available
                if (action.trigger.armed.getAndSet(false)) {
                    // The owner provider is called only after the trigger was found armed.
                    val owner = ownerProvider() as androidx.lifecycle.LifecycleOwner?
                    if (owner != null) {
                        LifecycleBoundAction(action.trigger, owner, items)
                    } else {
                        action.runImmediately()
                    }
                }
            }
            6 -> {
                val preview = first as AttachmentWithPreview
                val url = second as String
                val loader = third as ImageLoader
                // clone() gives a separate RequestBuilder, so the transform and listener added
                // next apply only to this request.
                val request = loader.load(url, "L").clone() as com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>
                val corners = com.bumptech.glide.load.resource.bitmap.RoundedCorners(UiUtils.cornerRadius(14))
                val withOptions = request.apply(com.bumptech.glide.request.RequestOptions().transform(corners)).listener(PreviewRequestListener(preview, 1))
                val binding = preview.binding
                withOptions.into(binding.image)
                // The progress view is hidden as soon as the load is started with into, not when
                // the image has arrived.
                binding.progress.visibility = View.GONE
            }
            else -> {
                val binding = first as ChatBoxBinding
                val chatBox = second as ChatBoxView
                val afterSend = third as () -> Unit
                // The text is read before the input is cleared; in the other order an empty string
                // would be sent.
                val text = binding.input.text.toString()
                binding.input.setText("")
                // The send uses the chat box's current attachment flag and quote, and afterSend
                // runs only after onSend returns.
                chatBox.onSend(TextMessage(text), chatBox.hasAttachment, chatBox.quote)
                afterSend()
            }
        }
    }
}
