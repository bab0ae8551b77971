package reminder

/** The screen that shows the culture cards; the cards ask nothing of it yet. */
interface CultureCardsCallback
