package presenter

import javax.inject.Inject

/** Injected into screens that take presenters from the graph; FeedbackCultureCardsActivity reads nothing from it. */
class PresenterProvider @Inject constructor()
