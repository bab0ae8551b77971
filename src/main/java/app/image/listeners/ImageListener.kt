package app.image.listeners

/** The screen that hosts a photo pager; its pages are shown on it. */
interface ImageListener
