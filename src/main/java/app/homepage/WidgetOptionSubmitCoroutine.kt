/*
 * Submits a chosen value for one widget option through the imported submitWidgetOption extension
 * on the model's widget repository.
 */
package app.homepage

import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel
import widgetactions.submitWidgetOption

internal suspend fun WidgetOptionSubmitCoroutine(model: HomepageViewModel, widgetId: String, optionId: String, value: String?) {
    with(model) { widgetRepository.submitWidgetOption(widgetId, optionId, value) }
}
