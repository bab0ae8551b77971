/*
 * Holds what the channel contacts management screen binds to: translated labels for member actions
 * and the no-permission subtitle, an admin flag, and a disposable container that is cleared with
 * the ViewModel.
 */
package com.quaranix.messenger.android.feature.channel.details

import androidx.lifecycle.MutableLiveData
import channels.ChannelsRepository
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import errors.ErrorHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import translations.TranslationsRepository

class ManageChannelContactsViewModel @Inject constructor(
    val channelsRepository: ChannelsRepository,
    val errorHandler: ErrorHandler,
    translationsRepository: TranslationsRepository,
) : BaseViewModel(translationsRepository) {

    val disposables = CompositeDisposable()
    /**
     * Starts as false, so the screen has a value to show before anything sets it.
     */
    val adminState = MutableLiveData<Boolean>().apply { value = false }
    val viewLabel = stringLiveData(R.string.shared_view)
    val makeAdminLabel = stringLiveData(R.string.messaging_make_admin)
    val removeAdminLabel = stringLiveData(R.string.messaging_remove_admin)
    val removeLabel = stringLiveData(R.string.shared_remove)
    val noPermissionSubtitle = stringLiveData(R.string.shared_no_permission_subtitle)

    override fun onCleared() {
        disposables.clear()
    }
}
