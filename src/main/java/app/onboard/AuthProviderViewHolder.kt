/*
 * Holds one provider row's binding and exposes its button for the adapter's styling and click
 * wiring; the listener and repository are only stored.
 */
package app.onboard

import androidx.recyclerview.widget.RecyclerView
import translations.TranslationsRepository
import com.quaranix.messenger.android.databinding.ItemAuthProviderBinding
import com.google.android.material.button.MaterialButton

class AuthProviderViewHolder(
    val view: ItemAuthProviderBinding,
    val onAuthProviderClick: AuthProviderClickListener,
    val translationsRepository: TranslationsRepository
) : RecyclerView.ViewHolder(view.root) {
    val authProviderButton: MaterialButton = view.authProviderButton
}
