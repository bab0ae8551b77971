package app.timeline.tracking

/** Where a widget sits, stored in `widget.type` by constant name. The code names no constant, so none is declared. */
enum class WidgetKind
