package app.messaging

/** Which of the user's channels [channelFetchCoroutine] asks the server for: its filter, null for all. */
class ChannelRequest(val filter: String?)
