package app.news

/** An activity that hosts the feeds screen; the screen keeps it while attached. */
interface ActivityHost
