package widgetactions

import ig.WidgetRepository

/** Sends the value [value] chosen for the option [optionId] of the widget [widgetId]; false when the server refuses it. */
suspend fun WidgetRepository.submitWidgetOption(widgetId: String, optionId: String, value: String?): Boolean =
    api.submitWidgetOption(widgetId, optionId, mapOf("value" to value)).isSuccessful
