package app.callbacks2

/** The home screen as the fragments it hosts reach it. */
interface HomeListener
