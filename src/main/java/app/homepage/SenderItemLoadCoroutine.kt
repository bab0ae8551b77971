/*
 * Fetches one sender's item from the homepage repository and posts it to senderItemData; a null
 * result keeps the previous value.
 */
package app.homepage

import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel

internal suspend fun SenderItemLoadCoroutine(model: HomepageViewModel, senderId: String) {
    val newsSenderResponseModel = model.homepageRepository.getSenderItem(senderId)
    if (newsSenderResponseModel != null) {
        model.senderItemData.postValue(newsSenderResponseModel)
    }
}
