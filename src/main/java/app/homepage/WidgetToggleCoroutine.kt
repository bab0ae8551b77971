/*
 * Sends a widget option's new on or off state through the model's widget repository.
 */
package app.homepage

import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel

internal suspend fun WidgetToggleCoroutine(model: HomepageViewModel, widgetId: String, optionId: String, toggleState: Boolean) {
    with(model) { widgetRepository.toggleWidgetOption(widgetId, optionId, toggleState) }
}
