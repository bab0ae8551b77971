package component

/** Entry point the singleton component offers for building the activity-retained components. */
interface ComponentEntryPoint
