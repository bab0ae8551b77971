package lifecycle

/** Entry point the singleton component offers for building the service components. */
interface ComponentLifecycle
