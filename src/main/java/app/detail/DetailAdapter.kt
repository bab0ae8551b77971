package app.detail

/** The adapter of the detail screen's rows (only built so far). */
class DetailAdapter
