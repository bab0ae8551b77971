package base

/** Acts on the contact of a channel list row; the channel list holds one, none of its members is called there. */
interface ContactListItemInteractor
