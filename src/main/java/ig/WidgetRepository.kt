package ig

/** The widgets of landing pages and content apps; the content app screen keeps it unused so far. */
open class WidgetRepository
