package repository

/** The apps of a page or community; the content app screen keeps it unused so far. */
open class AppsRepository
