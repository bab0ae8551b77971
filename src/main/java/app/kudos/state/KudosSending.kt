package app.kudos.state

import kudos.KudosState

/** A kudos is on its way to the server. */
object KudosSending : KudosState()
