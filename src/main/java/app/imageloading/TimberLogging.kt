package app.imageloading

import timber.log.Timber

/** The app's log as the application receives it: the tree it plants into Timber. */
class TimberLogging(val tree: Timber.Tree)
