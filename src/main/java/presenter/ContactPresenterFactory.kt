package presenter

/** Makes the kudos screen's contact presenter for a screen ([context]) and its profile opener ([callback]). */
class ContactPresenterFactory {
    fun create(context: Any, callback: Any): ContactPresenter = object : ContactPresenter {}
}
