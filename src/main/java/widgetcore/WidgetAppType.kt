package widgetcore

/** Where a widget list is shown: on a homepage (edge to edge) or in a content app. */
enum class WidgetAppType {
    APP_TYPE_HOMEPAGE,
    APP_TYPE_CONTENT,
}
