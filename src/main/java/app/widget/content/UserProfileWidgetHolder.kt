/*
 * Shows a user profile widget for the contact in the widget's content, or a translated not-found
 * message when the content is not a contact. For a contact, bind fills the binding, shows each
 * detail row and its label only when the value is present, and wires taps. A tap on the card opens
 * the profile, on the email sends mail, and on the phone dials. The avatar loader receives the
 * image URL, both avatar colors and both avatar views. openUrl serves the UrlOpener role by
 * forwarding to the URL navigator.
 */
package app.widget.content

import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.UserProfileWidgetSettings
import com.quaranix.winside.engage.android.R

import bindings.UserProfileWidgetBinding
import imagecache.ImageLoader
import intents.IntentHandler
import app.attachments.UrlOpener
import app.navigation.Navigator
import navigation.UrlNavigator
import translations.TranslationsRepository
import viewutils.setOnClick
import viewutils.setTextOrGone
import app.setup.setVisible
import widgetcontent.ContactWidgetContent
import app.timeline.tracking.Widget
import widgetcore.WidgetViewHolder

class UserProfileWidgetHolder(
    binding: UserProfileWidgetBinding,
    private val urlNavigator: UrlNavigator,
    private val navigator: Navigator,
    private val intentHandler: IntentHandler,
    private val imageLoader: ImageLoader,
    private val translationsRepository: TranslationsRepository
) : WidgetViewHolder(binding), UrlOpener {

    override fun bind(widget: Widget, i: Int) {
        val contact = widget.content
        // The cast runs before the content check, so non-profile settings throw even when the
        // content is missing.
        val settings = widget.settings as UserProfileWidgetSettings
        with(binding as UserProfileWidgetBinding) {
            // Any content that is not a ContactWidgetContent, including null, takes the not-found
            // branch.
            if (contact is ContactWidgetContent) {
                // Assigns the contact to the binding's own contact property.
                this.contact = contact
                noContactText.setVisible(false)
                contactContainer.setVisible(true)
                // Visibility of the details container follows the settings flag alone, regardless
                // of whether any detail has a value.
                contactDetail.setVisible(settings.showDetails)
                email.setTextOrGone(contact.email)
                // Each label hides on a null or empty value. For example, a null email hides the
                // email label while the phone and department labels may still show.
                emailLabel.setVisible(!contact.email.isNullOrEmpty())
                phone.setTextOrGone(contact.phone)
                phoneLabel.setVisible(!contact.phone.isNullOrEmpty())
                department.setTextOrGone(contact.department)
                departmentLabel.setVisible(!contact.department.isNullOrEmpty())
                externalWorkspaceMember.setVisible(contact.isExternalWorkspaceMember)
                // A tap on the card opens the full profile using the contact's id, name and
                // profile URL.
                root.setOnClick {
                    navigator.openUserProfile(
                        userId = contact.userId,
                        userName = contact.name,
                        profileUrl = contact.profileUrl
                    )
                }
                // Email and phone taps pass the contact's raw values to the intent handler.
                email.setOnClick { intentHandler.sendEmail(contact.email) }
                phone.setOnClick { intentHandler.dial(contact.phone) }
                imageLoader.loadAvatar(
                    contact.avatarImageUrl,
                    contact.avatarColorLight,
                    contact.avatarColorDark,
                    contactAvatar.initialsView,
                    contactAvatar.avatarView
                )
            } else {
                // notFoundText is a binding property filled from the translations repository, so
                // the message follows the app's translated strings.
                notFoundText = translationsRepository.translate(R.string.widget_user_profile_not_found)
                noContactText.setVisible(true)
                contactContainer.setVisible(false)
            }
        }
    }

    /**
     * Forwards the URL unchanged to the URL navigator.
     */
    override fun openUrl(url: String) {
        urlNavigator.openUrl(url)
    }
}
