package component

/** Entry point the singleton component offers for injecting workers (the Hilt worker-factory shape). */
interface Injector
