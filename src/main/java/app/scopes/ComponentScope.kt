package app.scopes

/** Marks the DI graph's scope objects (application, services) that components are taken from. */
interface ComponentScope
