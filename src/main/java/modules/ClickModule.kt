package modules

/** A module instance the singleton component is built with; its bindings are the component's own. */
class ClickModule
