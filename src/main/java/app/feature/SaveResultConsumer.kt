package app.feature

import app.contactdetails.PendingRequestCoroutine
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/** A profile save that went through: the screen leaves edit mode and the stored contact is fetched again. */
class SaveResultConsumer(private val model: ContactDetailsViewModel, private val kind: Int) : Consumer<Any?> {
    override fun accept(result: Any?) {
        model.allowBlankFields.postValue(false)
        model.launch(model.apiDispatcher) { PendingRequestCoroutine(model).run() }
    }
}
