package notifications

/** What shows the app's notifications; the graph's binding 78 (the notification image loader) is the one. */
interface Notifier
