package app.di2

/** Marks the application's singleton component (the Application's injector in the Hilt shape). */
interface ComponentBase
