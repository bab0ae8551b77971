package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dialog.ShareData
import dialog.TextResource
import translations.TranslationsRepository

/** The dialog texts a view model hands its screen; [translations] turns resources into texts. */
class DialogEvent(val translations: TranslationsRepository) : MutableLiveData<ShareData>()

/** Puts a dialog with these texts on [event] and answers it on a LiveData of its own, so each ask shows one dialog. */
fun alertDialogData(
    title: TextResource,
    message: TextResource,
    positive: TextResource,
    negative: TextResource,
    event: DialogEvent,
): LiveData<ShareData> {
    fun text(resource: TextResource) = event.translations.getString(resource.res, *resource.args)
    event.value = ShareData(text(title), text(message), text(positive), text(negative))
    return MutableLiveData(event.value)
}
