package app.evtaria.ui

/** A screen that hosts the pages list's rows. */
interface ParticipationSheet
