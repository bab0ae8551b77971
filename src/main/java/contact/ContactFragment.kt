package contact

import androidx.lifecycle.LiveData
import app.base.BaseBindingFragment
import translations.TranslationRepository

/** A contact's profile screen whose fields open choices and actions: its texts ([translator]) and loaded details ([viewModel]). */
abstract class ContactFragment(layoutId: Int) : BaseBindingFragment(layoutId) {
    abstract fun translator(): TranslationRepository

    abstract fun viewModel(): Details

    /** What the fields read from the screen's view model: the loaded [model.ContactDetails]. */
    interface Details {
        val contactDetails: LiveData<*>
    }
}
